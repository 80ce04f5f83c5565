/*
 * Holds one user's profile as public fields, with a getter and setter for each and no logic. Text
 * fields, including flag-like ones such as ispwd, issm, isdeal and isapply, are Strings that start
 * as null. The six counters are ints that start at 0, so an unset count reads the same as a real
 * zero.
 */
package com.quaralia.app.project.bean;

public class UserInfoBean {

    /**
     * Identity and contact fields, all null until set.
     */
    public String userguid;
    public String loginid;
    public String username;
    public String idcard;
    public String rowguid;
    public String dwname;
    public String mobile;
    /**
     * These status fields are text, so callers compare string values rather than booleans.
     */
    public String ispwd;
    public String issm;
    public String roletype;
    public String msgtype;
    public String pwdstatus;
    /**
     * The counters are primitive ints: they can never be null and default to 0.
     */
    public int msgnum;
    public int authnum;
    public int certnum;
    public int cardnum;
    public int sealnum;
    public int overnum;
    public String isdeal;
    public String isapply;
    public String isdlcert;
    public String isapplycert;

    /**
     * Accessors return and store values as given, with no validation or copying.
     */
    public String getUserguid() {
        return userguid;
    }

    public void setUserguid(String userguid) {
        this.userguid = userguid;
    }

    public String getLoginid() {
        return loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getRowguid() {
        return rowguid;
    }

    public void setRowguid(String rowguid) {
        this.rowguid = rowguid;
    }

    public String getDwname() {
        return dwname;
    }

    public void setDwname(String dwname) {
        this.dwname = dwname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIspwd() {
        return ispwd;
    }

    public void setIspwd(String ispwd) {
        this.ispwd = ispwd;
    }

    public String getIssm() {
        return issm;
    }

    public void setIssm(String issm) {
        this.issm = issm;
    }

    public String getRoletype() {
        return roletype;
    }

    public void setRoletype(String roletype) {
        this.roletype = roletype;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public String getPwdstatus() {
        return pwdstatus;
    }

    public void setPwdstatus(String pwdstatus) {
        this.pwdstatus = pwdstatus;
    }

    /**
     * Returns 0 when the count was never set.
     */
    public int getMsgnum() {
        return msgnum;
    }

    public void setMsgnum(int msgnum) {
        this.msgnum = msgnum;
    }

    public int getAuthnum() {
        return authnum;
    }

    public void setAuthnum(int authnum) {
        this.authnum = authnum;
    }

    public int getCertnum() {
        return certnum;
    }

    public void setCertnum(int certnum) {
        this.certnum = certnum;
    }

    public int getCardnum() {
        return cardnum;
    }

    public void setCardnum(int cardnum) {
        this.cardnum = cardnum;
    }

    public int getSealnum() {
        return sealnum;
    }

    public void setSealnum(int sealnum) {
        this.sealnum = sealnum;
    }

    public int getOvernum() {
        return overnum;
    }

    /**
     * Accepts any int, including negative values; no range is enforced.
     */
    public void setOvernum(int overnum) {
        this.overnum = overnum;
    }

    public String getIsdeal() {
        return isdeal;
    }

    public void setIsdeal(String isdeal) {
        this.isdeal = isdeal;
    }

    public String getIsapply() {
        return isapply;
    }

    public void setIsapply(String isapply) {
        this.isapply = isapply;
    }

    public String getIsdlcert() {
        return isdlcert;
    }

    public void setIsdlcert(String isdlcert) {
        this.isdlcert = isdlcert;
    }

    /**
     * Like the other flag fields, this returns null if it was never set.
     */
    public String getIsapplycert() {
        return isapplycert;
    }

    public void setIsapplycert(String isapplycert) {
        this.isapplycert = isapplycert;
    }
}
