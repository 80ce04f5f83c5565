/*
 * Fixes the face-verification mode to REFLECTION as one shared constant.
 */
package app.cert.jsbridge;

import com.webank.facelight.ui.FaceVerifyStatus;

public class FaceConfig {

    public static final FaceVerifyStatus.Mode mode = FaceVerifyStatus.Mode.REFLECTION;
}
