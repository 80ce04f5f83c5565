package com.webank.facelight.contants;

import java.io.Serializable;

/**
 * Stand-in for the face verification SDK's result (com.webank.facelight.contants.WbFaceVerifyResult),
 * an SDK that no reachable registry serves.
 */
public class WbFaceVerifyResult implements Serializable {

    private boolean success;
    /**
     * Only success and error can be set, so these four getters always return null in this stub.
     */
    private String sign;
    private String liveRate;
    private String similarity;
    private String userImageString;
    private WbFaceError error;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getSign() {
        return sign;
    }

    public String getLiveRate() {
        return liveRate;
    }

    public String getSimilarity() {
        return similarity;
    }

    public String getUserImageString() {
        return userImageString;
    }

    public WbFaceError getError() {
        return error;
    }

    public void setError(WbFaceError error) {
        this.error = error;
    }
}
