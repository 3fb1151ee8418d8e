package com.obmetra.bean;

/**
 * One notice of the home page's scrolling line, filled by Gson.
 */
public class MarqueeListBean {

    private String content;
    private String id;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }
}
