package com.obmetra.bean;

/**
 * One water order of the manager from operInfo/waterOrderList, filled by Gson.
 */
public class BookWaterBean {

    private String createTime;
    private String img;
    private String name;
    /**
     * An int; Gson also reads it when the server sends the count as text.
     */
    private int num;
    private String special;

    public String getCreateTime() {
        return createTime;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public String getSpecial() {
        return special;
    }
}
