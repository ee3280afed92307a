package com.brareria.mpos.newland.web;

/**
 * 交易参数类
 */

public class Consume_Param {

    /**
     * The amount is a String defaulting to "000". g_batch_no and g_batch are independent fields,
     * so setting one leaves the other empty.
     */
    public String money = "000";// 消费金额
    public String g_terminal_no = "";
    public String g_business_no = ""; // 商户的编号
    public String g_batch_no = "";// 批次号
    public String orderInfo = ""; // 订单信息
    public String g_batch = ""; // 批次号
    public String g_relationnumber = ""; // 关联交易号
    public String g_type = "0"; // 0：消费，1：消费撤销，2 购买订单，3打印
    public String transactionrecordid = ""; // 该笔交易id，用于消费或撤销接口返回后通知消费记录
    public String g_businessname = ""; // 商户名
    public String g_staffid = ""; // 服务员id
    /**
     * An int here, whereas getMposChannel delivers the channel as a String, so it must be parsed
     * before being stored.
     */
    public int mpos_type = 1; // 刷卡通道
    public String mernumbertype = ""; // 商户类型
    public String mernumber = ""; // 商户号
    public String mernumberareaid = ""; // 商户地区号
    public String mernumberseareaid = ""; // 商户二级区号

    public String cosumeFeild48 = "";//银行返回的银行字段48

}
