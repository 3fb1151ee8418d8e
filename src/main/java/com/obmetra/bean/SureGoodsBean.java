/*
 * Carries a goods id, a name and two charge amounts as text, and implements Android Parcelable so
 * the object can travel between components. The Parcel constructor reads the four strings in
 * exactly the order writeToParcel writes them. CREATOR calls that constructor, which is the only
 * one declared.
 */
package com.obmetra.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SureGoodsBean implements Parcelable {

    public String realCharge;
    public String goodId;
    public String goodName;
    public String dueCharge;

    /**
     * The field order here must match writeToParcel; swapping two lines would silently move values
     * between fields, because all four slots are strings.
     */
    protected SureGoodsBean(Parcel in) {
        realCharge = in.readString();
        goodId = in.readString();
        goodName = in.readString();
        dueCharge = in.readString();
    }

    public static final Creator<SureGoodsBean> CREATOR = new Creator<SureGoodsBean>() {
        @Override
        public SureGoodsBean createFromParcel(Parcel in) {
            return new SureGoodsBean(in);
        }

        @Override
        public SureGoodsBean[] newArray(int size) {
            return new SureGoodsBean[size];
        }
    };

    public String getDueCharge() {
        return dueCharge;
    }

    public String getGoodId() {
        return goodId;
    }

    public String getGoodName() {
        return goodName;
    }

    public String getRealCharge() {
        return realCharge;
    }

    public void setDueCharge(String dueCharge) {
        this.dueCharge = dueCharge;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public void setRealCharge(String realCharge) {
        this.realCharge = realCharge;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realCharge);
        dest.writeString(goodId);
        dest.writeString(goodName);
        dest.writeString(dueCharge);
    }
}
