package com.obmetra.bean;

/**
 * One chosen day of the hall-meal order: its date (yyyy-MM-dd), week day and price, all as text.
 */
public class DayInfos {

    private String date;
    private String price;
    private String week;

    public String getDate() {
        return date;
    }

    public String getPrice() {
        return price;
    }

    public String getWeek() {
        return week;
    }
}
