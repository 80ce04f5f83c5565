/*
 * Draws a switch from the checked field and handles taps through performClick, which flips the
 * state before the normal click handling runs. setChecked is the one place that changes the state,
 * redraws and notifies the listener. It does nothing when the value is already set. The drawn
 * switch is at most 51×31 dp; in a larger view it sits at the right and is centred vertically, and
 * in a smaller one it shrinks.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * On/off switch of the settings rows: a rounded track with a round thumb that sits right when
 * checked. A tap toggles it; every change of state, by tap or by setChecked, is reported to the
 * listener.
 */
public class SwitchButton extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton button, boolean isChecked);
    }

    public boolean checked = false;
    public OnCheckedChangeListener onCheckedChangeListener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF track = new RectF();
    public int checkedColor = Color.parseColor("#4CD964");
    public int uncheckedColor = Color.parseColor("#E5E5E5");

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A view that is not clickable does not turn taps into performClick, so without this the
        // switch would never toggle.
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        // Because the state is toggled first, the checked-change listener has already run when
        // super.performClick calls any OnClickListener.
        toggle();
        return super.performClick();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value is dropped, so the listener is not called, and listener code
        // that sets the same value again does not loop.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 51×31 dp plus padding, which is 102×62 px at density 2 with no padding;
        // resolveSize lets an exact or smaller limit from the parent win.
        int width = resolveSize((int) (51 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (31 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        // Each side is the smaller of the design size and the space inside the padding. If either
        // side has no space left, nothing is drawn.
        float contentHeight = Math.min(31 * density, getHeight() - getPaddingTop() - getPaddingBottom());
        float contentWidth = Math.min(51 * density, getWidth() - getPaddingLeft() - getPaddingRight());
        if (contentHeight <= 0 || contentWidth <= 0) {
            return;
        }
        // The switch keeps its own size and sits at the right end of a wider view.
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - contentHeight) / 2f;
        track.set(right - contentWidth, top, right, top + contentHeight);
        float radius = contentHeight / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? checkedColor : uncheckedColor);
        canvas.drawRoundRect(track, radius, radius, paint);

        // The thumb radius is 2 dp less than half the track height, which leaves a 2 dp ring
        // around it. When checked, its centre sits one radius from the right end, inside the
        // rounded cap. At density 2 and full size, the track radius is 31 px and the thumb radius
        // 27 px.
        float thumbRadius = radius - 2 * density;
        float cx = checked ? track.right - radius : track.left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, track.centerY(), thumbRadius, paint);
    }
}
