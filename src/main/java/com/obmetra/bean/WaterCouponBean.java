package com.obmetra.bean;

/**
 * One bucket coupon from wa/couponList, filled by Gson.
 */
public class WaterCouponBean {

    private String expireTime;
    private String id;
    private String name;
    /**
     * An int; Gson also reads it when the server sends the count as text.
     */
    private int num;
    private String stat;
    /**
     * Numeric text; the adapter parses it with Double.parseDouble.
     */
    private String usedNum;

    public String getExpireTime() {
        return expireTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public String getStat() {
        return stat;
    }

    public String getUsedNum() {
        return usedNum;
    }
}
