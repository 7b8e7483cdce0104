/*
 * Mutable holder for an account name and password, which AccountTools writes to the account file.
 */
package com.pelvitec.bean;

/**
 * 账号信息
 */
public class UserInfo {
    private String uname;
    private String upwd;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUpwd() {
        return upwd;
    }

    public void setUpwd(String upwd) {
        this.upwd = upwd;
    }
}
