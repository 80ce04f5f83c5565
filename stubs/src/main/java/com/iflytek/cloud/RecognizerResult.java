package com.iflytek.cloud;

/**
 * Stand-in for the speech SDK's recognition result (com.iflytek.cloud.RecognizerResult), an SDK
 * that no reachable registry serves. The text is the SDK's JSON form:
 * {"sn":1,"ls":true,"ws":[{"cw":[{"w":"..."}]}]}.
 */
public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
