/*
 * Holds one order record as ten mutable text properties, covering the parties involved,
 * quantities, status, and create and update times. Each getter returns the stored string and each
 * setter overwrites it without checks, so unset properties read as null.
 */
package com.obmetra.bean;

public class UserWaterOder {

    /**
     * The bucket and water values are text here, unlike WaterFactoryBean, where bucket is an int,
     * so values copied between the two need parsing.
     */
    private String bucket;
    private String createTime;
    private String id;
    private String initialor;
    private String name;
    private String receiver;
    private String receiverRole;
    private String stat;
    /**
     * Neither timestamp changes on its own; the bean never touches createTime or updateTime when
     * other properties are set, so callers must set them explicitly.
     */
    private String updateTime;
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

    public String getInitialor() {
        return initialor;
    }

    public String getName() {
        return name;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getReceiverRole() {
        return receiverRole;
    }

    public String getStat() {
        return stat;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getWater() {
        return water;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInitialor(String initialor) {
        this.initialor = initialor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setReceiverRole(String receiverRole) {
        this.receiverRole = receiverRole;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setWater(String water) {
        this.water = water;
    }
}
