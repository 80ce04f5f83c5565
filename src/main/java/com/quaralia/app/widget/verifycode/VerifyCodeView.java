/*
 * Shows a six-character verification code in six text slots fed by one EditText, with a separate
 * cursor view that blinks and jumps to the next empty slot. Every text change goes through the
 * watcher. It stores the text and its length, moves or hides the cursor, tells the listener
 * whether the code is full, and redraws the slots. The blink timer and blinkPending are shared
 * with the attach and detach callbacks.
 */
package com.quaralia.app.widget.verifycode;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.mobileframenew.mshield.shandong.R;

import lib.frame.core.util.device.DensityUtil;
import mobile.framework.core.util.device.ScreenUtil;

/**
 * 验证码输入自定义控件，支持闪烁光标
 */
public class VerifyCodeView extends RelativeLayout {

    public final TextView[] digitViews;//数字展示控件
    /**
     * Pixel X offset of the cursor for each slot. All entries are 0 until the delayed layout task
     * fills them.
     */
    public final int[] cursorPositions;//光标位移位置
    public final View cursor;//光标
    public final EditText editText;//输入框
    public InputCompleteListener inputCompleteListener;//监听器
    public String editContent;//输入框内容
    public int inputCount;//输入个数
    //输满后停止闪烁，再次删除时需要重新开始闪烁
    public boolean blinkPending = false;
    /**
     * Toggles cursor visibility every 600 ms. Its Long.MAX_VALUE length means in practice it only
     * stops when cancelled.
     */
    public final CountDownTimer cursorTimer;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //把Layout布局放入自定义的控件中
        inflate(context, R.layout.wpl_verify_code_layout, this);

        digitViews = new TextView[6];
        cursorPositions = new int[6];

        cursor = findViewById(R.id.cursor);
        digitViews[0] = findViewById(R.id.tv_0);
        digitViews[1] = findViewById(R.id.tv_1);
        digitViews[2] = findViewById(R.id.tv_2);
        digitViews[3] = findViewById(R.id.tv_3);
        digitViews[4] = findViewById(R.id.tv_4);
        digitViews[5] = findViewById(R.id.tv_5);
        editText = findViewById(R.id.edit_text_view);
        editText.setCursorVisible(false);//隐藏光标
        // Deferred so the width is read after construction rather than from the still unmeasured
        // view, whose measured width would be 0.
        cursor.postDelayed(new Runnable() {
            @Override
            public void run() {
                int spaceSpan = 46;
                spaceSpan = DensityUtil.dip2px(context, spaceSpan);

                // Example: a width of 1080 px and a 46 dp gap of 138 px give itemWidth (1080 -
                // 828) / 5 = 50, so slot 0 sits at 69 and slot 1 at 50 + 414 / 2 = 257.
                int itemWidth = (getMeasuredWidth() - 6 * spaceSpan) / 5;
                for (int i = 0; i < 6; i++) {
                    cursorPositions[i] = itemWidth * i + (i * 2 + 1) * spaceSpan / 2;
                }
                cursor.animate().translationX(cursorPositions[0]).setDuration(1).start();
            }
        }, 10);

        cursorTimer = new CountDownTimer(Long.MAX_VALUE, 600) {
            @Override
            public void onTick(long millisUntilFinished) {
                cursor.setVisibility(cursor.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }

            @Override
            public void onFinish() {
            }
        };
        cursorTimer.start();

        setupTextWatcher();
    }

    public String getEditContent() {
        return editContent;
    }

    public final void setupTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editContent = editText.getText().toString();
                inputCount = editContent.length();
                // Below six characters inputCount is 0 to 5, a valid index into cursorPositions.
                // For example, after typing "123" the cursor moves to slot 3.
                if (inputCount < 6) {
                    // The code was full before this edit, so blinking stopped then and is resumed
                    // here.
                    if (blinkPending) {
                        cursorTimer.start();
                        blinkPending = false;
                    }
                    cursor.animate().translationX(cursorPositions[inputCount]).setDuration(0).start();
                } else {
                    // At six or more characters the cursor is hidden and blinkPending is set, so
                    // the next deletion restarts the timer.
                    cursorTimer.cancel();
                    cursor.setVisibility(GONE);
                    blinkPending = true;
                }

                // Fires on every change, so listeners get onIncomplete repeatedly while typing and
                // onComplete again for each edit that leaves six or more characters.
                if (inputCompleteListener != null) {
                    if (inputCount >= 6) {
                        inputCompleteListener.onComplete();
                    } else {
                        inputCompleteListener.onIncomplete();
                    }
                }

                // Only the first six characters are shown and slots at or past inputCount are
                // cleared. For example, deleting from "1234" to "123" empties slot 3.
                for (int i = 0; i < 6; i++) {
                    if (i < inputCount) {
                        digitViews[i].setText(String.valueOf(editContent.charAt(i)));
                    } else {
                        digitViews[i].setText("");
                    }
                }
            }
        });
    }

    /**
     * 设置输入内容，内容为空时唤起软键盘
     */
    public void setEditText(Activity activity, String text) {
        // setText runs the watcher, so the slots, cursor and listener update immediately.
        editText.setText(text);
        if (TextUtils.isEmpty(text)) {
            ScreenUtil.showKeyboard(editText);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this the timer keeps ticking after the view leaves the window.
        cursorTimer.cancel();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes blinking unless the code is full; cancel first so ticks are not doubled.
        if (!blinkPending) {
            cursorTimer.cancel();
            cursorTimer.start();
        }
    }

    /**
     * 回调接口
     */
    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    /**
     * 回调方法
     */
    public interface InputCompleteListener {
        /**
         * 输入完成
         */
        void onComplete();

        /**
         * 输入未完成
         */
        void onIncomplete();
    }

}
