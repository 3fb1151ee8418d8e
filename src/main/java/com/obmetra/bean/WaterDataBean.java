/*
 * Describes one order with its customer, address, times, status and a nested list of goods lines,
 * all as mutable properties passed through unchanged. It has the same property names as
 * TakeOrderBean, but orderId is an int here rather than text. An unset id therefore reads 0
 * instead of null, and the two types cannot be assigned to each other.
 */
package com.obmetra.bean;

import java.util.List;

public class WaterDataBean {

    private String accTime;
    private String address;
    /**
     * Stored by reference as given; null and empty lists are both accepted.
     */
    private List<GoodsListDTO> goodsList;
    /**
     * Being an int, this field cannot hold a non-numeric id or a value beyond the int range.
     */
    private int orderId;
    private String remark;
    private String sendTime;
    /**
     * The status and its display name are separate fields that the bean does not keep in step.
     */
    private String transStat;
    private String transStatName;
    private String userMp;
    private String userName;

    public String getAccTime() {
        return accTime;
    }

    public String getAddress() {
        return address;
    }

    public List<GoodsListDTO> getGoodsList() {
        return goodsList;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getRemark() {
        return remark;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getTransStat() {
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

    public void setAccTime(String accTime) {
        this.accTime = accTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setGoodsList(List<GoodsListDTO> goodsList) {
        this.goodsList = goodsList;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setTransStat(String transStat) {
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

    /**
     * Static nested goods-line type, distinct from TakeOrderBean.GoodsListDTO despite identical
     * properties; its count and price remain text.
     */
    public static class GoodsListDTO {

        private String buyNum;
        private String goodPrice;
        private String goodsName;
        private String stat;

        public String getBuyNum() {
            return buyNum;
        }

        public String getGoodPrice() {
            return goodPrice;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getStat() {
            return stat;
        }

        public void setBuyNum(String buyNum) {
            this.buyNum = buyNum;
        }

        public void setGoodPrice(String goodPrice) {
            this.goodPrice = goodPrice;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }
    }
}
