/*
 * Holds one goods record and lets it travel between Android components as a Parcel. writeToParcel
 * flattens the fields into the Parcel, and the protected constructor, reached through CREATOR,
 * reads them back. Both must walk the fields in exactly the same order and with the same types,
 * because a Parcel stores values by position, not by name. The remaining methods are plain
 * accessors over the fields.
 */
package com.obmetra.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The only declared constructor takes a Parcel, so Java adds no no-argument constructor for this
 * class.
 */
public class GoodsListEntity implements Parcelable {

    private String begDate;
    private String detailImg1;
    private String detailImg2;
    private String detailImg3;
    private String endDate;
    private String goodsDeadline;
    private String goodsDetail;
    private int goodsId;
    private String goodsLimit;
    private String goodsName;
    private int goodsNumId;
    private double goodsPrice;
    private String imageUrl1;
    private String imageUrl2;
    private String producter;
    private String proAddr;
    private String saleNum;
    private String stockNum;
    private int stockFlg;
    private String storage;
    private String typeName;
    private String weight;
    /**
     * Unlike the other fields, num is public, so code can change it directly as well as through
     * setNum. Either way writeToParcel parcels its current value.
     */
    public int num;

    /**
     * Reads fields in the same order writeToParcel wrote them, which is neither declaration order
     * nor alphabetical order. Two adjacent ints such as stockFlg and goodsId would silently swap
     * values if their order differed between the two methods, since the Parcel cannot tell them
     * apart.
     */
    protected GoodsListEntity(Parcel in) {
        goodsNumId = in.readInt();
        goodsLimit = in.readString();
        proAddr = in.readString();
        stockFlg = in.readInt();
        goodsId = in.readInt();
        typeName = in.readString();
        weight = in.readString();
        detailImg1 = in.readString();
        storage = in.readString();
        imageUrl1 = in.readString();
        imageUrl2 = in.readString();
        detailImg2 = in.readString();
        // goodsPrice is the only double in the sequence. Reading it here works only because
        // writeToParcel writes a double at the same position; otherwise the bytes of a
        // neighbouring string would be taken as the price.
        goodsPrice = in.readDouble();
        detailImg3 = in.readString();
        stockNum = in.readString();
        goodsDeadline = in.readString();
        goodsName = in.readString();
        goodsDetail = in.readString();
        begDate = in.readString();
        endDate = in.readString();
        producter = in.readString();
        num = in.readInt();
        saleNum = in.readString();
    }

    /**
     * Android finds the unparcelling entry point through this public static field named CREATOR.
     * Renaming it or making it non-static breaks reading the object back from a Parcel.
     */
    public static final Creator<GoodsListEntity> CREATOR = new Creator<GoodsListEntity>() {
        @Override
        public GoodsListEntity createFromParcel(Parcel in) {
            return new GoodsListEntity(in);
        }

        @Override
        public GoodsListEntity[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null until filled.
            return new GoodsListEntity[size];
        }
    };

    public String getBegDate() {
        return begDate;
    }

    public String getDetailImg1() {
        return detailImg1;
    }

    public String getDetailImg2() {
        return detailImg2;
    }

    public String getDetailImg3() {
        return detailImg3;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getGoodsDeadline() {
        return goodsDeadline;
    }

    public String getGoodsDetail() {
        return goodsDetail;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsLimit() {
        return goodsLimit;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getGoodsNumId() {
        return goodsNumId;
    }

    public double getGoodsPrice() {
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

    public String getProAddr() {
        return proAddr;
    }

    public String getProducter() {
        return producter;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public int getStockFlg() {
        return stockFlg;
    }

    public String getStockNum() {
        return stockNum;
    }

    public String getStorage() {
        return storage;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getWeight() {
        return weight;
    }

    public void setBegDate(String begDate) {
        this.begDate = begDate;
    }

    public void setDetailImg1(String detailImg1) {
        this.detailImg1 = detailImg1;
    }

    public void setDetailImg2(String detailImg2) {
        this.detailImg2 = detailImg2;
    }

    public void setDetailImg3(String detailImg3) {
        this.detailImg3 = detailImg3;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setGoodsDeadline(String goodsDeadline) {
        this.goodsDeadline = goodsDeadline;
    }

    public void setGoodsDetail(String goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsLimit(String goodsLimit) {
        this.goodsLimit = goodsLimit;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsNumId(int goodsNumId) {
        this.goodsNumId = goodsNumId;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setImageUrl1(String imageUrl1) {
        this.imageUrl1 = imageUrl1;
    }

    public void setImageUrl2(String imageUrl2) {
        this.imageUrl2 = imageUrl2;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setProAddr(String proAddr) {
        this.proAddr = proAddr;
    }

    public void setProducter(String producter) {
        this.producter = producter;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }

    public void setStockFlg(int stockFlg) {
        this.stockFlg = stockFlg;
    }

    public void setStockNum(String stockNum) {
        this.stockNum = stockNum;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no special objects such as file descriptors; the
        // fields are only ints, a double and strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in the order the Parcel constructor reads them, so a new field has to go
        // into both methods at the same position. Null strings are allowed and come back as null
        // from readString.
        dest.writeInt(goodsNumId);
        dest.writeString(goodsLimit);
        dest.writeString(proAddr);
        dest.writeInt(stockFlg);
        dest.writeInt(goodsId);
        dest.writeString(typeName);
        dest.writeString(weight);
        dest.writeString(detailImg1);
        dest.writeString(storage);
        dest.writeString(imageUrl1);
        dest.writeString(imageUrl2);
        dest.writeString(detailImg2);
        dest.writeDouble(goodsPrice);
        dest.writeString(detailImg3);
        dest.writeString(stockNum);
        dest.writeString(goodsDeadline);
        dest.writeString(goodsName);
        dest.writeString(goodsDetail);
        dest.writeString(begDate);
        dest.writeString(endDate);
        dest.writeString(producter);
        // num is written after producter and before saleNum. A field added between here and
        // saleNum also has to be read between num and saleNum in the constructor.
        dest.writeInt(num);
        dest.writeString(saleNum);
    }
}
