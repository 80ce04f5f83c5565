package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

/**
 * Stand-in for the cloud face verification SDK (com.webank.facelight.tools.WbCloudFaceVerifySdk),
 * an SDK that no reachable registry serves. The real SDK logs in to the vendor's cloud, films the
 * user and has the cloud compare the face. This one checks the login parameters like the SDK
 * (a missing one fails with domain WBFaceErrorDomainParams), but as there is no vendor cloud to
 * compare against, every verification ends as not passed (domain WBFaceErrorDomainCompareServer);
 * it never reports a face as verified. Listeners are called on the main thread.
 */
public class WbCloudFaceVerifySdk {

    public static class InputData implements Serializable {
        public final String faceId;
        public final String agreementNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion,
                         String openApiNonce, String openApiUserId, String openApiSign,
                         FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }

    private static WbCloudFaceVerifySdk instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InputData inputData;

    public static synchronized WbCloudFaceVerifySdk getInstance() {
        if (instance == null) {
            instance = new WbCloudFaceVerifySdk();
        }
        return instance;
    }

    public void initSdk(Context context, Bundle data, final WbCloudFaceVeirfyLoginListner listener) {
        Serializable input = data == null ? null : data.getSerializable("inputData");
        final String missing = findMissing(input instanceof InputData ? (InputData) input : null);
        inputData = missing == null ? (InputData) input : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (missing != null) {
                    listener.onLoginFailed(new WbFaceError("WBFaceErrorDomainParams", "11000", "传入参数为空", missing + " is empty"));
                } else {
                    listener.onLoginSuccess();
                }
            }
        });
    }

    /**
     * Opens no screen and starts no camera, unlike the SDK, which runs its own check screen first.
     * The failed result is posted to the main thread straight away, and which error it carries
     * depends only on whether the last initSdk accepted its data.
     */
    public void startWbFaceVeirifySdk(Context context, final WbCloudFaceVeirfyResultListener listener) {
        final WbFaceVerifyResult result = new WbFaceVerifyResult();
        result.setSuccess(false);
        if (inputData == null) {
            result.setError(new WbFaceError("WBFaceErrorDomainParams", "11000", "传入参数为空", "not logged in"));
        } else {
            result.setError(new WbFaceError("WBFaceErrorDomainCompareServer", "66660000", "比对服务不可用", "no verification service"));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinish(result);
                }
            }
        });
    }

    private static String findMissing(InputData input) {
        if (input == null) {
            return "inputData";
        }
        if (TextUtils.isEmpty(input.faceId)) return "faceId";
        if (TextUtils.isEmpty(input.agreementNo)) return "agreementNo";
        if (TextUtils.isEmpty(input.openApiAppId)) return "openApiAppId";
        if (TextUtils.isEmpty(input.openApiNonce)) return "openApiNonce";
        if (TextUtils.isEmpty(input.openApiUserId)) return "openApiUserId";
        if (TextUtils.isEmpty(input.openApiSign)) return "openApiSign";
        if (input.verifyMode == null) return "verifyMode";
        return null;
    }
}
