package com.iflytek.cloud;

/**
 * Stand-in for the speech SDK's error (com.iflytek.cloud.SpeechError), an SDK that no reachable
 * registry serves.
 */
public class SpeechError extends Exception {

    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return description;
    }
}
