package com.obmetra.bean;

/**
 * A remembered login: the user name and password kept in the "ingoreList" preferences.
 */
public class LoginBean {

    private String userName;
    private String userPwd;

    public String getUserName() {
        return userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }
}
