/*
 * Describes one order bill: identifiers, timing, payment, coupon and amount values, status and an
 * error message, all as mutable text, plus a list of per-goods lines. Getters and setters pass
 * each value through unchanged with no parsing or cross-checks, so amounts stay strings and unset
 * properties read as null. The refList field and its accessors sit after the other setters but
 * behave like the rest, and the nested RefListDTO type holds the per-line values.
 */
package com.obmetra.bean;

import java.util.List;

public class WaterOrderBillBean {

    private String accTime;
    private String addId;
    /**
     * Coupon and amount values are text; nothing here relates couponAmt, totalAmt or transAmt to
     * one another, so any derived total must be computed and checked by the caller.
     */
    private String couponAmt;
    private String couponNum;
    /**
     * Stored alongside the normal order data; setting it does not clear or change any other
     * property.
     */
    private String errorMsg;
    private String gpOrderNum;
    private String id;
    /**
     * orderTime, payTime, accTime and sendTime are independent raw strings; the bean enforces no
     * order between them and fills none of them in automatically.
     */
    private String orderTime;
    private String payTime;
    private String payType;
    private String prepayId;
    private String remark;
    private String sendTime;
    private String sender;
    private String stationId;
    private String totalAmt;
    private String transAmt;
    private String transPrice;
    /**
     * transStat is free text; no set of allowed values is enforced here.
     */
    private String transStat;
    private String type;
    private String userId;

    public String getAccTime() {
        return accTime;
    }

    public String getAddId() {
        return addId;
    }

    public String getCouponAmt() {
        return couponAmt;
    }

    public String getCouponNum() {
        return couponNum;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getGpOrderNum() {
        return gpOrderNum;
    }

    public String getId() {
        return id;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayType() {
        return payType;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getRemark() {
        return remark;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getSender() {
        return sender;
    }

    public String getStationId() {
        return stationId;
    }

    public String getTotalAmt() {
        return totalAmt;
    }

    public String getTransAmt() {
        return transAmt;
    }

    public String getTransPrice() {
        return transPrice;
    }

    public String getTransStat() {
        return transStat;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setAccTime(String accTime) {
        this.accTime = accTime;
    }

    public void setAddId(String addId) {
        this.addId = addId;
    }

    public void setCouponAmt(String couponAmt) {
        this.couponAmt = couponAmt;
    }

    public void setCouponNum(String couponNum) {
        this.couponNum = couponNum;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setGpOrderNum(String gpOrderNum) {
        this.gpOrderNum = gpOrderNum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public void setTotalAmt(String totalAmt) {
        this.totalAmt = totalAmt;
    }

    public void setTransAmt(String transAmt) {
        this.transAmt = transAmt;
    }

    public void setTransPrice(String transPrice) {
        this.transPrice = transPrice;
    }

    public void setTransStat(String transStat) {
        this.transStat = transStat;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Declared after the setters, unlike the other fields; the list reference is kept as given, so
     * later changes to the caller's list show here, and null is allowed.
     */
    private List<RefListDTO> refList;

    public List<RefListDTO> getRefList() {
        return refList;
    }

    public void setRefList(List<RefListDTO> refList) {
        this.refList = refList;
    }

    /**
     * Static nested, so lines can be built on their own; each line carries its own orderId and
     * couponNum as text, and nothing ties them to the enclosing bill's id or couponNum.
     */
    public static class RefListDTO {

        /**
         * buyCount, goodsPrice and price are all text, and each line stores both a goods price and
         * a price without any rule relating them.
         */
        private String buyCount;
        private String couponNum;
        private String goodId;
        private String goodsName;
        private String goodsPrice;
        private String id;
        private String img;
        /**
         * isValid is a string, so it may hold any value, including null, rather than just true or
         * false.
         */
        private String isValid;
        private String orderId;
        private String price;
        /**
         * refundTime is a raw string; the bean neither sets it nor checks it against the other
         * times.
         */
        private String refundTime;
        private String type;

        public String getBuyCount() {
            return buyCount;
        }

        public String getCouponNum() {
            return couponNum;
        }

        public String getGoodId() {
            return goodId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getIsValid() {
            return isValid;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getPrice() {
            return price;
        }

        public String getRefundTime() {
            return refundTime;
        }

        public String getType() {
            return type;
        }

        public void setBuyCount(String buyCount) {
            this.buyCount = buyCount;
        }

        public void setCouponNum(String couponNum) {
            this.couponNum = couponNum;
        }

        public void setGoodId(String goodId) {
            this.goodId = goodId;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setIsValid(String isValid) {
            this.isValid = isValid;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setRefundTime(String refundTime) {
            this.refundTime = refundTime;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
