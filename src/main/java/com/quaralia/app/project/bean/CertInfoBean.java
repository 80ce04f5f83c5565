/*
 * Holds one certificate record as plain public values, with a getter and setter for each and no
 * logic of its own. Every field is a String except publickey and remark, which are typed Object
 * and can hold a value of any type. Nothing here parses text, so callers convert fields such as
 * starttime, endtime, keylen, beabouttoexpire and isdoublecert themselves.
 */
package com.quaralia.app.project.bean;

public class CertInfoBean {
    /**
     * All fields are public and default to null, so a record read before it is filled returns null
     * from every getter.
     */
    public String alg;
    public String authvalue;
    /**
     * Stored as text, so any expiry test must interpret the string itself.
     */
    public String beabouttoexpire;
    public String caid;
    public String caname;
    public String catype;
    public String certapplyno;
    public String certguid;
    public String certname;
    public String certstatus;
    public String certtype;
    public String danweiname;
    public String devicenum;
    public String dognum;
    public String email;
    public String enccertsn;
    /**
     * endtime and starttime are kept as raw strings, in whatever format the data supplied.
     */
    public String endtime;
    public String idcard;
    /**
     * A text flag, not a boolean; callers must compare its string value.
     */
    public String isdoublecert;
    public String itemguid;
    public String itemtype;
    /**
     * The key length is text, not a number, so comparing lengths needs a parse first.
     */
    public String keylen;
    public String platformcode;
    public String platformname;
    /**
     * Typed Object rather than String, so readers must check the runtime type or cast it.
     */
    public Object publickey;
    public String recerttype;
    /**
     * Also typed Object, so it may hold non-text values.
     */
    public Object remark;
    public String signalg;
    public String starttime;
    public String unitorgnum;
    public String username;

    /**
     * Getters return the field directly, with no copy or default, so an unset field yields null.
     */
    public String getAlg() {
        return alg;
    }

    public String getAuthvalue() {
        return authvalue;
    }

    public String getBeabouttoexpire() {
        return beabouttoexpire;
    }

    public String getCaid() {
        return caid;
    }

    public String getCaname() {
        return caname;
    }

    public String getCatype() {
        return catype;
    }

    public String getCertapplyno() {
        return certapplyno;
    }

    public String getCertguid() {
        return certguid;
    }

    public String getCertname() {
        return certname;
    }

    public String getCertstatus() {
        return certstatus;
    }

    public String getCerttype() {
        return certtype;
    }

    public String getDanweiname() {
        return danweiname;
    }

    public String getDevicenum() {
        return devicenum;
    }

    public String getDognum() {
        return dognum;
    }

    public String getEmail() {
        return email;
    }

    public String getEnccertsn() {
        return enccertsn;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getIsdoublecert() {
        return isdoublecert;
    }

    public String getItemguid() {
        return itemguid;
    }

    public String getItemtype() {
        return itemtype;
    }

    public String getKeylen() {
        return keylen;
    }

    public String getPlatformcode() {
        return platformcode;
    }

    public String getPlatformname() {
        return platformname;
    }

    /**
     * Returns Object; a caller expecting text must check the runtime type before casting.
     */
    public Object getPublickey() {
        return publickey;
    }

    public String getRecerttype() {
        return recerttype;
    }

    public Object getRemark() {
        return remark;
    }

    public String getSignalg() {
        return signalg;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getUnitorgnum() {
        return unitorgnum;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Setters assign without validation, so null or empty strings are stored exactly as given.
     */
    public void setAlg(String alg) {
        this.alg = alg;
    }

    public void setAuthvalue(String authvalue) {
        this.authvalue = authvalue;
    }

    public void setBeabouttoexpire(String beabouttoexpire) {
        this.beabouttoexpire = beabouttoexpire;
    }

    public void setCaid(String caid) {
        this.caid = caid;
    }

    public void setCaname(String caname) {
        this.caname = caname;
    }

    public void setCatype(String catype) {
        this.catype = catype;
    }

    public void setCertapplyno(String certapplyno) {
        this.certapplyno = certapplyno;
    }

    public void setCertguid(String certguid) {
        this.certguid = certguid;
    }

    public void setCertname(String certname) {
        this.certname = certname;
    }

    public void setCertstatus(String certstatus) {
        this.certstatus = certstatus;
    }

    public void setCerttype(String certtype) {
        this.certtype = certtype;
    }

    public void setDanweiname(String danweiname) {
        this.danweiname = danweiname;
    }

    public void setDevicenum(String devicenum) {
        this.devicenum = devicenum;
    }

    public void setDognum(String dognum) {
        this.dognum = dognum;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnccertsn(String enccertsn) {
        this.enccertsn = enccertsn;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setIsdoublecert(String isdoublecert) {
        this.isdoublecert = isdoublecert;
    }

    public void setItemguid(String itemguid) {
        this.itemguid = itemguid;
    }

    public void setItemtype(String itemtype) {
        this.itemtype = itemtype;
    }

    public void setKeylen(String keylen) {
        this.keylen = keylen;
    }

    public void setPlatformcode(String platformcode) {
        this.platformcode = platformcode;
    }

    public void setPlatformname(String platformname) {
        this.platformname = platformname;
    }

    /**
     * Accepts any object, including null, matching the field's Object type.
     */
    public void setPublickey(Object publickey) {
        this.publickey = publickey;
    }

    public void setRecerttype(String recerttype) {
        this.recerttype = recerttype;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public void setSignalg(String signalg) {
        this.signalg = signalg;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setUnitorgnum(String unitorgnum) {
        this.unitorgnum = unitorgnum;
    }

    /**
     * Like every setter here, this overwrites the previous value with no checks.
     */
    public void setUsername(String username) {
        this.username = username;
    }
}
