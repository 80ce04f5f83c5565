/*
 * Asks for one PIN in a PinViews form and passes it on through a static callback, leaving
 * verification and closing to the code that registered it. The static instance is what
 * closeActivity finishes; it is set in onCreate and cleared in onDestroy only if it still names
 * this activity. Confirm can be pressed again after a rejected PIN, and each press sends a fresh
 * result.
 */
package com.renlelio.mkey.sof.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;

import app.common.ErrorCode;

/**
 * Asks for the key PIN. The PIN entered goes to the registered callback (as setPin) and the
 * screen stays until the caller, having checked it, calls closeActivity; cancel reports
 * SAR_USER_CANCEL_OPERATION_RESULTCODE and closes.
 */
public class InputPinActivity extends Activity {

    public static CheckPinResultCallBack checkPinResultCallBack;
    public static Activity instance;

    public static void setOnClickListenerCallBack(CheckPinResultCallBack callBack) {
        checkPinResultCallBack = callBack;
    }

    /**
     * A second call finds instance null and does nothing.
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
        LinearLayout root = PinViews.form(this, "请输入证书PIN码");
        final EditText pinEdit = PinViews.pinField(this, root, "6位数字PIN码");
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
                // The LengthFilter caps the field at 6, so this catches short or empty input.
                if (pin.length() != 6) {
                    Toast.makeText(InputPinActivity.this, "请输入6位数字PIN码", Toast.LENGTH_SHORT).show();
                    return;
                }
                PinResultVo result = new PinResultVo();
                result.setResultCode(ErrorCode.SAR_OK.getCode());
                result.setResultDesc(ErrorCode.SAR_OK.getDesc());
                result.setSetPin(pin);
                // The field is cleared before reporting, so a retry after a rejected PIN starts
                // from an empty field.
                pinEdit.setText("");
                if (checkPinResultCallBack != null) {
                    checkPinResultCallBack.checkPinResultCallBack(InputPinActivity.this, result);
                }
            }
        });
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        // Back is routed to cancel, so it reports the cancel code just as the cancel button does.
        cancel();
    }

    private void cancel() {
        PinResultVo result = new PinResultVo();
        result.setResultCode(ErrorCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.getCode());
        result.setResultDesc(ErrorCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.getDesc());
        // A cancel sends an empty PIN along with the cancel code.
        result.setSetPin("");
        if (checkPinResultCallBack != null) {
            checkPinResultCallBack.checkPinResultCallBack(this, result);
        }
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
