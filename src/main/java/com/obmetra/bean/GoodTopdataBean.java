package com.obmetra.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One orderable day of goodsInfo/dateList, filled by Gson and handed to the meal screens as a
 * Parcelable list. The only declared constructor takes a Parcel, so Java generates no
 * no-argument constructor.
 */
public class GoodTopdataBean implements Parcelable {

    /**
     * Subsidised meals left this month.
     */
    private int aliveNums;
    /**
     * Meals already bought that day; limitBuyNum minus buyNum is what may still be bought.
     */
    private int buyNum;
    /**
     * "1" when the day is already bought.
     */
    private String buyStat;
    private String eatTime;
    private String goodsPrice;
    private int limitBuyNum;
    /**
     * yyyy-MM-dd; callers cut it with substring.
     */
    private String receiveDate;
    private String week;

    /**
     * Reads must follow exactly the sequence writeToParcel writes. Adding, dropping or moving one
     * read shifts every later value.
     */
    protected GoodTopdataBean(Parcel in) {
        aliveNums = in.readInt();
        buyNum = in.readInt();
        buyStat = in.readString();
        eatTime = in.readString();
        goodsPrice = in.readString();
        limitBuyNum = in.readInt();
        receiveDate = in.readString();
        week = in.readString();
    }

    public static final Creator<GoodTopdataBean> CREATOR = new Creator<GoodTopdataBean>() {
        @Override
        public GoodTopdataBean createFromParcel(Parcel in) {
            return new GoodTopdataBean(in);
        }

        @Override
        public GoodTopdataBean[] newArray(int size) {
            return new GoodTopdataBean[size];
        }
    };

    public int getAliveNums() {
        return aliveNums;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public String getBuyStat() {
        return buyStat;
    }

    public String getEatTime() {
        return eatTime;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public int getLimitBuyNum() {
        return limitBuyNum;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public String getWeek() {
        return week;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all 8 fields. Keep this list in lockstep with the constructor's reads.
        dest.writeInt(aliveNums);
        dest.writeInt(buyNum);
        dest.writeString(buyStat);
        dest.writeString(eatTime);
        dest.writeString(goodsPrice);
        dest.writeInt(limitBuyNum);
        dest.writeString(receiveDate);
        dest.writeString(week);
    }
}
