/*
 * Runs the gesture-login screen's server checks on top of the base gesture screen. verifyPattern
 * encodes the drawn cells and sends them through verifyGesturePassword. A match either reports
 * CORRECT straight away or, in CLOSE mode, first deletes the server gesture through
 * clearGesturePassword. A mismatch shows the server's message, or forces a re-login once
 * remainingChances has run out. forgetGesture confirms with the user, deletes the server gesture,
 * clears the local one and re-logs in. remainingChances is shared state: verifyGesturePassword
 * writes it from the response before verifyPattern's callback reads it.
 */
package com.quaralia.app.view;

import android.content.DialogInterface;
import android.util.Pair;

import com.quaralia.app.restapi.FrameApiCall;
import com.quaralia.baidumap.R;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;
import com.google.gson.JsonObject;

import client.platform.core.callback.ResponseCallback;
import app.core.context.AppContext;
import app.net.observer.ResponseObserver;
import app.net.rx.RxSchedulers;
import app.lock.pattern.GestureEncoder;
import app.lock.pattern.type.GestureType;
import lib.frame.ui.widget.dialog.DialogHelper;

import java.util.List;

public class SecurityGestureLoginActivity extends GestureLoginActivity {

    /**
     * Only the confirm button has a listener; the negative listener is null, so only the confirm
     * path runs anything here.
     */
    @Override
    public void forgetGesture() {
        DialogHelper.showConfirmDialog(this, getString(R.string.gesture_forget_gesture),
                getString(R.string.gesture_relogin), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showLoading();
                        // The server copy is deleted first, and the local gesture is cleared only
                        // in the success callback, so a failed delete leaves both copies in place.
                        clearGesturePassword(new ResponseCallback<Void>() {
                            @Override
                            public void onResponse(Void response) {
                                GestureEncoder.clearGesture();
                                hideLoading();
                                // Re-login comes after the local clear, so the next session starts
                                // without a stored gesture.
                                AppContext.getInstance().reLogin(getContext());
                            }

                            @Override
                            public void onFailure(int errorCode, String error,
                                                  JsonObject errorData) {
                                hideLoading();
                                // On failure the user stays on this screen and only sees the
                                // close-failed toast.
                                toast(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.gesture_close_failed));
                            }
                        });
                    }
                }, null);
    }

    /**
     * Receives the cells the user drew; the loading indicator stays up until one of the result
     * branches hides it.
     */
    @Override
    public void verifyPattern(List<LockPatternView.Cell> chosenPattern) {
        showLoading();
        // The pattern is sent as the string GestureEncoder builds from the cells, never as the raw
        // cell list.
        verifyGesturePassword(GestureEncoder.encodePattern(chosenPattern),
                new ResponseCallback<Pair<Integer, String>>() {
                    @Override
                    public void onResponse(Pair<Integer, String> response) {
                        // A null result is routed into this callback's own onFailure, which toasts
                        // the message and hides loading.
                        if (response == null) {
                            onFailure(-1, getString(R.string.status_data_error), null);
                            return;
                        }
                        // first is 1 only when the server's calibratesuccess was 1, following the
                        // mapping in verifyGesturePassword.
                        if (response.first == 1) {
                            // In CLOSE mode a correct pattern is used to switch the gesture off,
                            // so CORRECT is reported only after the server delete succeeds; if the
                            // delete fails the status is not updated.
                            if (verifyMode == GestureType.CLOSE) {
                                clearGesturePassword(new ResponseCallback<Void>() {
                                    @Override
                                    public void onResponse(Void response) {
                                        hideLoading();
                                        updateStatus(Status.CORRECT);
                                    }

                                    @Override
                                    public void onFailure(int errorCode, String error,
                                                          JsonObject errorData) {
                                        hideLoading();
                                        toast(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.gesture_close_failed));
                                    }
                                });
                            } else {
                                hideLoading();
                                updateStatus(Status.CORRECT);
                            }

                        } else if (response.first == 0) {
                            hideLoading();
                            // remainingChances was already set from failcode before this callback
                            // ran. For example, 0 opens a non-cancelable dialog whose only button
                            // re-logs in, while 3 shows the message inline.
                            if (remainingChances <= 0) {
                                DialogHelper.showMessageDialog(SecurityGestureLoginActivity.this, getResources().getString(R.string.prompt), response.second, false,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                AppContext.getInstance().reLogin(getContext());
                                            }
                                        });
                            } else {
                                showErrorMessage(response.second);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String error, JsonObject errorData) {
                        // Network or server errors show the error text and do not touch
                        // remainingChances.
                        toast(error);
                        hideLoading();
                    }
                });
    }

    /**
     * 方法描述：验证手势密码
     */
    public void verifyGesturePassword(String shape,
                                      ResponseCallback<Pair<Integer, String>> callback) {
        // Maps the server reply to a Pair: (1, "") when calibratesuccess is 1, otherwise (0, the
        // server's message).
        FrameApiCall.checkGesturePassword(shape)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<JsonObject>() {
                    @Override
                    public void handleFailure(int errorCode, String error, JsonObject errorData) {
                        callback.onFailure(errorCode, error, errorData);
                    }

                    @Override
                    public void handleSuccess(JsonObject response) {
                        if (response == null) {
                            handleFailure(-1, getString(R.string.status_data_error), response);
                        } else {
                            // Both counters are read before branching, and remainingChances is
                            // written as a side effect before the callback, so verifyPattern can
                            // read it.
                            int calibratesuccess = response.get("calibratesuccess").getAsInt();
                            int failcode = response.get("failcode").getAsInt();
                            remainingChances = failcode;
                            if (calibratesuccess == 1) {
                                callback.onResponse(new Pair<>(1, ""));
                            } else {
                                // The message is read only on mismatch, so a successful reply does
                                // not need to carry it.
                                String message = response.get("message").getAsString();
                                callback.onResponse(new Pair<>(0, message));
                            }
                        }
                    }
                });
    }

    /**
     * 方法描述：删除手势密码
     */
    public void clearGesturePassword(ResponseCallback<Void> callback) {
        // Deletes the server-side gesture; the local copy is left for the caller to clear.
        FrameApiCall.deleteGesturePassword()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseObserver<JsonObject>() {
                    @Override
                    public void handleFailure(int errorCode, String error, JsonObject errorData) {
                        callback.onFailure(errorCode, error, errorData);
                    }

                    @Override
                    public void handleSuccess(JsonObject response) {
                        // The reply body is ignored, and success is signalled with a null Void.
                        callback.onResponse(null);
                    }
                });
    }
}
