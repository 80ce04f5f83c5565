/*
 * Displays a board on a SurfaceView and forwards touch input to native code. The holder field is
 * set and cleared by the SurfaceHolder callbacks. Drawing then needs lockCanvas, drawRgb and
 * unlockCanvas called in that order, and each step does nothing when holder or canvas is null.
 * Touches reach native code only after an FspBoardImpl is attached through setFspBoardImpl, and
 * reset blanks the surface to white and detaches it again.
 */
package com.bravodex.fsp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bravodex.fsp.internal.FspBoardImpl;

public class FspBoardView extends SurfaceView implements SurfaceHolder.Callback {

    public Canvas canvas;

    public Paint paint;
    public SurfaceHolder holder;
    public int width;
    public int height;
    public FspBoardImpl boardImpl;

    public FspBoardView(Context context) {
        super(context);
        new Paint();
        paint = new Paint();
        new TextPaint();
        Handler handler = new Handler();
        initPaint();
    }

    public FspBoardView(Context context, AttributeSet set) {
        super(context, set);
        new Paint();
        paint = new Paint();
        new TextPaint();
        Handler handler = new Handler();
        initPaint();
    }

    public FspBoardView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        new Paint();
        paint = new Paint();
        new TextPaint();
        Handler handler = new Handler();
        initPaint();
    }

    /**
     * Registers this view as the holder's callback so surfaceCreated and surfaceDestroyed keep the
     * holder field current. Every constructor assigns paint before calling this, because paint is
     * used here.
     */
    public final void initPaint() {
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        float density = this.getResources().getDisplayMetrics().density;

        this.getHolder().addCallback(this);

        new Rect(0, 0, this.getWidth(), this.getHeight());
    }

    /**
     * Leaves canvas null once the surface is gone, so the drawing and unlocking steps that follow
     * become no-ops.
     */
    public final void lockCanvas() {
        if (holder == null) {
            canvas = null;
        } else {
            canvas = holder.lockCanvas();
        }
    }

    public final void drawRgb(int r, int g, int b) {
        if (canvas != null)
        {
            canvas.drawRGB(r, g, b);
        }
    }

    /**
     * Posts only a canvas that was actually locked, so if lockCanvas found no holder, nothing is
     * posted.
     */
    public final void unlockCanvas() {
        if (holder != null && canvas != null) {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    public final native void nativeOnMouseEvent(int event, int x, int y);
    /**
     * Maps touch actions to the codes 1 for down, 2 for move, and 3 for both up and cancel.
     * Coordinates are cut to whole pixels, so 12.7 becomes 12. The superclass still sees every
     * event, but without an attached board this returns false and nothing is forwarded.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        super.dispatchTouchEvent(event);

        if (boardImpl == null) {
            return false;
        }

        // 这里是当前对应的ACTION_EVENT 对应的值
        int x = (int)event.getX();
        int y = (int)event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按下事件
                nativeOnMouseEvent(1, x, y);
                break;
            case MotionEvent.ACTION_MOVE:// 移动事件
                nativeOnMouseEvent(2, x, y);
                break;
            case MotionEvent.ACTION_UP:// 放开事件
                nativeOnMouseEvent(3, x, y);
                break;
            case MotionEvent.ACTION_CANCEL://cancel
                nativeOnMouseEvent(3, x, y);
                break;
        }
        return true;
    }

    /**
     * Fills the surface with white, then drops the board reference so later touches stop reaching
     * native code. FspBoardImpl calls this when it replaces its view or closes its board.
     */
    public void reset() {
        lockCanvas();
        drawRgb(255, 255, 255);
        unlockCanvas();

        boardImpl = null;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;

        new Rect(0, 0, width, height);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    /**
     * From here on lockCanvas can obtain a real canvas.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        this.holder.addCallback(this);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
    }

    public void setFspBoardImpl(FspBoardImpl impl) {
        boardImpl = impl;
    }
}
