/*
 * Holds the remote method names sent to the payment gateway: prepay, refund, payment-journal
 * lookup, order report query, and POS consume-record lookup and refund.
 */
package com.brareria.pay.common.Config;

public class MethodConfig {

    public final static String PAY_PREPARE = "brareria.pay.compay.router.prepay";
    public final static String PAY_BACK = "brareria.pay.compay.router.back.pay";
    public final static String PAY_RESULT = "brareria.pay.compay.router.paymentjournal.get";
    public final static String PAY_RESULTLIST = "brareria.report.compay.order.operate.get";
    public static final String POS_RESULT = "brareria.pay.com.pospay.findConsumeRecord";
    public static final String POS_Refund = "brareria.webapi.transfer.refund.apply";

}
