package com.webank.facelight.contants;

import java.io.Serializable;

/**
 * Stand-in for the face verification SDK's error (com.webank.facelight.contants.WbFaceError), an
 * SDK that no reachable registry serves.
 */
public class WbFaceError implements Serializable {

    private final String domain;
    private final String code;
    private final String desc;
    private final String reason;

    public WbFaceError(String domain, String code, String desc, String reason) {
        this.domain = domain;
        this.code = code;
        this.desc = desc;
        this.reason = reason;
    }

    public String getDomain() {
        return domain;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getReason() {
        return reason;
    }
}
