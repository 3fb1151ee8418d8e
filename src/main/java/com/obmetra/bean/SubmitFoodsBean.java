/*
 * Carries a goods name and a receive date as two mutable text properties; neither is checked or
 * parsed, and both stay null until set.
 */
package com.obmetra.bean;

public class SubmitFoodsBean {

    private String goodsName;
    private String receiveDate;

    public String getGoodsName() {
        return goodsName;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }
}
