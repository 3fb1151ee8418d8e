/*
 * Holds one goods line of a queried order, all as strings, and moves it through a Parcel so it can
 * travel between Android components.
 */
package com.obmetra.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupQueryDetailBean implements Parcelable{
    private String buyCount;
    private String goodsIcon;
    private String goodsName;
    private String goodsPrice;

    /**
     * Reads buyCount, goodsIcon, goodsPrice, then goodsName, with price before name unlike the
     * field declarations. writeToParcel uses the same order; because all four are strings,
     * swapping them in just one method would silently exchange price and name.
     */
    protected GroupQueryDetailBean(Parcel in) {
        buyCount = in.readString();
        goodsIcon = in.readString();
        goodsPrice = in.readString();
        goodsName = in.readString();
    }

    public static final Creator<GroupQueryDetailBean> CREATOR = new Creator<GroupQueryDetailBean>() {
        @Override
        public GroupQueryDetailBean createFromParcel(Parcel in) {
            return new GroupQueryDetailBean(in);
        }

        @Override
        public GroupQueryDetailBean[] newArray(int size) {
            return new GroupQueryDetailBean[size];
        }
    };

    public String getBuyCount() {
        return buyCount;
    }

    public String getGoodsIcon() {
        return goodsIcon;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public void setGoodsIcon(String goodsIcon) {
        this.goodsIcon = goodsIcon;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor when adding or moving fields.
        dest.writeString(buyCount);
        dest.writeString(goodsIcon);
        dest.writeString(goodsPrice);
        dest.writeString(goodsName);
    }
}
