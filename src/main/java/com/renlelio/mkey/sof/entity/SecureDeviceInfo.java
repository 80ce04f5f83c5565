/*
 * Describes one secure element: maker, serial number, version and reserved strings, three int
 * capability values for symmetric, asymmetric and hash algorithms, and two maximum buffer sizes.
 * Each field has a plain getter and setter with no checks.
 */
package com.renlelio.mkey.sof.entity;

/**
 * SE硬件实体信息
 */
public class SecureDeviceInfo {
    /**
     * The field and its accessors use the spelling manuFacturer, so getManuFacturer and
     * setManuFacturer are the names to call.
     */
    public String manuFacturer;
    public String serialNumber;
    /**
     * The three capability ints are stored as given; nothing in this class interprets them, and
     * each defaults to 0.
     */
    public int algSymCap;
    public int algAsymCap;
    public int algHashCap;
    public String version;
    public String reserved;
    /**
     * Two separate buffer limits are kept. This class enforces neither, and both read 0 until set.
     */
    public int maxBufferSize1;
    public int maxBufferSize2;

    public int getAlgAsymCap() {
        return algAsymCap;
    }

    public int getAlgHashCap() {
        return algHashCap;
    }

    public int getAlgSymCap() {
        return algSymCap;
    }

    public String getManuFacturer() {
        return manuFacturer;
    }

    public int getMaxBufferSize1() {
        return maxBufferSize1;
    }

    public int getMaxBufferSize2() {
        return maxBufferSize2;
    }

    public String getReserved() {
        return reserved;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getVersion() {
        return version;
    }

    public void setAlgAsymCap(int algAsymCap) {
        this.algAsymCap = algAsymCap;
    }

    public void setAlgHashCap(int algHashCap) {
        this.algHashCap = algHashCap;
    }

    public void setAlgSymCap(int algSymCap) {
        this.algSymCap = algSymCap;
    }

    public void setManuFacturer(String manuFacturer) {
        this.manuFacturer = manuFacturer;
    }

    public void setMaxBufferSize1(int maxBufferSize1) {
        this.maxBufferSize1 = maxBufferSize1;
    }

    public void setMaxBufferSize2(int maxBufferSize2) {
        this.maxBufferSize2 = maxBufferSize2;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setVersion(String version) {
        this.version = version;
    }


}
