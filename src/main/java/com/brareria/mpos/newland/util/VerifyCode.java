/*
 * Builds request JSON. Field numbers and values become BitmapVO entries inside a RequestDataVO,
 * which Gson serializes, and PayConst's packet reads the same shape back. Also provides left
 * padding and six-digit batch numbers.
 */
package com.brareria.mpos.newland.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 生成8583请求数据（RequestDataVO的JSON）及补位工具
 */
public class VerifyCode {

    public static String HexToString(String hex) {
        return Packet8583Util.HexToString(hex);
    }

    /** 左补 fill 到 len 位 */
    public static String LeftFillString(String s, int len, String fill) {
        // Null counts as empty. fill is added in front one copy at a time until the length reaches
        // len, so a fill longer than one character can overshoot.
        StringBuilder sb = new StringBuilder(s == null ? "" : s);
        while (sb.length() < len) {
            sb.insert(0, fill);
        }
        return sb.toString();
    }

    /** 流水号/批次号：6位，左补0 */
    public static String getBatchNO(String batchno) {
        String no = LeftFillString(batchno == null ? "" : batchno.trim(), 6, "0");
        // Keeps the last six characters: "12" gives 000012, "1234567" gives 234567 and null gives
        // 000000.
        return no.substring(no.length() - 6);
    }

    /** fields 与 values 按位置一一对应 */
    public static String reqpam(String type, int[] fields, List<String> values) {
        List<BitmapVO> data = new ArrayList<BitmapVO>();
        for (int i = 0; i < fields.length; i++) {
            // values needs at least as many entries as fields, or get throws.
            data.add(new BitmapVO(fields[i], values.get(i)));
        }
        return toJson(type, data, null);
    }

    public static String getPam(String type, Map<String, String> dataex) {
        return getPam(type, null, dataex);
    }

    /** dataex 的键为域号 */
    public static String getPam(String type, String orderInfo, Map<String, String> dataex) {
        List<BitmapVO> data = new ArrayList<BitmapVO>();
        for (Map.Entry<String, String> entry : dataex.entrySet()) {
            // Keys must parse as integers, and entries appear in the map's iteration order.
            data.add(new BitmapVO(Integer.parseInt(entry.getKey()), entry.getValue()));
        }
        return toJson(type, data, orderInfo);
    }

    private static String toJson(String type, List<BitmapVO> data, String orderInfo) {
        RequestDataVO vo = new RequestDataVO();
        vo.setMessageType(type);
        vo.setData(data);
        vo.setOrderInfo(orderInfo);
        // Gson skips null fields by default, so orderInfo is left out when it is null.
        return new Gson().toJson(vo);
    }
}
