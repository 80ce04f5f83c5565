/*
 * Draws a face-capture overlay when no image drawable is set. The overlay has a dark mask with a
 * clear central circle, a top banner holding the action name, a gray ring and blue progress arcs.
 * The ring is split into maxStep equal arcs starting at the bottom. Finished steps are drawn
 * whole, and the current step fills in proportion to progress, from 0 to 100. The setters redraw
 * through postInvalidate, and frameSize, the circle diameter, is recomputed on every size change.
 */
package com.dalvavex.sdk.live.widget.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalvavex.sdk.live.widget.R;

public class FaceFrameView extends AppCompatImageView {
    public int frameSize; // 外边框尺寸
    public String actionName; // 当前正在执行的动作名

    public final int grayColor = Color.parseColor("#c3c3c3");
    public final int blueColor = Color.parseColor("#006cff");

    // 总动作数量
    public int maxStep = 1;
    // 用于在 View 中显示进度的弧度区间
    public int stepAngle = 360;

    // 当前正在执行第几个动作 (索引)
    public int currentStepIndex = 0;

    // 当前动作的执行进度
    public int progress = 0;

    public FaceFrameView(Context context) {
        super(context);
    }

    public FaceFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Any image drawable replaces the whole custom overlay.
        if (getDrawable() != null) {
            return;
        }
        final int halWidth = getWidth() / 2;
        final int halHeight = getHeight() / 2;

        Paint paint = new Paint();

        paint.setAntiAlias(true);

        float left = halWidth - frameSize / 2;
        float top = halHeight - frameSize / 2;

        float right = halWidth + frameSize / 2;
        float bottom = halHeight + frameSize / 2;

        RectF rectF = new RectF(left, top, right, bottom);
        // 画提示文字背景
        paint.setColor(Color.parseColor("#B2000000"));
        paint.setStyle(Paint.Style.FILL);
        // With useCenter false and a fill style, this paints the chord segment from -138 to -42
        // degrees, centred on the top of the circle, as the banner behind the action name.
        canvas.drawArc(rectF, -138, 96, false, paint);
        // 画顶部提示文字
        if (!TextUtils.isEmpty(actionName)) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(frameSize/15);
            paint.setTextAlign(Paint.Align.CENTER);
            // This offset puts the text's vertical centre, rather than its baseline, on the y
            // position given below.
            float baseline = (paint.getFontMetrics().bottom - paint.getFontMetrics().top)/2 - paint.getFontMetrics().bottom;
            canvas.drawText(actionName, getWidth() / 2, getHeight()/2 - frameSize/2 + frameSize/11 + baseline, paint);
        }
        // 画蒙层
        paint.setStyle(Paint.Style.STROKE);  //镂空
        paint.setStrokeWidth(frameSize);
        paint.setColor(getResources().getColor(R.color.jy_black));
        // A stroke as wide as frameSize on radius frameSize - 1 covers the band from about
        // frameSize/2 to 3*frameSize/2 out from the centre, leaving an inner circle of diameter
        // frameSize clear. The rectangle stroke below then covers the view edges.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, frameSize - 1, paint);
        paint.setStyle(Paint.Style.STROKE);  // 镂空
        paint.setStrokeWidth(frameSize/4);
        paint.setColor(getResources().getColor(R.color.jy_black));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        // 画灰色背景圆圈
        paint.setColor(grayColor);
        paint.setStrokeWidth(10);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, frameSize / 2, paint);

        // 画蓝色进度条
        paint.setColor(blueColor);
        // 已完成动作
        if (currentStepIndex > 0) {
            // Arcs start at 90 degrees, the bottom, and run clockwise, reusing the gray ring's
            // 10-pixel round stroke. With maxStep 3, stepAngle is 120, so step 0 covers 90 to 207.
            // If step 1 is at progress 50, its arc starts at 210 and sweeps 120*50/100 - 3 = 57
            // degrees. Math.max keeps that sweep at 0 for small progress values.
            for (int i = 0; i < currentStepIndex; i++) {
                // 因为线段本身有宽度, 固需要减去一点宽度
                canvas.drawArc(rectF, 90 + i * stepAngle, stepAngle - 3, false, paint);
            }
        }
        // 当前动作
        canvas.drawArc(rectF, currentStepIndex * stepAngle + 90, Math.max(0, stepAngle * progress / 100 - 3), false, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The size is 58/75 of the shorter side, multiplied before dividing, so a 750-pixel side
        // gives 580.
        frameSize = Math.min(w, h) * 58 / 75;
    }

    /**
     * 设置共需多少步骤
     */
    public void setMaxStep(int maxStep) {
        // maxStep is at least 1, which keeps the division below from dividing by zero. Integer
        // division drops the remainder, so 7 steps give 51 degrees each and leave 3 degrees
        // undrawn.
        this.maxStep = Math.max(maxStep, 1);
        this.stepAngle = 360/this.maxStep;
    }

    /**
     * 设置正在执行第几步
     */
    public void setCurrentStepIndex(int stepIndex) {
        // The index is capped at maxStep - 1, so the current arc never starts past the last step.
        // This cap depends on setMaxStep having been called first. Progress restarts at 0 for the
        // new step.
        this.currentStepIndex = Math.min(maxStep - 1, stepIndex);
        this.progress = 0;
        postInvalidate();
    }

    /**
     * 设置当前动作的执行进度
     */
    public void setProgress(int actionProgress) {
        progress = actionProgress;
        postInvalidate();
    }

    public void setProgressWithAnimation(int endProgress) {
        // This skips the animation when the target value is already shown.
        if (progress == endProgress) {
            return;
        }
        // ObjectAnimator drives the property named progress by calling setProgress, over 500 ms at
        // constant speed. Each frame redraws through postInvalidate.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(this, "progress", endProgress);
        objectAnimator.setDuration(500);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
    }

    /**
     * 设置当前动作名字
     */
    public void setActionName(String actionName) {
        this.actionName = actionName;
        postInvalidate();
    }
}
