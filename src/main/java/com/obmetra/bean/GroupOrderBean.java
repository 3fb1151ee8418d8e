/*
 * Plain data holder for an order with its user, dates, status and a list of the goods in it. Every
 * scalar field, including counts and prices, is kept as a String, so any arithmetic on them needs
 * parsing first. The class is not Parcelable, so it cannot be written to a Parcel as it stands,
 * and its state changes only through the setters.
 */
package com.obmetra.bean;

import java.util.List;

public class GroupOrderBean {

    private String begDate;
    private String buyNum;
    private String endDate;
    private String errorMsg;
    private String isRefund;
    private String orderId;
    private String orderPrice;
    private String orderTime;
    private String sendTime;
    private String transStat;
    private String transStatName;
    private String userMp;
    private String userName;
    /**
     * Stores whatever list reference setGoodsList received. It is null until set, and later
     * changes to the caller's list show up here because no copy is taken.
     */
    private List<GoodListEntity> goodsList;

    /**
     * A non-static inner class, so each instance is tied to an enclosing GroupOrderBean. Code
     * outside the class must create one through an outer instance, as in order.new
     * GoodListEntity(). Inside this class its own orderId and goodsName shadow the outer fields of
     * the same names.
     */
    public class GoodListEntity {
        private String buyCount;
        private String goodsIcon;
        private String goodsName;
        private String goodsPrice;
        private String isValid;
        private String orderId;

        public String getBuyCount() {
            return buyCount;
        }

        public String getGoodsIcon() {
            return goodsIcon;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public String getIsValid() {
            return isValid;
        }

        /**
         * Returns this line item's own orderId, which is set independently of the enclosing
         * order's orderId.
         */
        public String getOrderId() {
            return orderId;
        }

        public void setBuyCount(String buyCount) {
            this.buyCount = buyCount;
        }

        public void setGoodsIcon(String goodsIcon) {
            this.goodsIcon = goodsIcon;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public void setIsValid(String isValid) {
            this.isValid = isValid;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }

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

    /**
     * Returns the stored list itself, so callers that modify it change this bean's contents; it
     * may be null.
     */
    public List<GoodListEntity> getGoodsList() {
        return goodsList;
    }

    public String getIsRefund() {
        return isRefund;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public String getOrderTime() {
        return orderTime;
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

    public void setGoodsList(List<GoodListEntity> goodsList) {
        this.goodsList = goodsList;
    }

    public void setIsRefund(String isRefund) {
        this.isRefund = isRefund;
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
}
