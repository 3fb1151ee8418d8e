/*
 * Carries one coupon record of seven string fields through an Android Parcel. writeToParcel writes
 * them, and the protected constructor that CREATOR calls reads them back. Prices and the validity
 * period are kept as text, so no arithmetic or date handling happens here.
 */
package com.obmetra.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyCouponBean implements Parcelable {
  public static final Parcelable.Creator<MyCouponBean> CREATOR = new Parcelable.Creator<MyCouponBean>() {
    @Override
    public MyCouponBean createFromParcel(Parcel parcel) {
      return new MyCouponBean(parcel);
    }

    @Override
    public MyCouponBean[] newArray(int size) {
      return new MyCouponBean[size];
    }
  };
  private String activName;
  private String canUse;
  private String couponStat;
  private String discountPrice;
  private String startPrice;
  private String userCouponId;
  private String validityPeriod;

  /**
   * Reads run startPrice, validityPeriod, discountPrice, userCouponId, canUse, activName,
   * couponStat, the same order as writeToParcel. All seven are strings, so swapping two reads
   * would exchange values, for example startPrice and discountPrice, without any error.
   */
  protected MyCouponBean(Parcel parcel) {
    this.startPrice = parcel.readString();
    this.validityPeriod = parcel.readString();
    this.discountPrice = parcel.readString();
    this.userCouponId = parcel.readString();
    this.canUse = parcel.readString();
    this.activName = parcel.readString();
    this.couponStat = parcel.readString();
  }

  public int describeContents() {
    return 0;
  }

  public String getActivName() {
    return this.activName;
  }

  public String getCanUse() {
    return this.canUse;
  }

  public String getCouponStat() {
    return this.couponStat;
  }

  public String getDiscountPrice() {
    return this.discountPrice;
  }

  public String getStartPrice() {
    return this.startPrice;
  }

  public String getUserCouponId() {
    return this.userCouponId;
  }

  public String getValidityPeriod() {
    return this.validityPeriod;
  }

  public void setActivName(String activName) {
    this.activName = activName;
  }

  public void setCanUse(String canUse) {
    this.canUse = canUse;
  }

  public void setCouponStat(String couponStat) {
    this.couponStat = couponStat;
  }

  public void setDiscountPrice(String discountPrice) {
    this.discountPrice = discountPrice;
  }

  public void setStartPrice(String startPrice) {
    this.startPrice = startPrice;
  }

  public void setUserCouponId(String userCouponId) {
    this.userCouponId = userCouponId;
  }

  public void setValidityPeriod(String validityPeriod) {
    this.validityPeriod = validityPeriod;
  }

  /**
   * A new field must be appended here and read at the same position in the constructor, or every
   * later value will shift.
   */
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(this.startPrice);
    parcel.writeString(this.validityPeriod);
    parcel.writeString(this.discountPrice);
    parcel.writeString(this.userCouponId);
    parcel.writeString(this.canUse);
    parcel.writeString(this.activName);
    parcel.writeString(this.couponStat);
  }

}
