package com.obmetra.bean;

/**
 * One delivery from a truck to the station from waterStation/orderList, filled by Gson.
 */
public class SiteCarBean {

    private String bucket;
    private String createTime;
    private String id;
    private String name;
    private String stat;
    private String water;

    public String getBucket() {
        return bucket;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStat() {
        return stat;
    }

    public String getWater() {
        return water;
    }
}
