/*
 * Saves a newly drawn gesture by encoding the pattern and uploading it to the server. A loading
 * indicator shows during the call. Failure hides it and shows a toast; success resets the pattern
 * view and completes creation through finishCreate.
 */
package com.quaralia.app.view;

import com.quaralia.app.restapi.FrameApiCall;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;
import com.google.gson.JsonObject;

import app.net.observer.ResponseObserver;
import app.net.rx.RxSchedulers;
import app.lock.pattern.GestureEncoder;

import java.util.List;

public class SecurityCreateGestureActivity extends CreateGestureActivity {
    @Override
    public void savePattern(List<LockPatternView.Cell> pattern) {
        showLoading();
        //同步到服务器
        FrameApiCall.uploadGesturePassword(GestureEncoder.encode(pattern)).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<JsonObject>() {
            @Override
            public void handleFailure(int errorCode, String msg, JsonObject data) {
                hideLoading();
                toast(getString(R.string.gesture_set_failed));
            }

            @Override
            public void handleSuccess(JsonObject data) {
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                finishCreate();
            }
        });


    }
}
