package com.bridanex.ztfbos.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 数字格式化工具
 */

public class MoneyUtils {

    /**
     * 千分位分隔符  不保留小数点
     */
    public static String moneySplit(long value) {
        // Groups by three with no decimals, e.g. 1234567 -> "1,234,567".
        DecimalFormat df = new DecimalFormat("#,###");
        return df.format(value);
    }

    /**
     * 千分位分隔符 保留两位小数点
     */
    public static String moneySplit(double value) {
        DecimalFormat df = new DecimalFormat("#,##0.00");
        return df.format(value);
    }

    /**
     * 添加人民币标识和单位   不保留小数
     */
    public static String moneyDanWei(long value) {
        DecimalFormat nft = new DecimalFormat("￥#,###元");
        return nft.format(value);
    }

    /**
     * 添加人民币标识和单位   保留两位小数
     */
    public static String moneyDanWei(double value) {
        DecimalFormat nft = new DecimalFormat("￥#,##0.00元");
        return nft.format(value);
    }

    /**
     * 数据处理单位为 分
     */
    public static String formantMoneyF(String data) {
        // Converts yuan to fen. toBigInteger drops the fraction, e.g. "12.349" -> 1234.9 -> "1234".
        // Input that BigDecimal cannot parse throws NumberFormatException.
        BigDecimal a = new BigDecimal(data);
        BigDecimal b = a.multiply(BigDecimal.valueOf(100));
        String s = b.toBigInteger().toString();
        return s;
    }

    /**
     * 数据处理单位为 元
     */
    public static String formantMoneyY(String data) {
        // Output is BigDecimal.toString of the input, so its scale and form follow the input text.
        return String.valueOf(new BigDecimal(data));
    }
}
