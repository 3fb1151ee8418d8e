/*
 * Holds the logged-in user's details, login flags and home-page display flags in one process-wide
 * object, reached through getInstance. Login and home-page code fill it through setters, and
 * request code reads the token from it. logout puts every field back to its initial value but
 * keeps the same instance, so references held elsewhere stay valid. Nothing here is persisted, so
 * the values last only as long as the process.
 */
package com.obmetra.data;

/**
 * 当前登录用户的会话信息（内存中，全应用一份）
 */
public class UserSession {
    /**
     * Created on the first getInstance call and kept in a static field for the rest of the
     * process.
     */
    private static UserSession instance;

    // 登录返回的用户信息
    private String userId = "";
    private String operId = "";
    private String stationId = "";
    private String roleType = "";
    private String userMp = "";
    private String userName = "";
    private String cmpsId = "";
    private String userStat = "";
    private String merOrgId = "";
    private String twoOrgId = "";
    private String certId = "";
    /**
     * An empty token means nobody is logged in. BaseFragment.sendRequest then sends token as ""
     * instead of leaving the parameter out.
     */
    private String token = "";
    private String name = "";
    // 登录账号，格式：手机号,密码
    private String loginAccount = "";
    /**
     * These three start as false and go back to false only through logout.
     */
    private boolean loggedIn;
    private boolean rememberPassword;
    private boolean autoLogin;

    // 首页返回的是否显示库存/已售标识，1为显示
    private String stockShow = "";
    /**
     * Each flag keeps the text the home page wrote. A caller compares it with "1", and any other
     * value, including "" after logout, means hide.
     */
    private String saledShow = "";
    private String tgStockShow = "";
    private String tgSaledShow = "";
    // 首页团购弹窗本次登录是否还未显示过
    private boolean showTgOnline = true;

    /**
     * The constructor is private, so getInstance is the only way to reach a session.
     */
    private UserSession() {
    }

    /**
     * The null check has no locking. The first call creates the session, and every later call
     * returns that same object.
     */
    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /**
     * 退出登录，清空登录及首页写入的信息
     */
    public void logout() {
        // The values match the field initialisers, so after logout the session reads exactly as a
        // newly created one.
        userId = "";
        operId = "";
        stationId = "";
        roleType = "";
        userMp = "";
        userName = "";
        cmpsId = "";
        userStat = "";
        merOrgId = "";
        twoOrgId = "";
        certId = "";
        token = "";
        name = "";
        // Cleared along with the credentials, so a later login has to set it again.
        loginAccount = "";
        loggedIn = false;
        rememberPassword = false;
        autoLogin = false;
        stockShow = "";
        saledShow = "";
        tgStockShow = "";
        tgSaledShow = "";
        // Set back to true so that the group-buy popup is allowed again after the next login.
        showTgOnline = true;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOperId() {
        return operId;
    }

    public void setOperId(String operId) {
        this.operId = operId;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getUserMp() {
        return userMp;
    }

    public void setUserMp(String userMp) {
        this.userMp = userMp;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCmpsId() {
        return cmpsId;
    }

    public void setCmpsId(String cmpsId) {
        this.cmpsId = cmpsId;
    }

    public void setUserStat(String userStat) {
        this.userStat = userStat;
    }

    public void setMerOrgId(String merOrgId) {
        this.merOrgId = merOrgId;
    }

    public void setTwoOrgId(String twoOrgId) {
        this.twoOrgId = twoOrgId;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }

    /**
     * Returns "" before any login and after logout, unless a caller has stored null through
     * setToken.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    /**
     * Stored as given. This class neither splits the text at the comma nor checks it.
     */
    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setRememberPassword(boolean rememberPassword) {
        this.rememberPassword = rememberPassword;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public String getStockShow() {
        return stockShow;
    }

    public void setStockShow(String stockShow) {
        this.stockShow = stockShow;
    }

    public String getSaledShow() {
        return saledShow;
    }

    public void setSaledShow(String saledShow) {
        this.saledShow = saledShow;
    }

    public String getTgStockShow() {
        return tgStockShow;
    }

    public void setTgStockShow(String tgStockShow) {
        this.tgStockShow = tgStockShow;
    }

    public String getTgSaledShow() {
        return tgSaledShow;
    }

    public void setTgSaledShow(String tgSaledShow) {
        this.tgSaledShow = tgSaledShow;
    }

    public boolean isShowTgOnline() {
        return showTgOnline;
    }

    /**
     * Once set to false, the flag returns to true only through logout.
     */
    public void setShowTgOnline(boolean showTgOnline) {
        this.showTgOnline = showTgOnline;
    }
}
