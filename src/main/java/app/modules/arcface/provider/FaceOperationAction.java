package app.modules.arcface.provider;

import android.content.Context;

import com.google.gson.JsonObject;
import com.quaralia.app.restapi.SystemApiCall;

import app.bridge.BridgeAction;
import app.net.observer.ResponseObserver;
import app.net.rx.RxSchedulers;
import client.platform.core.callback.ResponseCallback;

import java.util.Map;

/**
 * {@code arcface.provider.operation}:
 * <ul>
 * <li>getFaceFeature: takes a face from the camera and answers {"faceFeature": feature}.</li>
 * <li>registerface: takes a face from the camera and binds its feature to the signed-in user
 * on the platform ({@code face/registerface}, with "name").</li>
 * <li>deleteface: withdraws the signed-in user's face on the platform ({@code face/deleteface}).</li>
 * </ul>
 * A picture without a face, or a cancelled camera, fails the call.
 */
public class FaceOperationAction extends BridgeAction {

    @Override
    public void invoke(Context context, final Map<String, String> params, final ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(params, callback)) {
            return;
        }
        final String method = params.get("method");
        if ("getFaceFeature".equalsIgnoreCase(method)) {
            FaceCaptureActivity.capture(context, callback);
        } else if ("registerface".equalsIgnoreCase(method)) {
            FaceCaptureActivity.capture(context, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    SystemApiCall.registerFace(data.get("faceFeature").getAsString(), params.get("name"))
                            .compose(RxSchedulers.io()).subscribe(observer(callback));
                }

                @Override
                public void onFailure(int code, String message, JsonObject error) {
                    if (callback != null) {
                        callback.onFailure(code, message, error);
                    }
                }
            });
        } else if ("deleteface".equalsIgnoreCase(method)) {
            SystemApiCall.deleteFace().compose(RxSchedulers.io()).subscribe(observer(callback));
        } else if (callback != null) {
            callback.onFailure(-1, "组件API[arcface.provider.operation." + method + "]未找到", null);
        }
    }

    private ResponseObserver<JsonObject> observer(final ResponseCallback<JsonObject> callback) {
        return new ResponseObserver<JsonObject>() {
            @Override
            public void handleFailure(int code, String message, JsonObject error) {
                if (callback != null) {
                    callback.onFailure(code, message, error);
                }
            }

            @Override
            public void handleSuccess(JsonObject data) {
                if (callback != null) {
                    callback.onResponse(data == null ? new JsonObject() : data);
                }
            }
        };
    }
}
