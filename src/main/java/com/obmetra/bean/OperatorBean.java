/*
 * Holds twenty string fields, each with a get/set pair and no other behaviour, so this class
 * computes, validates and serializes nothing itself. It has no Parcelable support and declares no
 * constructor, so it is built with the default constructor and filled through setters.
 */
package com.obmetra.bean;

/**
 * Defines no equals or hashCode, so instances compare by identity even when every field matches.
 */
public class OperatorBean {
  private String appPlatform;
  private String appVersion;
  private String authCode;
  /**
   * chkValue is stored as given, and nothing here recomputes it when other fields change.
   */
  private String chkValue;
  private String createTime;
  private String id;
  private String isTg;
  private String isValid;
  /**
   * loginPwd and operPass are separate fields with no link between them in this class, so setting
   * one leaves the other unchanged.
   */
  private String loginPwd;
  private String operId;
  private String operName;
  private String operPass;
  private String operTel;
  private String operType;
  private String pwdUptTime;
  private String remark;
  private String roleType;
  private String stationId;
  private String token;
  /**
   * Unset fields read back as null. Flag-like values such as isTg or isValid are strings, so
   * callers compare text rather than booleans.
   */
  private String userMp;

  public String getAppPlatform() {
    return this.appPlatform;
  }

  public String getAppVersion() {
    return this.appVersion;
  }

  public String getAuthCode() {
    return this.authCode;
  }

  public String getChkValue() {
    return this.chkValue;
  }

  public String getCreateTime() {
    return this.createTime;
  }

  public String getId() {
    return this.id;
  }

  public String getIsTg() {
    return this.isTg;
  }

  public String getIsValid() {
    return this.isValid;
  }

  public String getLoginPwd() {
    return this.loginPwd;
  }

  public String getOperId() {
    return this.operId;
  }

  public String getOperName() {
    return this.operName;
  }

  public String getOperPass() {
    return this.operPass;
  }

  public String getOperTel() {
    return this.operTel;
  }

  public String getOperType() {
    return this.operType;
  }

  public String getPwdUptTime() {
    return this.pwdUptTime;
  }

  public String getRemark() {
    return this.remark;
  }

  public String getRoleType() {
    return this.roleType;
  }

  public String getStationId() {
    return this.stationId;
  }

  public String getToken() {
    return this.token;
  }

  public String getUserMp() {
    return this.userMp;
  }

  /**
   * Each setter overwrites the previous value and accepts null.
   */
  public void setAppPlatform(String appPlatform) {
    this.appPlatform = appPlatform;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  public void setAuthCode(String authCode) {
    this.authCode = authCode;
  }

  public void setChkValue(String chkValue) {
    this.chkValue = chkValue;
  }

  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setIsTg(String isTg) {
    this.isTg = isTg;
  }

  public void setIsValid(String isValid) {
    this.isValid = isValid;
  }

  public void setLoginPwd(String loginPwd) {
    this.loginPwd = loginPwd;
  }

  public void setOperId(String operId) {
    this.operId = operId;
  }

  public void setOperName(String operName) {
    this.operName = operName;
  }

  public void setOperPass(String operPass) {
    this.operPass = operPass;
  }

  public void setOperTel(String operTel) {
    this.operTel = operTel;
  }

  public void setOperType(String operType) {
    this.operType = operType;
  }

  public void setPwdUptTime(String pwdUptTime) {
    this.pwdUptTime = pwdUptTime;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public void setRoleType(String roleType) {
    this.roleType = roleType;
  }

  public void setStationId(String stationId) {
    this.stationId = stationId;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setUserMp(String userMp) {
    this.userMp = userMp;
  }
}
