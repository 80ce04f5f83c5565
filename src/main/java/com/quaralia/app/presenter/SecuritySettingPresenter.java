/*
 * Drives a security settings screen: it shows whether the gesture and fingerprint locks are on,
 * starts the activities that turn them on or off, opens password change, and fetches a device code
 * that it shows during a 60-second countdown. Gesture state is read and written through
 * GestureEncoder, and fingerprint state through FingerprintHelper. The two locks are kept mutually
 * exclusive, because neither flow starts while the other lock is enabled. Lock state changes only
 * when a launched activity reports back through onActivityResult. onDestroy stops the countdown
 * and clears control and iView, after which the null-guarded calls do nothing.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.quaralia.app.impl.ISecuritySetting;
import com.quaralia.app.view.ChangePwdActivity;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.google.gson.JsonObject;

import app.contract.ConfigRequest;
import app.contract.SettingsView;
import app.contact.UserInfoLoader;
import client.platform.core.callback.ResponseCallback;
import navbar.PageControl;
import lib.frame.ui.lock.finger.helper.FingerprintHelper;
import app.lock.pattern.GestureEncoder;
import app.lock.pattern.type.GestureType;
import lib.frame.ui.widget.dialog.DialogHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class SecuritySettingPresenter implements ISecuritySetting.IPresenter {
    public PageControl                 control;
    public SettingsView                iView;
    public ConfigRequest               iModel;
    /**
     * Holds the running countdown subscription so that a new countdown or onDestroy can cancel it.
     * It stays null until the first device code arrives.
     */
    public Disposable                  countDownDisposable;
    /**
     * Number of one-second ticks in the device-code countdown.
     */
    public static final long DEVICE_CODE_COUNTDOWN_COUNT = 60L;

    public SecuritySettingPresenter(PageControl control, SettingsView iView) {
        this.control = control;
        this.iView = iView;
        // The model is created here rather than passed in, so each presenter gets its own
        // UserInfoLoader.
        iModel = new UserInfoLoader();
    }

    @Override
    public void start() {
        if (iView != null) {
            iView.showSwitch(GestureEncoder.isGestureEnabled());
        }

        // The fingerprint switch is updated only on devices that support fingerprints; on other
        // devices the view keeps whatever state it already had.
        if (FingerprintHelper.isFingerprintSupported()) {
            if (iView != null) {
                iView.setAutoLogin(FingerprintHelper.isFingerprintEnabled());
            }
        }
    }

    /**
     * isSet is the switch's current state. True starts the close flow (GestureType.CLOSE) and
     * false starts the setup flow (GestureType.SET). The stored flag itself changes only later, in
     * onActivityResult.
     */
    @Override
    public void setLockpattern(boolean isSet) {
        // Gesture lock and fingerprint lock cannot be enabled at the same time
        if (FingerprintHelper.isFingerprintEnabled()) {
            if (control != null) {
                control.showToast(control.getContext().getString(R.string.set_toast_lockfinger_close));
            }
            return;
        }

        if (isSet) {
            goGesture(GestureType.CLOSE);
        } else {
            goGesture(GestureType.SET);
        }
    }

    @Override
    public void setLockfinger() {
        // Mirrors the check in setLockpattern: the fingerprint flow is refused while a gesture
        // lock is enabled.
        if (GestureEncoder.isGestureEnabled()) {
            if (control != null) {
                control.showToast(control.getContext().getString(R.string.set_toast_lockpattern_close));
            }
            return;
        }

        // No fingerprint enrolled on the device: offer to open the system settings
        if (!FingerprintHelper.isFingerprintEnrolled()) {
            if (control != null) {
                // Confirming the dialog opens the general system Settings screen. The method then
                // returns, so fingerprint setup is not started in this call.
                DialogHelper.showConfirmDialog(control.getContext(), control.getContext().getString(com.quaralia.baidumap.R.string.prompt), this.control.getContext().getString(R.string.set_text_lockfinger_remind1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        control.getContext().startActivity(intent);
                    }
                });
                return;
            }
        }

        // Reached when a fingerprint is enrolled, or when control is null, in which case nothing
        // happens. The enable or disable decision is made later in onActivityResult under
        // GestureType.FINGER.
        if (control != null) {
            FingerLoginActivity.goForResult(control.getActivity());
        }
    }

    @Override
    public void changePwd() {
        if (control != null) {
            ChangePwdActivity.go(control.getContext());
        }
    }

    @Override
    public void getDeviceCode() {
        // A failed request is ignored, so the view keeps its previous text and no countdown
        // starts.
        iModel.getDeviceCode(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject responseObject) {
                if (responseObject != null) {
                    // A response without a "code" key shows an empty string but still starts the
                    // countdown.
                    String code = responseObject.has("code") ? responseObject.get("code").getAsString() : "";
                    if (iView != null) {
                        iView.showUserName(code);
                        countDownGetDeviceCodeTime();
                    }
                }
            }

            @Override
            public void onFailure(int status, String message, JsonObject responseObject) {
            }
        });
    }

    /**
     * intervalRange(1, 60, 0, 1s) emits 1 through 60, starting immediately, and the map turns
     * these into 59 down to 0. The first tick therefore shows "59", and the tick after 59 seconds
     * gives 0.
     */
    public void countDownGetDeviceCodeTime() {
        // Disposing the old subscription first stops two countdowns from writing to the view at
        // once when a new code arrives mid-countdown.
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
        countDownDisposable = Observable.intervalRange(1, DEVICE_CODE_COUNTDOWN_COUNT,
                0, 1, TimeUnit.SECONDS).map(increaseTime -> DEVICE_CODE_COUNTDOWN_COUNT - increaseTime)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(count -> {
                    // At zero the flag goes false with a fixed label and the shown code is
                    // cleared, so a code stays visible only for the countdown period.
                    if (count == 0) {
                        iView.onPasswordChange(false, "获取");
                        iView.showUserName("");
                    } else {
                        // While counting, the flag is true and the text is the remaining seconds,
                        // for example "42".
                        iView.onPasswordChange(true, count + "");
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Only the SET, CLOSE and FINGER codes change state, and only while a view is attached. Any
     * other code, including RESET, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == GestureType.SET && iView != null) {
            GestureEncoder.enableGesture();
            iView.showSwitch(true);
        } else if (requestCode == GestureType.CLOSE && iView != null) {
            GestureEncoder.disableGesture();
            iView.showSwitch(false);
        } else if (requestCode == GestureType.FINGER && iView != null) {
            // The fingerprint result toggles the stored state: whatever it was, it is flipped, and
            // the view is given the new value.
            if (FingerprintHelper.isFingerprintEnabled()) {
                FingerprintHelper.disableFingerprint();
                iView.setAutoLogin(false);
            } else {
                FingerprintHelper.enableFingerprint();
                iView.setAutoLogin(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The countdown is disposed before iView is cleared, because a tick arriving after iView
        // is null would fail inside the subscriber.
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
        if (iView != null) {
            iView = null;
        }
        if (control != null) {
            control = null;
        }
    }

    /**
     * Unlike setLockpattern, this does not check the fingerprint lock first.
     */
    @Override
    public void resetLockpattern() {
        goGesture(GestureType.RESET);
    }


    /**
     * Maps each request code to its activity: SET goes to CreateGestureActivity, and RESET and
     * CLOSE go to the reset or close entry of GestureLoginActivity. Any other code, or a null
     * control, starts nothing.
     */
    public void goGesture(int requestCode) {
        if (requestCode == GestureType.SET) {
            if (control != null) {
                CreateGestureActivity.go(control.getActivity(), requestCode);
                return;
            }
        }
        if (requestCode == GestureType.RESET) {
            if (control != null) {
                GestureLoginActivity.goReset(control.getActivity(), requestCode);
                return;
            }
        }
        if (requestCode == GestureType.CLOSE) {
            if (control != null) {
                GestureLoginActivity.goClose(control.getActivity(), requestCode);
                return;
            }
        }
    }
}
