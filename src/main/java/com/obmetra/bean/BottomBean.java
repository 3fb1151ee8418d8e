/*
 * Holds eleven String fields, each with one getter and one setter that store or return the
 * reference as given. Nothing converts or checks values, so an unset field stays null, and amounts
 * and flags remain text for callers to parse or compare.
 */
package com.obmetra.bean;

/**
 * The summary row shown under each order's goods in the water and group-buy order lists. It
 * is built by the screens from the order, never by Gson. All values are Strings stored unchanged.
 */
public class BottomBean {

    private String accTime;
    private String couponAmt;
    /**
     * A text flag, so callers compare it with equals rather than as a boolean.
     */
    private String isRefund;
    private String orderId;
    private String orderTime;
    private String sendTime;
    private String totalAmt;
    private String transAmt;
    /**
     * The raw state text and its display label in transStatName are separate fields that callers
     * set independently.
     */
    private String transStat;
    private String transStatName;
    private String type;

    public String getAccTime() {
        return accTime;
    }

    public String getCouponAmt() {
        return couponAmt;
    }

    public String getIsRefund() {
        return isRefund;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getTotalAmt() {
        return totalAmt;
    }

    public String getTransAmt() {
        return transAmt;
    }

    public String getTransStat() {
        return transStat;
    }

    public String getTransStatName() {
        return transStatName;
    }

    public String getType() {
        return type;
    }

    public void setAccTime(String accTime) {
        this.accTime = accTime;
    }

    public void setCouponAmt(String couponAmt) {
        this.couponAmt = couponAmt;
    }

    public void setIsRefund(String isRefund) {
        this.isRefund = isRefund;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    public void setTransAmt(String transAmt) {
        this.transAmt = transAmt;
    }

    public void setTransStat(String transStat) {
        this.transStat = transStat;
    }

    public void setTransStatName(String transStatName) {
        this.transStatName = transStatName;
    }

    public void setType(String type) {
        this.type = type;
    }
}
