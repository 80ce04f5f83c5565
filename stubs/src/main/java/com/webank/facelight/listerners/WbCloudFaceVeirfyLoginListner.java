package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceError;

/**
 * Stand-in for the face verification SDK's login listener
 * (com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner), an SDK that no reachable
 * registry serves.
 */
public interface WbCloudFaceVeirfyLoginListner {
    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}
