package com.webank.facelight.ui;

/**
 * Stand-in for the face verification SDK's status holder (com.webank.facelight.ui.FaceVerifyStatus),
 * an SDK that no reachable registry serves; only its check mode is used.
 */
public class FaceVerifyStatus {

    public enum Mode {
        ACT, NUM, REFLECTION
    }
}
