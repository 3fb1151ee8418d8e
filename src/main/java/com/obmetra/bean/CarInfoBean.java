package com.obmetra.bean;

/**
 * One truck from sender/list, filled by Gson.
 */
public class CarInfoBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
