package com.brareria.mpos.newland.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Formate {
	/**
	 * DecimalFormat is not thread-safe, and this one instance is shared by every method.
	 */
	private static DecimalFormat df = new DecimalFormat("0.00");
	/** The 8583 amount fields need a point as the decimal separator, whatever the device's locale. */
	private static final DecimalFormat packetDf = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

	/**
	 * 格式化String数据
	 *
	 * @param money
	 *            数据
	 * @return 格式化后的数据
	 */
	public static String formatStirng(String money) {
		// Null or non-numeric input falls back to "0.00".
		try {
			double dd = Double.parseDouble(money);
			return df.format(dd);
		} catch (Exception e) {
			return "0.00";
		}
	}

	/**
	 * 格式化double，保留两位小数
	 *
	 * @param money
	 * @return
	 */
	public static String formatDouble(double money) {
		return df.format(money);
	}

	/**
	 * Converts yuan text to 12 digits of fen: "12.5" becomes "12.50", then "1250", then
	 * "000000001250".
	 */
	public static String format8583StringMoney(String money) {
		String strq = "";
		if (money != null && !money.equals("")) {
			// 格式化
			strq = packetDf.format(Double.parseDouble(money));
			// 去掉小数点
			strq = strq.replaceAll("\\.", "");
		}

		LogUtil.e("strq", "str");
		return VerifyCode.LeftFillString(strq, 12,"0");
	}

	/**
	 * @Title: format8583fenMoney
	 * @Description: (定长12位，左补0)
	 * @param fen
	 * @return     String
	 */
	public static String format8583fenMoney(String fen) {
		return VerifyCode.LeftFillString(fen, 12,"0");
	}
	/**
	 * @Title: format8583DoubleMoney
	 * @Description: (去掉小数点，定长12位，左补0)
	 * @param fen
	 * @return     String
	 */
	public static String format8583DoubleMoney(double fen) {
		// For example 3.2 becomes "3.20", then "320", and is then left-padded to 12 digits.
		String strq = packetDf.format(fen);
		strq = strq.replaceAll("\\.", "");
		return VerifyCode.LeftFillString(strq, 12,"0");
	}
}
