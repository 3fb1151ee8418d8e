/*
 * Holds one entry of a pay-type list as a plain mutable bean: nine text properties plus a nested
 * list of banner items, each with its own text and int properties. Every getter returns the stored
 * field as is and every setter replaces it, with no validation, parsing or defaulting. Unset
 * String and list properties therefore read back as null, and unset int properties as 0. The outer
 * and nested classes share nothing beyond the list reference the outer bean holds.
 */
package com.obmetra.bean;

import java.util.List;

public class PaywayListBean {

    /**
     * Balances and flags are kept as text; nothing here converts them to numbers or booleans, so
     * any arithmetic or comparison is left to whoever reads the bean.
     */
    private String avaBalance;
    private String balance;
    /**
     * Holds whatever list reference is passed in; the bean neither copies it nor guards against
     * null or an empty list.
     */
    private List<BannerListEntity> bannerList;
    private String bindBankcardFlg;
    private String cardCode;
    private String isHot;
    private String payPwdFlg;
    private String payTypeId;
    private String payTypeName;

    public String getAvaBalance() {
        return avaBalance;
    }

    public String getBalance() {
        return balance;
    }

    public List<BannerListEntity> getBannerList() {
        return bannerList;
    }

    public String getBindBankcardFlg() {
        return bindBankcardFlg;
    }

    public String getCardCode() {
        return cardCode;
    }

    public String getIsHot() {
        return isHot;
    }

    public String getPayPwdFlg() {
        return payPwdFlg;
    }

    public String getPayTypeId() {
        return payTypeId;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setAvaBalance(String avaBalance) {
        this.avaBalance = avaBalance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBannerList(List<BannerListEntity> bannerList) {
        this.bannerList = bannerList;
    }

    public void setBindBankcardFlg(String bindBankcardFlg) {
        this.bindBankcardFlg = bindBankcardFlg;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public void setPayPwdFlg(String payPwdFlg) {
        this.payPwdFlg = payPwdFlg;
    }

    public void setPayTypeId(String payTypeId) {
        this.payTypeId = payTypeId;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    /**
     * Static nested type, so a banner item can be built without an enclosing bean instance.
     */
    public static class BannerListEntity {

        private String icon;
        private String memo;
        private String name;
        private int pictureType;
        private int priority;
        private String url;

        public String getIcon() {
            return icon;
        }

        public String getMemo() {
            return memo;
        }

        public String getName() {
            return name;
        }

        public int getPictureType() {
            return pictureType;
        }

        public int getPriority() {
            return priority;
        }

        public String getUrl() {
            return url;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPictureType(int pictureType) {
            this.pictureType = pictureType;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
