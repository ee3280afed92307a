/*
 * Serializable holder pairing an order number with a payment amount stored as a double; the
 * accessors read and write the fields directly, with no checks.
 */
package com.brareria.mpos.newland.web;

import java.io.Serializable;

/**
 * 订单相关实体类
 */
public class Order implements Serializable {

    private String OrderNumber;// 订单编号
    private double Payment;// 金额

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }

    public double getPayment() {
        return Payment;
    }

    public void setPayment(double payment) {
        Payment = payment;
    }

}
