/*
 * Extends ResultVo with an auth string and a phone number, each with a plain getter and setter and
 * no format check.
 */
package com.renlelio.mkey.sof.entity;

/**
 * mkey白名单类
 */
public class WhiteListInfo extends ResultVo{

    /** 签名认证串 **/
    public String auth;
    /** 手机号码 **/
    public String phone;

    /** 签名认证串 **/
    public String getAuth() {
        return auth;
    }

    /** 签名认证串 **/
    public void setAuth(String auth) {
        this.auth = auth;
    }

    /** 手机号码 **/
    public String getPhone() {
        return phone;
    }

    /** 手机号码 **/
    public void setPhone(String phone) {
        this.phone = phone;
    }
}
