/*
 * Extends ResultVo with what a PIN operation can report: an old and a new PIN, a separately set
 * PIN, the retries left and whether a PIN cache is valid. The fields are public and have plain
 * accessors.
 */
package com.renlelio.mkey.sof.entity;

/**
 * PIN相关操作结果实体
 */
public class PinResultVo extends ResultVo{

    /** 原始PIN **/
    public String oldPin;

    /** 新设PIN **/
    public String newPin;

    /** 剩余PIN重试次数 **/
    public int remainRetryCount;

    /** 设置的PIN码 **/
    public String setPin;

    /** PIN缓存是否有效  true:有效  false:无效 **/
    public boolean cacheEffective;

    /** 原始PIN **/
    public String getOldPin() {
        return oldPin;
    }

    /** 原始PIN **/
    public void setOldPin(String oldPin) {
        this.oldPin = oldPin;
    }

    /** 新设PIN **/
    public String getNewPin() {
        return newPin;
    }

    /** 新设PIN **/
    public void setNewPin(String newPin) {
        this.newPin = newPin;
    }

    /** 剩余PIN重试次数   **/
    public int getRemainRetryCount() {
        // Defaults to 0 when never set, so a 0 cannot by itself tell "no retries left" from "not
        // filled in".
        return remainRetryCount;
    }

    /** 剩余PIN重试次数   **/
    public void setRemainRetryCount(int remainRetryCount) {
        this.remainRetryCount = remainRetryCount;
    }

    /** 设置的PIN码  **/
    public String getSetPin() {
        return setPin;
    }

    /** 设置的PIN码  **/
    public void setSetPin(String setPin) {
        this.setPin = setPin;
    }

    /** PIN缓存是否有效  true:有效  false:无效 **/
    public boolean isCacheEffective() {
        // Defaults to false when never set, which reads the same as a reported invalid cache.
        return cacheEffective;
    }

    /**  PIN缓存是否有效  true:有效  false:无效 **/
    public void setCacheEffective(boolean cacheEffective) {
        this.cacheEffective = cacheEffective;
    }
}
