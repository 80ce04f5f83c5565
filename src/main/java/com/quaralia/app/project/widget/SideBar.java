/*
 * Draws a vertical letter index of 27 evenly spaced labels: one extra leading entry followed by A
 * to Z. A touch maps to a label by its height within the view. Each time the touched label
 * changes, the listener is told and the optional hint view shows the label. Lifting the finger
 * clears the highlight and hides the hint. onDraw paints every label and colors the selected one.
 */
package com.quaralia.app.project.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 字母索引导航栏
 */
public class SideBar extends View {


    /**
     * Static, so it is shared by every instance; touch mapping and drawing both divide the height
     * by its length.
     */
    public static String[] LETTERS = {"荐", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z"};

    /**
     * -1 means no label is highlighted.
     */
    public int selectedIndex = -1;
    public Paint paint = new Paint();
    public TextView letterHint;
    public OnTouchingLetterChangedListener listener;

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelect = selectedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // Maps y to a slot: in a 540-pixel view, y = 100 gives 100 / 540 * 27 = 5, the label "E".
        // Indices outside 0 to 26 are rejected below.
        final int currentIndex = (int) (y / getHeight() * LETTERS.length);

        // Down, move and every other action go to the selection branch; only ACTION_UP clears the
        // selection.
        if (action == MotionEvent.ACTION_UP) {
            selectedIndex = -1;
            invalidate();
            if (letterHint != null) {
                letterHint.setVisibility(View.INVISIBLE);
            }
        } else {
            // The listener fires only when the slot changes, so dragging within one label's band
            // reports that label once.
            if (oldSelect != currentIndex) {
                if (currentIndex >= 0 && currentIndex < LETTERS.length) {
                    if (listener != null) {
                        listener.onTouchingLetter(LETTERS[currentIndex]);
                    }
                    if (letterHint != null) {
                        letterHint.setText(LETTERS[currentIndex]);
                        letterHint.setVisibility(View.VISIBLE);
                    }

                    selectedIndex = currentIndex;
                    invalidate();
                }
            }
        }
        // Returning true keeps the gesture on this view, so the later move and up events arrive
        // here.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int height = getHeight();
        final int width = getWidth();
        // Integer division: a 540-pixel view gives 20-pixel slots, and any remainder is left
        // unused at the bottom.
        final int singleHeight = height / LETTERS.length;

        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(Color.rgb(160, 166, 181));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(30);
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            // 文字水平居中
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // The baseline sits at the bottom of slot i, so in that example label 0 is drawn at y
            // = 20.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            // reset clears color, typeface and bold, which is why every property is set again at
            // the top of each pass.
            paint.reset();// 重置画笔
        }
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Optional view that shows the touched label and is hidden on release.
     */
    public void setTextView(TextView hint) {
        this.letterHint = hint;
    }


    public interface OnTouchingLetterChangedListener {
        void onTouchingLetter(String letter);
    }

}
