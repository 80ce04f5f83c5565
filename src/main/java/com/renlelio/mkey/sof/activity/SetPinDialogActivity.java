/*
 * Sets an initial PIN through a PinViews form, reports the outcome once to a statically held
 * callback and then finishes itself. Unlike the other PIN screens, it keeps no static instance and
 * needs no closeActivity call. The callback must be registered before the user confirms or
 * cancels; otherwise both the success and the cancel report are dropped.
 */
package com.renlelio.mkey.sof.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;

import app.common.ErrorCode;

/**
 * Sets the first key PIN: entered twice, the PIN goes to the registered callback (as setPin)
 * and the screen closes; cancel reports SAR_USER_CANCEL_OPERATION_RESULTCODE.
 */
public class SetPinDialogActivity extends Activity {

    public static SetPinResultCallBack setPinResultCallBack;

    public static void setOnClickListenerCallBack(SetPinResultCallBack callBack) {
        setPinResultCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = PinViews.form(this, "请设置证书PIN码");
        final EditText pinEdit = PinViews.pinField(this, root, "6位数字PIN码");
        final EditText confirmEdit = PinViews.pinField(this, root, "再次输入PIN码");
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
                String pin = pinEdit.getText().toString();
                // Short entries are rejected here; the filter already stops anything longer than
                // 6.
                if (pin.length() != 6) {
                    Toast.makeText(SetPinDialogActivity.this, "请输入6位数字PIN码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // On a mismatch the screen stays open with both fields left as typed.
                if (!pin.equals(confirmEdit.getText().toString())) {
                    Toast.makeText(SetPinDialogActivity.this, "两次输入的PIN码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                PinResultVo result = new PinResultVo();
                result.setResultCode(ErrorCode.SAR_OK.getCode());
                result.setResultDesc(ErrorCode.SAR_OK.getDesc());
                result.setSetPin(pin);
                // The callback runs before finish, while the activity is still running.
                if (setPinResultCallBack != null) {
                    setPinResultCallBack.setPinResultCallBack(SetPinDialogActivity.this, result);
                }
                finish();
            }
        });
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        // Back is routed to cancel, so it reports the cancel code to the callback just as the
        // cancel button does.
        cancel();
    }

    private void cancel() {
        PinResultVo result = new PinResultVo();
        result.setResultCode(ErrorCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.getCode());
        result.setResultDesc(ErrorCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.getDesc());
        // A cancel carries an empty PIN along with the cancel code, as in InputPinActivity.
        result.setSetPin("");
        if (setPinResultCallBack != null) {
            setPinResultCallBack.setPinResultCallBack(this, result);
        }
        finish();
    }
}
