package com.obmetra.bean;

/**
 * One water station of a truck from waterStation/list, filled by Gson. orderNum is int text
 * shown as a badge.
 */
public class CarSiteBean {

    private String address;
    private String id;
    private String name;
    private String orderNum;
    private String telephone;

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getTelephone() {
        return telephone;
    }
}
