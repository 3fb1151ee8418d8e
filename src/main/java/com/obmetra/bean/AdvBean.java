package com.obmetra.bean;

/**
 * One banner row of home/page or home/tgpage, filled by Gson. icon is the image url, url
 * the click target, memo the title on the home page and remark the caption on the group-buy hub.
 */
public class AdvBean {

    private String icon;
    private String memo;
    private String remark;
    private String url;

    public String getIcon() {
        return icon;
    }

    public String getMemo() {
        return memo;
    }

    public String getRemark() {
        return remark;
    }

    public String getUrl() {
        return url;
    }
}
