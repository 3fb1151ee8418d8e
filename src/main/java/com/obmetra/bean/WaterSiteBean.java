package com.obmetra.bean;

/**
 * One customer of a station or a truck from custList, filled by Gson. orderNum is int text
 * shown as a badge.
 */
public class WaterSiteBean {

    private String address;
    private String bucket;
    private String custId;
    private String custName;
    private String orderNum;
    private String userMp;
    private String water;

    public String getAddress() {
        return address;
    }

    public String getBucket() {
        return bucket;
    }

    public String getCustId() {
        return custId;
    }

    public String getCustName() {
        return custName;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getUserMp() {
        return userMp;
    }

    public String getWater() {
        return water;
    }
}
