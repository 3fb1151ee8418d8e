/*
 * Holds an order id, an order time, a receive date and a type as four mutable text properties. No
 * field is parsed or validated, so a null or malformed time passes through unchanged.
 */
package com.obmetra.bean;

public class TopBean {

    private String orderId;
    private String orderTime;
    private String receiveDate;
    private String type;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public String getType() {
        return type;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }

    public void setType(String type) {
        this.type = type;
    }
}
