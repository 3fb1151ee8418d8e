package com.obmetra.bean;

/**
 * One slide of the home banner, built from an AdvBean. A placeholder slide is created empty,
 * so adv_url and click_url stay null.
 */
public class AdvInfo {

    private String adv_url;
    private String click_url;
    private String title;

    public String getAdv_url() {
        return adv_url;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setAdv_url(String adv_url) {
        this.adv_url = adv_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
