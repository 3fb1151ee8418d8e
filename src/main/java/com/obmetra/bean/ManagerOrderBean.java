/*
 * Plain data holder for one order record with customer, goods, code, time and transaction fields.
 * buyCount is the only int; ids, prices and times are all strings. The class declares no
 * constructor, so Java supplies a public no-argument one, and every field starts as null or 0
 * until a setter fills it.
 */
package com.obmetra.bean;

public class ManagerOrderBean {
    private int buyCount;
    private String cmdsId;
    /**
     * code and getCode are two distinct fields. getCode() returns this field, while the field
     * named getCode is read through getGetCode().
     */
    private String code;
    private String codeName;
    private String custId;
    /**
     * Because this field is itself named getCode, its accessors are getGetCode and setGetCode; the
     * getTime field below follows the same pattern.
     */
    private String getCode;
    private String getTime;
    /**
     * goodsId is a String here, while GoodsListEntity holds its goodsId as an int, so matching the
     * two needs a conversion.
     */
    private String goodsId;
    private String goodsName;
    private String goodsPrice;
    private String orderInfoId;
    private String orderTime;
    private String orderType;
    private String orgName;
    private String receiveDate;
    /**
     * strTransPrice and transPrice are independent strings, and setting one never updates the
     * other.
     */
    private String strTransPrice;
    private String tradeDesc;
    private String transPrice;
    private String userMp;
    private String userName;

    public int getBuyCount() {
        return buyCount;
    }

    public String getCmdsId() {
        return cmdsId;
    }

    public String getCode() {
        return code;
    }

    public String getCodeName() {
        return codeName;
    }

    public String getCustId() {
        return custId;
    }

    /**
     * Returns the field named getCode, not the code field that getCode() returns.
     */
    public String getGetCode() {
        return getCode;
    }

    /**
     * Returns the field named getTime; there is no separate time field.
     */
    public String getGetTime() {
        return getTime;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getOrderInfoId() {
        return orderInfoId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public String getStrTransPrice() {
        return strTransPrice;
    }

    public String getTradeDesc() {
        return tradeDesc;
    }

    public String getTransPrice() {
        return transPrice;
    }

    public String getUserMp() {
        return userMp;
    }

    public String getUserName() {
        return userName;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public void setCmdsId(String cmdsId) {
        this.cmdsId = cmdsId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setGetCode(String getCode) {
        this.getCode = getCode;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setOrderInfoId(String orderInfoId) {
        this.orderInfoId = orderInfoId;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }

    public void setStrTransPrice(String strTransPrice) {
        this.strTransPrice = strTransPrice;
    }

    public void setTradeDesc(String tradeDesc) {
        this.tradeDesc = tradeDesc;
    }

    public void setTransPrice(String transPrice) {
        this.transPrice = transPrice;
    }

    public void setUserMp(String userMp) {
        this.userMp = userMp;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
