/*
 * Links one business serial number and business account to a list of CertInfo records.
 */
package com.renlelio.mkey.sof.entity;

import java.util.List;

/**
 * 用户证书Entity
 */


public class UserCert {

    /** 用户业务流水号 **/
    public String businessNO;
    /** 用户业务账号 **/
    public String businessUserName;
    /** 用户证书 **/
    public List<CertInfo> certList;

    /** 用户业务流水号 **/
    public String getBusinessNO() {
        return businessNO;
    }

    /** 用户业务流水号 **/
    public void setBusinessNO(String businessNO) {
        this.businessNO = businessNO;
    }

    /** 用户业务账号 **/
    public String getBusinessUserName() {
        return businessUserName;
    }

    /** 用户业务账号 **/
    public void setBusinessUserName(String businessUserName) {
        this.businessUserName = businessUserName;
    }

    /** 用户证书 **/
    public List<CertInfo> getCertList() {
        // Returns the stored list itself, not a copy, so adding to it changes this object; it is
        // null until setCertList is called.
        return certList;
    }

    /** 用户证书 **/
    public void setCertList(List<CertInfo> certList) {
        // Keeps the caller's list reference, so later changes to that list show through
        // getCertList.
        this.certList = certList;
    }
}
