/*
 * Holds one bill's summary strings together with a list of line entries. Each entry is a
 * GoodListEntity holding a name, an order id and an int count. The class only stores data: the
 * list is neither created nor copied, and no total is derived from the entries.
 */
package com.obmetra.bean;

import java.util.List;

public class OrderBillBean {
  private String buyNum;
  private String errorMsg;
  /**
   * Null until setGoodList is called. The getter hands back the same list object, so changes made
   * through it show up in this bean.
   */
  private List<GoodListEntity> goodList;
  private String orderId;
  private String orderPrice;
  private String orderTime;
  private String transStat;
  private String transStatName;

  public String getBuyNum() {
    return this.buyNum;
  }

  public String getErrorMsg() {
    return this.errorMsg;
  }

  public List<GoodListEntity> getGoodList() {
    return this.goodList;
  }

  public String getOrderId() {
    return this.orderId;
  }

  public String getOrderPrice() {
    return this.orderPrice;
  }

  public String getOrderTime() {
    return this.orderTime;
  }

  public String getTransStat() {
    return this.transStat;
  }

  public String getTransStatName() {
    return this.transStatName;
  }

  public void setBuyNum(String buyNum) {
    this.buyNum = buyNum;
  }

  public void setErrorMsg(String errorMsg) {
    this.errorMsg = errorMsg;
  }

  public void setGoodList(List<GoodListEntity> goodList) {
    this.goodList = goodList;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public void setOrderPrice(String orderPrice) {
    this.orderPrice = orderPrice;
  }

  public void setOrderTime(String orderTime) {
    this.orderTime = orderTime;
  }

  public void setTransStat(String transStat) {
    this.transStat = transStat;
  }

  public void setTransStatName(String transStatName) {
    this.transStatName = transStatName;
  }

  /**
   * As a non-static inner class, an entry can only be created with an enclosing OrderBillBean, as
   * bill.new GoodListEntity(). It keeps a hidden reference to that bill.
   */
  public class GoodListEntity {
    private int buyNum;
    private String goodName;
    private String orderId;

    public GoodListEntity() {
    }

    public int getBuyNum() {
      return this.buyNum;
    }

    public String getGoodName() {
      return this.goodName;
    }

    public String getOrderId() {
      return this.orderId;
    }

    public void setBuyNum(int buyNum) {
      this.buyNum = buyNum;
    }

    public void setGoodName(String goodName) {
      this.goodName = goodName;
    }

    public void setOrderId(String orderId) {
      this.orderId = orderId;
    }
  }
}
