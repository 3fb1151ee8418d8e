package com.obmetra.bean;

/**
 * One menu icon of home/page or home/tgpage, filled by Gson. type picks the screen it opens.
 */
public class MainIconBean {

    private String icon;
    private String title;
    private String type;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
