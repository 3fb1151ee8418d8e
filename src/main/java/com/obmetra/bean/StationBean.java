package com.obmetra.bean;

/**
 * One water station that can deliver to an address, from wa/stationList, filled by Gson.
 */
public class StationBean {

    private String address;
    private String id;
    private String name;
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

    public String getTelephone() {
        return telephone;
    }
}
