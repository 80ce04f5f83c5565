/*
 * Holds logging settings (storage path, maximum file size in bytes, upload time and upload URL)
 * that are filled through the nested Builder. build copies each Builder field through the private
 * setters. Both classes default to an upload time of 15 and a file size of 102400 bytes.
 */
package com.quaralia.dailyrecords;

import android.text.TextUtils;

public class RecordsConfig {

    public final static long K = 1024;
    /**
     * 100 KB in bytes: 100 * 1024 = 102400.
     */
    public final static long DEFAULT_FILE_SIZE = 100 * K;
    public final static long DEFAULT_UPLOAD_TIME = 15;

    public String mPathPath;
    public long mMaxFile;
    public long mUploadTime;
    public String mUploadUrl;


    public RecordsConfig() {
        mUploadTime = DEFAULT_UPLOAD_TIME;
        mMaxFile = DEFAULT_FILE_SIZE;
    }

    private void setMaxFile(long maxFile) {
        mMaxFile = maxFile;
    }

    private void setPathPath(String pathPath) {
        mPathPath = pathPath;
    }

    private void setUploadTime(long uploadTime) {
        mUploadTime = uploadTime;
    }

    private void setUploadUrl(String uploadUrl) {
        mUploadUrl = uploadUrl;
    }

    /**
     * Only the upload URL decides validity; a null path or zero size still passes.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mUploadUrl);
    }


    public static final class Builder {
        public String mPath;
        public long mMaxFile;
        public long mUploadTime;
        public String mUploadUrl;

        public Builder() {
            mMaxFile = DEFAULT_FILE_SIZE;
            mUploadTime = DEFAULT_UPLOAD_TIME;
        }

        public Builder setPath(String path) {
            mPath = path;
            return this;
        }

        /**
         * @param maxFile 以 KB 为单位
         */
        public Builder setMaxFile(long maxFile) {
            // Converts kilobytes to bytes, e.g. 200 becomes 204800; negatives and overflow are not
            // checked.
            mMaxFile = maxFile * K;
            return this;
        }

        /**
         * Stored as given, with no unit conversion.
         */
        public Builder setUploadTime(long uploadTime) {
            mUploadTime = uploadTime;
            return this;
        }

        public Builder setUploadUrl(String uploadUrl) {
            mUploadUrl = uploadUrl;
            return this;
        }

        public RecordsConfig build() {
            RecordsConfig recordsConfig = new RecordsConfig();
            recordsConfig.setPathPath(mPath);
            recordsConfig.setMaxFile(mMaxFile);
            recordsConfig.setUploadTime(mUploadTime);
            recordsConfig.setUploadUrl(mUploadUrl);
            return recordsConfig;
        }
    }
}
