/*
 * Carries one address record across Android component or process boundaries by implementing
 * Parcelable. writeToParcel flattens the nine fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. The only constructor is the
 * protected Parcel one, so instances come from CREATOR or from code in this package or a subclass.
 */
package com.obmetra.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyAddBean implements Parcelable {
  /**
   * Android looks up this public static field by the name CREATOR to rebuild objects. newArray
   * returns an array of the requested size whose slots are all null.
   */
  public static final Parcelable.Creator<MyAddBean> CREATOR = new Parcelable.Creator<MyAddBean>() {
    @Override
    public MyAddBean createFromParcel(Parcel parcel) {
      return new MyAddBean(parcel);
    }

    @Override
    public MyAddBean[] newArray(int size) {
      return new MyAddBean[size];
    }
  };
  private String addName;
  private String id;
  private int isDefault;
  private String latitude;
  private String longitude;
  private String roomNo;
  private int userId;
  private String userMp;
  private String userName;

  /**
   * Reads must follow writeToParcel position for position: string id, int isDefault, four strings,
   * string userName, int userId, then string longitude. Swapping two reads would hand a string
   * slot to readInt and shift every later field.
   */
  protected MyAddBean(Parcel parcel) {
    this.id = parcel.readString();
    this.isDefault = parcel.readInt();
    this.roomNo = parcel.readString();
    this.userMp = parcel.readString();
    this.latitude = parcel.readString();
    this.addName = parcel.readString();
    this.userName = parcel.readString();
    this.userId = parcel.readInt();
    this.longitude = parcel.readString();
  }

  /**
   * Returning 0 declares that the parcel carries no file descriptors.
   */
  public int describeContents() {
    return 0;
  }

  public String getAddName() {
    return this.addName;
  }

  public String getId() {
    return this.id;
  }

  public int getIsDefault() {
    return this.isDefault;
  }

  public String getLatitude() {
    return this.latitude;
  }

  public String getLongitude() {
    return this.longitude;
  }

  public String getRoomNo() {
    return this.roomNo;
  }

  public int getUserId() {
    return this.userId;
  }

  public String getUserMp() {
    return this.userMp;
  }

  public String getUserName() {
    return this.userName;
  }

  public void setAddName(String addName) {
    this.addName = addName;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setIsDefault(int isDefault) {
    this.isDefault = isDefault;
  }

  public void setLatitude(String latitude) {
    this.latitude = latitude;
  }

  public void setLongitude(String longitude) {
    this.longitude = longitude;
  }

  public void setRoomNo(String roomNo) {
    this.roomNo = roomNo;
  }

  public void setUserId(int userId) {
    this.userId = userId;
  }

  public void setUserMp(String userMp) {
    this.userMp = userMp;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(this.id);
    parcel.writeInt(this.isDefault);
    parcel.writeString(this.roomNo);
    parcel.writeString(this.userMp);
    parcel.writeString(this.latitude);
    parcel.writeString(this.addName);
    parcel.writeString(this.userName);
    parcel.writeInt(this.userId);
    parcel.writeString(this.longitude);
  }
}
