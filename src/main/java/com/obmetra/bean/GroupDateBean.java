/*
 * Holds a begin date, an end date and an id as strings and carries them through a Parcel, with
 * writeToParcel and the Parcel constructor using the same field order.
 */
package com.obmetra.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupDateBean implements Parcelable {
    private String begDate;
    private String endDate;
    private String id;

    /**
     * The order must stay begDate, endDate, id to match writeToParcel. All three are strings, so a
     * mismatch would not fail but would put the dates into the wrong fields.
     */
    protected GroupDateBean(Parcel in) {
        begDate = in.readString();
        endDate = in.readString();
        id = in.readString();
    }

    public static final Creator<GroupDateBean> CREATOR = new Creator<GroupDateBean>() {
        @Override
        public GroupDateBean createFromParcel(Parcel in) {
            return new GroupDateBean(in);
        }

        @Override
        public GroupDateBean[] newArray(int size) {
            return new GroupDateBean[size];
        }
    };

    public String getBegDate() {
        return begDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getId() {
        return id;
    }

    public void setBegDate(String begDate) {
        this.begDate = begDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(begDate);
        dest.writeString(endDate);
        dest.writeString(id);
    }
}
