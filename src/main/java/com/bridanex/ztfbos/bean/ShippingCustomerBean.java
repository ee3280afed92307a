/*
 * The constructor takes the customer name first and the code second, the reverse of the field
 * order.
 */
package com.bridanex.ztfbos.bean;

public class ShippingCustomerBean {
    public String ProjectCustomerCode;
    public String ProjectCustomerName;

    public ShippingCustomerBean(String customer,String code){
        ProjectCustomerName = customer;
        ProjectCustomerCode = code;
    }
}
