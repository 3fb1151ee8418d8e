/*
 * Plain data holder for one queried order: user, dates, prices, delivery details, a numeric status
 * with its display name, and the ordered goods. Apart from transStat, which is an int and reads 0
 * until set, every scalar is kept as a String. The class itself is not Parcelable, but its goods
 * are held as GroupQueryDetailBean items, which are.
 */
package com.obmetra.bean;

import java.util.ArrayList;

public class GroupQueryBean {
    private String begDate;
    private String buyNum;
    private String endDate;
    private String errorMsg;
    /**
     * goodList is a separate String field, not the goods list. getGoodList returns this string,
     * getGoodsList returns the ArrayList below, and setting one leaves the other untouched.
     */
    private String goodList;
    /**
     * Declared as a concrete ArrayList of Parcelable items, which is the type Android Bundle and
     * Intent methods such as putParcelableArrayList accept.
     */
    private ArrayList<GroupQueryDetailBean> goodsList;
    private String orderId;
    private String orderNum;
    private String orderPrice;
    private String orderTime;
    private String receiveTime;
    private String sendCode;
    private String sendPrice;
    private String sendTime;
    /**
     * Held as an int here, while GroupOrderBean keeps its transStat as a String, so values from
     * the two classes cannot be compared without conversion.
     */
    private int transStat;
    private String transStatName;
    private String userMp;
    private String userName;

    public String getBegDate() {
        return begDate;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getGoodList() {
        return goodList;
    }

    /**
     * Returns the stored list reference itself, which is null until setGoodsList is called.
     */
    public ArrayList<GroupQueryDetailBean> getGoodsList() {
        return goodsList;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public String getSendCode() {
        return sendCode;
    }

    public String getSendPrice() {
        return sendPrice;
    }

    public String getSendTime() {
        return sendTime;
    }

    public int getTransStat() {
        return transStat;
    }

    public String getTransStatName() {
        return transStatName;
    }

    public String getUserMp() {
        return userMp;
    }

    public String getUserName() {
        return userName;
    }

    public void setBegDate(String begDate) {
        this.begDate = begDate;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setGoodList(String goodList) {
        this.goodList = goodList;
    }

    public void setGoodsList(ArrayList<GroupQueryDetailBean> goodsList) {
        this.goodsList = goodsList;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setSendCode(String sendCode) {
        this.sendCode = sendCode;
    }

    public void setSendPrice(String sendPrice) {
        this.sendPrice = sendPrice;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setTransStat(int transStat) {
        this.transStat = transStat;
    }

    public void setTransStatName(String transStatName) {
        this.transStatName = transStatName;
    }

    public void setUserMp(String userMp) {
        this.userMp = userMp;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
