/*
 * Holds one goods line with a buy count, name, price and status, all as mutable text; nothing
 * converts the count or the price to numbers, so a caller doing arithmetic must parse them and
 * handle null.
 */
package com.obmetra.bean;

public class THFoodDetailBean {

    private String buyNum;
    private String goodName;
    private String goodPrice;
    private String stat;

    public String getBuyNum() {
        return buyNum;
    }

    public String getGoodName() {
        return goodName;
    }

    public String getGoodPrice() {
        return goodPrice;
    }

    public String getStat() {
        return stat;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public void setGoodPrice(String goodPrice) {
        this.goodPrice = goodPrice;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }
}
