/*
 * Collects the old and new PIN in a form built by PinViews and reports them through a statically
 * held callback, which must be registered before the user confirms or cancels; otherwise the
 * report is dropped. The static instance lets outside code end the screen later through
 * closeActivity. onDestroy clears it only when it still points at this activity, so a newer
 * screen's reference survives.
 */
package com.renlelio.mkey.sof.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.ResetPinResultCallBack;

import app.common.ErrorCode;

/**
 * Changes the key PIN: the old PIN and the new one (entered twice) go to the registered callback
 * and the screen stays until the caller calls closeActivity; cancel reports
 * SAR_USER_CANCEL_OPERATION_RESULTCODE and closes.
 */
public class ChangePinActivity extends Activity {

    public static ResetPinResultCallBack resetPinResultCallBack;
    public static Activity instance;

    public static void setOnClickListenerCallBack(ResetPinResultCallBack callBack) {
        resetPinResultCallBack = callBack;
    }

    /**
     * Finishing and nulling here means a second call does nothing.
     */
    public static void closeActivity() {
        if (instance != null) {
            instance.finish();
            instance = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        LinearLayout root = PinViews.form(this, "修改证书PIN码");
        final EditText oldEdit = PinViews.pinField(this, root, "原PIN码");
        final EditText newEdit = PinViews.pinField(this, root, "新PIN码");
        final EditText confirmEdit = PinViews.pinField(this, root, "再次输入新PIN码");
        LinearLayout row = PinViews.row(this, root);
        PinViews.button(this, row, "取消").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        PinViews.button(this, row, "确定").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPin = oldEdit.getText().toString();
                String newPin = newEdit.getText().toString();
                // The fields cap input at 6 characters, so this rejects shorter entries, including
                // empty ones.
                if (oldPin.length() != 6 || newPin.length() != 6) {
                    Toast.makeText(ChangePinActivity.this, "请输入6位数字PIN码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Compares the confirmation with the new PIN exactly as typed; nothing is sent on
                // a mismatch.
                if (!newPin.equals(confirmEdit.getText().toString())) {
                    Toast.makeText(ChangePinActivity.this, "两次输入的新PIN码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                PinResultVo result = new PinResultVo();
                result.setResultCode(ErrorCode.SAR_OK.getCode());
                result.setResultDesc(ErrorCode.SAR_OK.getDesc());
                result.setOldPin(oldPin);
                result.setNewPin(newPin);
                // The screen stays open after a successful report; nothing in this class finishes
                // it on success.
                if (resetPinResultCallBack != null) {
                    resetPinResultCallBack.callBackResetPin(ChangePinActivity.this, result);
                }
            }
        });
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        // Back is routed to cancel, so it reports a cancel to the callback just as the cancel
        // button does.
        cancel();
    }

    private void cancel() {
        PinResultVo result = new PinResultVo();
        result.setResultCode(ErrorCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.getCode());
        result.setResultDesc(ErrorCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.getDesc());
        if (resetPinResultCallBack != null) {
            resetPinResultCallBack.callBackResetPin(this, result);
        }
        // The cancel report is sent before finish, so the callback receives a still-running
        // activity.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
