package com.brareria.mpos.newland.util;

import android.util.Log;

import com.google.gson.Gson;

import java.util.List;

public class Constants {
    /**
     * Builds the 8583 packet from the JSON request and returns the hex of the part the MAC is
     * computed over. JSON that cannot be parsed throws an IllegalArgumentException.
     */
    public static String getMacData(String str) {

        Gson gson = new Gson();
        RequestDataVO vo;
        try {
            vo = gson.fromJson(str, RequestDataVO.class);
        } catch (Exception e) {
            throw new IllegalArgumentException("Request JSON cannot be parsed", e);
        }

        List<BitmapVO> data = vo.getData();
        // Hex uses two characters per byte, so skipping 13 bytes skips 26 characters and dropping
        // the 8-byte MAC drops the last 16.
        String packet = Packet8583Util.bytesToHexString(new GetMg8583Packet(vo.getMessageType(), data).packet());
        // 去掉长度、TPDU、报文头（共13字节）以及末尾8字节的MAC
        String MACData = packet.substring(26, packet.length() - 16);
        Log.e("mac", MACData);
        return MACData;
    }

    public static String replaceMac(String packet, String mac) {
        return null;
    }

    public static final String alipay= "https://qr.alipay.com";
    /**
     * 应用ID
     */
    public static final String APP_ID = "YOUR_APP_ID";

    /**
     * 约定的数据格式
     */
    public static final String FORMAT = "json";

    /**
     * 当前API版本号
     */
    public static final String OPEN_API_VERSION = "2.0";


    /**
     * 金额错误
     */
    public static final String AMOUNT_ERROR = "金额错误，交易金额不能小于1元";

    /**
     * 订单号格式错误
     */
    public static final String ORDERNUBMER_ERROR = "订单号格式错误";

    /**
     * @Description: 默认appkey
     */
    public final static String DEFAULT_APPKEY = "YOUR_APP_KEY";

    public static final int ZHIBAO_REQ = 0x7531;

    public static final int ZHIBAO_REP = 0x7532;
}
