/*
 * Holds thirteen string fields and implements Parcelable so that a record can travel through a
 * Parcel. writeToParcel writes every field as a string in one fixed order, and the protected
 * constructor, called by CREATOR, reads them back in that order. Every field is a string,
 * including the date-like and flag-like ones, so neither side parses or converts anything.
 */
package com.obmetra.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyCmpsBean implements Parcelable {
  /**
   * CREATOR must stay public and static under this name, or the Parcelable machinery cannot find
   * it.
   */
  public static final Parcelable.Creator<MyCmpsBean> CREATOR = new Parcelable.Creator<MyCmpsBean>() {
    @Override
    public MyCmpsBean createFromParcel(Parcel parcel) {
      return new MyCmpsBean(parcel);
    }

    @Override
    public MyCmpsBean[] newArray(int size) {
      return new MyCmpsBean[size];
    }
  };
  private String address;
  private String cmpsName;
  private String code;
  private String createDt;
  private String id;
  private String isSend;
  private String isValid;
  private String operId;
  private String orgId;
  private String selfName;
  private String shortName;
  private String stat;
  private String updateDt;

  /**
   * The read order here (address, code, isValid, operId, isSend, id, ...) differs from the field
   * declaration order but matches writeToParcel. Because every slot is a string, a mismatch would
   * raise no error and would silently put one field's value into another.
   */
  protected MyCmpsBean(Parcel parcel) {
    this.address = parcel.readString();
    this.code = parcel.readString();
    this.isValid = parcel.readString();
    this.operId = parcel.readString();
    this.isSend = parcel.readString();
    this.id = parcel.readString();
    this.cmpsName = parcel.readString();
    this.shortName = parcel.readString();
    this.updateDt = parcel.readString();
    this.createDt = parcel.readString();
    this.selfName = parcel.readString();
    this.orgId = parcel.readString();
    this.stat = parcel.readString();
  }

  /**
   * Returning 0 declares that the parcel holds no file descriptors.
   */
  public int describeContents() {
    return 0;
  }

  public String getAddress() {
    return this.address;
  }

  public String getCmpsName() {
    return this.cmpsName;
  }

  public String getCode() {
    return this.code;
  }

  public String getCreateDt() {
    return this.createDt;
  }

  public String getId() {
    return this.id;
  }

  public String getIsSend() {
    return this.isSend;
  }

  public String getIsValid() {
    return this.isValid;
  }

  public String getOperId() {
    return this.operId;
  }

  public String getOrgId() {
    return this.orgId;
  }

  public String getSelfName() {
    return this.selfName;
  }

  public String getShortName() {
    return this.shortName;
  }

  public String getStat() {
    return this.stat;
  }

  public String getUpdateDt() {
    return this.updateDt;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public void setCmpsName(String cmpsName) {
    this.cmpsName = cmpsName;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setCreateDt(String createDt) {
    this.createDt = createDt;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setIsSend(String isSend) {
    this.isSend = isSend;
  }

  public void setIsValid(String isValid) {
    this.isValid = isValid;
  }

  public void setOperId(String operId) {
    this.operId = operId;
  }

  public void setOrgId(String orgId) {
    this.orgId = orgId;
  }

  public void setSelfName(String selfName) {
    this.selfName = selfName;
  }

  public void setShortName(String shortName) {
    this.shortName = shortName;
  }

  public void setStat(String stat) {
    this.stat = stat;
  }

  public void setUpdateDt(String updateDt) {
    this.updateDt = updateDt;
  }

  /**
   * Parcel strings may be null, so unset fields come back as null after the round trip rather than
   * as empty strings.
   */
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(this.address);
    parcel.writeString(this.code);
    parcel.writeString(this.isValid);
    parcel.writeString(this.operId);
    parcel.writeString(this.isSend);
    parcel.writeString(this.id);
    parcel.writeString(this.cmpsName);
    parcel.writeString(this.shortName);
    parcel.writeString(this.updateDt);
    parcel.writeString(this.createDt);
    parcel.writeString(this.selfName);
    parcel.writeString(this.orgId);
    parcel.writeString(this.stat);
  }
}
