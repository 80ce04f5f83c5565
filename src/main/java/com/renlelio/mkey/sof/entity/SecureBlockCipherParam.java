/*
 * Bundles the settings for one block cipher call: an IV byte array with its length in a separate
 * int, a feedback bit length and a padding type code.
 */
package com.renlelio.mkey.sof.entity;

/**
 * 分组密码加解密参数
 */
public class SecureBlockCipherParam {

    public byte[] iv;
    public int feedBitLen;
    /**
     * ivLen is not derived from iv: a 16-byte iv still reads 0 here until setIvLen(16) is called.
     */
    public int ivLen;
    public int paddingType;

    public int getFeedBitLen() {
        return feedBitLen;
    }

    public byte[] getIv() {
        return iv;
    }

    public int getIvLen() {
        return ivLen;
    }

    public int getPaddingType() {
        return paddingType;
    }

    public void setFeedBitLen(int feedBitLen) {
        this.feedBitLen = feedBitLen;
    }

    public void setIv(byte[] iv) {
        this.iv = iv;
    }

    public void setIvLen(int ivLen) {
        this.ivLen = ivLen;
    }

    public void setPaddingType(int paddingType) {
        this.paddingType = paddingType;
    }

}
