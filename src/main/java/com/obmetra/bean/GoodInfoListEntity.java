package com.obmetra.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One meal of goodInfo/list, filled by Gson and passed to the detail screen as a Parcelable. The
 * only declared constructor takes a Parcel, so Java generates no no-argument constructor.
 */
public class GoodInfoListEntity implements Parcelable {

    /**
     * Int text: "-1" means unlimited, "0" or less sold out. Callers parse it with Integer.valueOf.
     */
    private String currentNum;
    private String goodsName;
    /**
     * Numeric text, used as the cart key and sent back to the server.
     */
    private String goodsNumId;
    private String goodsPrice;
    private String imageUrl1;
    private String imageUrl2;
    /**
     * Not sent by the server: the count of this meal in the cart. 0 until set.
     */
    private int num;
    private String receiveDate;
    private String saleNum;
    private String week;

    /**
     * Reads must follow exactly the sequence writeToParcel writes. Adding, dropping or moving one
     * read shifts every later value.
     */
    protected GoodInfoListEntity(Parcel in) {
        currentNum = in.readString();
        goodsName = in.readString();
        goodsNumId = in.readString();
        goodsPrice = in.readString();
        imageUrl1 = in.readString();
        imageUrl2 = in.readString();
        num = in.readInt();
        receiveDate = in.readString();
        saleNum = in.readString();
        week = in.readString();
    }

    public static final Creator<GoodInfoListEntity> CREATOR = new Creator<GoodInfoListEntity>() {
        @Override
        public GoodInfoListEntity createFromParcel(Parcel in) {
            return new GoodInfoListEntity(in);
        }

        @Override
        public GoodInfoListEntity[] newArray(int size) {
            return new GoodInfoListEntity[size];
        }
    };

    public String getCurrentNum() {
        return currentNum;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsNumId() {
        return goodsNumId;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getImageUrl1() {
        return imageUrl1;
    }

    public String getImageUrl2() {
        return imageUrl2;
    }

    public int getNum() {
        return num;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public String getWeek() {
        return week;
    }

    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all 10 fields, including num. Keep this list in lockstep with the constructor's
        // reads.
        dest.writeString(currentNum);
        dest.writeString(goodsName);
        dest.writeString(goodsNumId);
        dest.writeString(goodsPrice);
        dest.writeString(imageUrl1);
        dest.writeString(imageUrl2);
        dest.writeInt(num);
        dest.writeString(receiveDate);
        dest.writeString(saleNum);
        dest.writeString(week);
    }
}
