/*
 * Holds service endpoints read once from system properties when the class loads, with built-in
 * defaults. Also provides a helper that turns request JSON into a hex message.
 */
package com.brareria.mpos.newland.util;

/**
 * 支付常量及服务地址。地址可用系统属性改指（如指向本机的替身服务）。
 */
public class PayConst {
    /** 支付网关 */
    public static String GATEWAY_URL = System.getProperty("brareria.gateway.url", "https://gw.payments.example:7373/openapi/rest");
    /** 签名图片上传 */
    public static String UPLOAD_URL = System.getProperty("brareria.upload.url", "https://app.vendor.example/web/base/fileUpload.do");
    /** 8583 前置机 */
    public static String SOCKET_HOST = System.getProperty("brareria.socket.host", "203.0.113.10");
    /**
     * Integer.getInteger falls back to the default both when the property is absent and when it is
     * not a number. None of these fields is final, so code may reassign them after loading.
     */
    public static int SOCKET_PORT = Integer.getInteger("brareria.socket.port", 8123);

    /** 刷卡消费报文：getMacData 取MAC数据，packet 生成整个报文（十六进制） */
    public static class StripConsumeConst extends Constants {
        public static String packet(String str) {
            RequestDataVO vo = new com.google.gson.Gson().fromJson(str, RequestDataVO.class);
            // Expects the JSON shape VerifyCode produces; the bytes from GetMg8583Packet are
            // returned as uppercase hex.
            return Packet8583Util.bytesToHexString(new GetMg8583Packet(vo.getMessageType(), vo.getData()).packet());
        }
    }
}
