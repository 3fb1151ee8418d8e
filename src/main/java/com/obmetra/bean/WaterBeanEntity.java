/*
 * Describes one goods item, with id, name, code, price and limit values as text plus two int
 * counters, and implements Android Parcelable so the item can be passed between components. The
 * Parcel constructor and writeToParcel handle the sixteen fields in one fixed order: fourteen
 * strings, then buyNum, then num. CREATOR builds instances through that constructor, which is the
 * only one declared.
 */
package com.obmetra.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WaterBeanEntity implements Parcelable {

    /**
     * buyNum is an int while currentNum and goodsLimit are text, so comparing buyNum with either
     * of them needs the string parsed first; an unset buyNum reads 0.
     */
    private int buyNum;
    private String code;
    private String createTime;
    private String currentNum;
    private String goodsLimit;
    private String id;
    private String img;
    private String name;
    private String price;
    private String special;
    private String stat;
    private String type;
    private String updateTime;
    private String validDay;
    private String worksId;

    /**
     * Reads must mirror writeToParcel exactly: the strings in the same sequence, then the two
     * ints. The field declaration order differs from this sequence, so reordering the reads to
     * follow the declarations would break unparceling. Because every string slot accepts any
     * string, such a mismatch would not fail; it would just swap values between fields.
     */
    protected WaterBeanEntity(Parcel in) {
        id = in.readString();
        name = in.readString();
        code = in.readString();
        type = in.readString();
        special = in.readString();
        worksId = in.readString();
        updateTime = in.readString();
        stat = in.readString();
        createTime = in.readString();
        img = in.readString();
        validDay = in.readString();
        price = in.readString();
        currentNum = in.readString();
        goodsLimit = in.readString();
        // The ints come last; reading one of them earlier would take a string slot's data as an
        // int and misalign every later read.
        buyNum = in.readInt();
        num = in.readInt();
    }

    public static final Creator<WaterBeanEntity> CREATOR = new Creator<WaterBeanEntity>() {
        @Override
        public WaterBeanEntity createFromParcel(Parcel in) {
            return new WaterBeanEntity(in);
        }

        @Override
        public WaterBeanEntity[] newArray(int size) {
            return new WaterBeanEntity[size];
        }
    };

    public int getBuyNum() {
        return buyNum;
    }

    public String getCode() {
        return code;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCurrentNum() {
        return currentNum;
    }

    public String getGoodsLimit() {
        return goodsLimit;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public String getSpecial() {
        return special;
    }

    public String getStat() {
        return stat;
    }

    public String getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getValidDay() {
        return validDay;
    }

    public String getWorksId() {
        return worksId;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCurrentNum(String currentNum) {
        this.currentNum = currentNum;
    }

    public void setGoodsLimit(String goodsLimit) {
        this.goodsLimit = goodsLimit;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setValidDay(String validDay) {
        this.validDay = validDay;
    }

    public void setWorksId(String worksId) {
        this.worksId = worksId;
    }

    /**
     * num is public and also has a getter and setter, so it can change without going through
     * setNum; it is parceled last, after buyNum.
     */
    public int num;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(type);
        dest.writeString(special);
        dest.writeString(worksId);
        dest.writeString(updateTime);
        dest.writeString(stat);
        dest.writeString(createTime);
        dest.writeString(img);
        dest.writeString(validDay);
        dest.writeString(price);
        dest.writeString(currentNum);
        dest.writeString(goodsLimit);
        dest.writeInt(buyNum);
        dest.writeInt(num);
    }
}
