package com.obmetra.bean;

/**
 * One water order between the factory and a truck from waterworks/orderList, filled by Gson.
 */
public class FactoryCarBean {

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
