/*
 * Runs a two-step phone check with every callback, view and timer held in static fields, so
 * outside code can drive the screen: it calls startCountDown after a code was sent and
 * closeActivity when the check is done. Get-code and confirm validate their inputs locally, then
 * pass a WhiteListInfo to their callbacks, and the screen never finishes itself on success.
 * startCountDown does anything only between onCreate and onDestroy, because it needs the static
 * codeButton that those two set and clear.
 */
package com.renlelio.mkey.sof.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.WhiteListInfo;
import com.renlelio.mkey.sof.interfaces.CheckWhiteListCallBack;
import com.renlelio.mkey.sof.interfaces.VertificationCodeBack;
import com.renlelio.mkey.sof.interfaces.WhiteListPhoneCallBack;

import app.common.ErrorCode;

/**
 * White-list check by phone: "get code" hands the phone to the phone callback (which checks it
 * and has an SMS code sent, see startCountDown); "confirm" hands phone and code to the code
 * callback. The caller closes the screen once the code passed; cancel reports
 * SAR_USER_CANCEL_OPERATION_RESULTCODE to checkWhiteListCallBack and closes.
 */
public class CheckWhiteListActivity extends Activity {

    public static WhiteListPhoneCallBack whiteListPhoneCallBack;
    public static VertificationCodeBack vertificationCodeBack;
    /**
     * Receives only the cancel report; being public, it is assigned directly rather than through a
     * setter.
     */
    public static CheckWhiteListCallBack checkWhiteListCallBack;
    /** The SMS code field; focusable once the phone passed the check. */
    public static EditText edit_auth;
    public static Activity instance;
    public static Button codeButton;
    public static CountDownTimer countDownTimer;

    /**
     * The two overloads differ only by callback type, and each registers the matching field.
     */
    public static void setOnClickListenerCallBack(WhiteListPhoneCallBack callBack) {
        whiteListPhoneCallBack = callBack;
    }

    public static void setOnClickListenerCallBack(VertificationCodeBack callBack) {
        vertificationCodeBack = callBack;
    }

    /** Blocks "get code" for 60 seconds, showing the seconds left. */
    public static void startCountDown() {
        // Does nothing when no screen is showing, since codeButton is null then.
        if (codeButton == null) {
            return;
        }
        // Cancelling the previous timer stops two timers from writing to the same button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        codeButton.setEnabled(false);
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (codeButton != null) {
                    // Integer division truncates, so 59,400 ms left shows as 59 seconds.
                    codeButton.setText((millisUntilFinished / 1000) + "秒");
                }
            }

            @Override
            public void onFinish() {
                // When the minute ends, the button is enabled again and gets its original label
                // back.
                if (codeButton != null) {
                    codeButton.setEnabled(true);
                    codeButton.setText("获取验证码");
                }
            }
        };
        countDownTimer.start();
    }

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
        LinearLayout root = PinViews.form(this, "手机号验证");
        final EditText phoneEdit = PinViews.field(this, root, "手机号", InputType.TYPE_CLASS_PHONE);
        LinearLayout codeRow = PinViews.row(this, root);
        edit_auth = new EditText(this);
        edit_auth.setHint("短信验证码");
        edit_auth.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit_auth.setSingleLine(true);
        // With both focus flags off, tapping the field brings up no keyboard.
        edit_auth.setFocusable(false);
        edit_auth.setFocusableInTouchMode(false);
        // Weight 2 against the button's weight 1 gives the code field two thirds of the row width.
        codeRow.addView(edit_auth, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        codeButton = PinViews.button(this, codeRow, "获取验证码");
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString().trim();
                // After trimming, the length must be exactly 11; the contents are not otherwise
                // checked here.
                if (phone.length() != 11) {
                    Toast.makeText(CheckWhiteListActivity.this, "请输入11位手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                WhiteListInfo info = new WhiteListInfo();
                info.setPhone(phone);
                if (whiteListPhoneCallBack != null) {
                    whiteListPhoneCallBack.whiteListPhoneCallBack(CheckWhiteListActivity.this, info);
                }
            }
        });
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
                String auth = edit_auth.getText().toString().trim();
                // Only emptiness is checked here; the code itself is handed to
                // vertificationCodeBack.
                if (auth.length() == 0) {
                    Toast.makeText(CheckWhiteListActivity.this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                WhiteListInfo info = new WhiteListInfo();
                // The phone is read again at confirm time, so any edit made after asking for a
                // code is what the callback receives.
                info.setPhone(phoneEdit.getText().toString().trim());
                info.setAuth(auth);
                if (vertificationCodeBack != null) {
                    vertificationCodeBack.vertificationCodeBack(CheckWhiteListActivity.this, info);
                }
            }
        });
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        // Back is routed to cancel so it reports the cancel code like the cancel button.
        cancel();
    }

    private void cancel() {
        ResultVo result = new ResultVo();
        result.setResultCode(ErrorCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.getCode());
        result.setResultDesc(ErrorCode.SAR_USER_CANCEL_OPERATION_RESULTCODE.getDesc());
        if (checkWhiteListCallBack != null) {
            checkWhiteListCallBack.checkWhiteListCallBack(result);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer and dropping the static views keeps the running timer and later
        // startCountDown calls away from this destroyed screen's button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        codeButton = null;
        edit_auth = null;
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
