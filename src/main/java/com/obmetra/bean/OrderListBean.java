/*
 * Stores one order row as twenty-six fields, twenty-four strings and two ints, each with a plain
 * get/set pair and no other logic. Prices, status codes and dates stay as text. Pairs such as
 * orderStat and orderStatName, or orderType and orderTypeName, are set independently, so nothing
 * here keeps a code and its name in step.
 */
package com.obmetra.bean;

public class OrderListBean {
  /**
   * The two int fields default to 0 rather than null, so an unset count or type cannot be told
   * apart from a real 0.
   */
  private int buyCount;
  private String cmdsId;
  private String code;
  private String codeName;
  private String custId;
  private String evaluateName;
  private String evaluateStat;
  /**
   * The field name ends in a lower-case i, so its accessors are getEvaluateid and setEvaluateid,
   * unlike evaluateName.
   */
  private String evaluateid;
  /**
   * Because these two field names begin with get, their accessors are getGetCode, setGetCode,
   * getGetTime and setGetTime.
   */
  private String getCode;
  private String getTime;
  private String goodsIcon;
  private String goodsId;
  private String goodsName;
  private String goodsPrice;
  private String merId;
  private String orderId;
  private String orderStat;
  private String orderStatName;
  private String orderTime;
  private int orderType;
  private String orderTypeName;
  private String receiveDate;
  private String showStat;
  /**
   * strTransPrice and transPrice are both strings stored independently, and neither is formatted
   * or derived from the other here.
   */
  private String strTransPrice;
  private String tradeDesc;
  private String transPrice;

  public int getBuyCount() {
    return this.buyCount;
  }

  public String getCmdsId() {
    return this.cmdsId;
  }

  public String getCode() {
    return this.code;
  }

  public String getCodeName() {
    return this.codeName;
  }

  public String getCustId() {
    return this.custId;
  }

  public String getEvaluateName() {
    return this.evaluateName;
  }

  public String getEvaluateStat() {
    return this.evaluateStat;
  }

  public String getEvaluateid() {
    return this.evaluateid;
  }

  public String getGetCode() {
    return this.getCode;
  }

  public String getGetTime() {
    return this.getTime;
  }

  public String getGoodsIcon() {
    return this.goodsIcon;
  }

  public String getGoodsId() {
    return this.goodsId;
  }

  public String getGoodsName() {
    return this.goodsName;
  }

  public String getGoodsPrice() {
    return this.goodsPrice;
  }

  public String getMerId() {
    return this.merId;
  }

  public String getOrderId() {
    return this.orderId;
  }

  public String getOrderStat() {
    return this.orderStat;
  }

  public String getOrderStatName() {
    return this.orderStatName;
  }

  public String getOrderTime() {
    return this.orderTime;
  }

  public int getOrderType() {
    return this.orderType;
  }

  public String getOrderTypeName() {
    return this.orderTypeName;
  }

  public String getReceiveDate() {
    return this.receiveDate;
  }

  public String getShowStat() {
    return this.showStat;
  }

  public String getStrTransPrice() {
    return this.strTransPrice;
  }

  public String getTradeDesc() {
    return this.tradeDesc;
  }

  public String getTransPrice() {
    return this.transPrice;
  }

  /**
   * Setters store values as given, and an int setter accepts negatives or any other int without a
   * range check.
   */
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

  public void setEvaluateName(String evaluateName) {
    this.evaluateName = evaluateName;
  }

  public void setEvaluateStat(String evaluateStat) {
    this.evaluateStat = evaluateStat;
  }

  public void setEvaluateid(String evaluateid) {
    this.evaluateid = evaluateid;
  }

  public void setGetCode(String getCode) {
    this.getCode = getCode;
  }

  public void setGetTime(String getTime) {
    this.getTime = getTime;
  }

  public void setGoodsIcon(String goodsIcon) {
    this.goodsIcon = goodsIcon;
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

  public void setMerId(String merId) {
    this.merId = merId;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public void setOrderStat(String orderStat) {
    this.orderStat = orderStat;
  }

  public void setOrderStatName(String orderStatName) {
    this.orderStatName = orderStatName;
  }

  public void setOrderTime(String orderTime) {
    this.orderTime = orderTime;
  }

  public void setOrderType(int orderType) {
    this.orderType = orderType;
  }

  public void setOrderTypeName(String orderTypeName) {
    this.orderTypeName = orderTypeName;
  }

  public void setReceiveDate(String receiveDate) {
    this.receiveDate = receiveDate;
  }

  public void setShowStat(String showStat) {
    this.showStat = showStat;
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
}
