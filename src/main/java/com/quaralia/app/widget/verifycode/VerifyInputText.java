/*
 * EditText for code entry that pins the selection to the end of the text and swallows rapid
 * repeated presses.
 */
package com.quaralia.app.widget.verifycode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 验证码输入框：光标固定在末尾，并忽略500ms内的连续按下
 */
public class VerifyInputText extends AppCompatEditText {
    public long lastClickTime = 0;

    public VerifyInputText(Context context) {
        super(context);
    }

    public VerifyInputText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerifyInputText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Any caret move or selection is collapsed back to the end, so edits only happen at the end of
     * the code.
     */
    @Override
    public void onSelectionChanged(int start, int end) {
        super.onSelectionChanged(start, end);
        //设置光标在最后面
        setSelection(this.getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            // The timestamp is updated even when a press is swallowed. Downs at 0, 300 and 900 ms
            // therefore swallow the second and pass the third, since its gap is 600 ms.
            if (currentTime - lastClickTime < 500) {
                lastClickTime = currentTime;
                return true;
            } else {
                lastClickTime = currentTime;
            }
        }
        return super.onTouchEvent(event);
    }

}
