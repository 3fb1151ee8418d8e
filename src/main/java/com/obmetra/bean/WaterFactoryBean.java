/*
 * Holds a name, a water value as text and a bucket count as an int; the int defaults to 0 when
 * unset and the strings to null.
 */
package com.obmetra.bean;

public class WaterFactoryBean {

    private int bucket;
    private String name;
    private String water;

    public int getBucket() {
        return bucket;
    }

    public String getName() {
        return name;
    }

    public String getWater() {
        return water;
    }

    public void setBucket(int bucket) {
        this.bucket = bucket;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWater(String water) {
        this.water = water;
    }


}
