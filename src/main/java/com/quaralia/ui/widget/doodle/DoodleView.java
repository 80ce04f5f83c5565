/*
 * Shows one bitmap fitted inside the view and records touch drags as coloured paths drawn over it.
 * onMeasure sizes the view from the bitmap's aspect ratio, onDraw paints the bitmap and then each
 * stored Mark in list order, and onTouchEvent builds the Mark for the current drag, adding it to
 * the list on its first move. The shared Paint keeps the stroke style set in init, and only its
 * colour changes from mark to mark. Paths are stored in view coordinates, not relative to the
 * drawn image.
 */
package com.quaralia.ui.widget.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.ui.widget.doodle.EditMode;
import app.ui.widget.doodle.GraphType;

/**
 * Draws an image scaled to the view's width and lets the user mark it up while editable: in
 * doodle mode a drag leaves a free-hand stroke, in graph mode it leaves an arrow from where the
 * finger went down to where it was lifted. Each mark keeps the paint colour current when it was
 * started; cancel() removes the newest mark.
 */
public class DoodleView extends View {

    private static final float STROKE_DP = 3f;
    private static final float ARROW_HEAD_DP = 14f;

    /**
     * A path plus its own colour; onDraw sets the shared paint to this colour before drawing the
     * path.
     */
    private static class Mark {
        final Path path = new Path();
        final int color;

        Mark(int color) {
            this.color = color;
        }
    }

    /**
     * Drawing order is list order, so newer marks paint over older ones, and cancel removes from
     * the end.
     */
    private final List<Mark> marks = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect imageRect = new Rect();
    private Bitmap originBitmap;
    /**
     * The Mark being dragged, or null between gestures; it joins marks only on the first
     * ACTION_MOVE, so a tap with no movement never adds a mark.
     */
    private Mark current;
    private int paintColor = Color.WHITE;
    private boolean editable;
    private EditMode mode = EditMode.DOODLE_MODE;
    private GraphType graphType = GraphType.ARROW;
    /**
     * Where the current drag started; graph mode rebuilds the arrow from this point on every move.
     */
    private float downX;
    private float downY;

    public DoodleView(Context context) {
        super(context);
        init();
    }

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DoodleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(dp(STROKE_DP));
    }

    /**
     * Converts dp to pixels with the display density, e.g. 3dp at density 2.5 gives a 7.5 px
     * stroke.
     */
    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /**
     * Requests layout as well as a redraw because onMeasure derives the height from the new
     * bitmap.
     */
    public void setOriginBitmap(Bitmap bitmap) {
        originBitmap = bitmap;
        marks.clear();
        requestLayout();
        invalidate();
    }

    public void setPaintColor(int color) {
        paintColor = color;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setMode(EditMode mode) {
        this.mode = mode;
    }

    public void setGraphType(GraphType graphType) {
        this.graphType = graphType;
    }

    /**
     * 撤销最近一笔
     */
    public void cancel() {
        // If a drag is still in progress its mark can be removed here; the next move finds it no
        // longer last in the list and adds it again.
        if (!marks.isEmpty()) {
            marks.remove(marks.size() - 1);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Applies only when the height is not fixed: the height keeps the bitmap's aspect ratio at
        // full width, e.g. width 1080 with a 2000x1500 bitmap wants 810, which an AT_MOST of 600
        // cuts to 600.
        if (heightMode != MeasureSpec.EXACTLY && originBitmap != null && originBitmap.getWidth() > 0) {
            int wanted = width * originBitmap.getHeight() / originBitmap.getWidth();
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (originBitmap != null && !originBitmap.isRecycled()) {
            // Fits the bitmap inside the view and centres it: a 1080x600 view with a 2000x1500
            // bitmap gives scale min(0.54, 0.4) = 0.4, so an 800x600 image at left 140, top 0.
            float scale = Math.min((float) getWidth() / originBitmap.getWidth(), (float) getHeight() / originBitmap.getHeight());
            int w = Math.round(originBitmap.getWidth() * scale);
            int h = Math.round(originBitmap.getHeight() * scale);
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            imageRect.set(left, top, left + w, top + h);
            canvas.drawBitmap(originBitmap, null, new RectF(imageRect), null);
        }
        for (Mark mark : marks) {
            paint.setColor(mark.color);
            canvas.drawPath(mark.path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not editable the touch goes to View's default handling, so no marks are made.
        if (!editable) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag once it has started.
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = x;
                downY = y;
                current = new Mark(paintColor);
                current.path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    break;
                }
                if (marks.isEmpty() || marks.get(marks.size() - 1) != current) {
                    marks.add(current);
                }
                // Graph mode discards the path and redraws the shape from the down point to the
                // finger, so only the latest shape stays; doodle mode keeps appending segments.
                if (mode == EditMode.GRAPH_MODE) {
                    current.path.reset();
                    addGraph(current.path, downX, downY, x, y);
                } else {
                    current.path.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On lift, graph mode redraws once more so the shape ends exactly at the up point;
                // a doodle stroke ends at its last move point.
                if (current != null && mode == EditMode.GRAPH_MODE) {
                    current.path.reset();
                    addGraph(current.path, downX, downY, x, y);
                }
                current = null;
                break;
            default:
                break;
        }
        invalidate();
        // Consuming every event keeps the following move and up events coming to this view.
        return true;
    }

    private void addGraph(Path path, float fromX, float fromY, float toX, float toY) {
        // Other graph types leave the path empty after the reset, so their mark draws nothing.
        if (graphType == GraphType.ARROW) {
            path.moveTo(fromX, fromY);
            path.lineTo(toX, toY);
            // The two head lines run back from the tip at 28 degrees either side of the shaft; for
            // a shaft pointing right (angle 0) and a 14 px head they end near (tip x - 12.4, tip y
            // +/- 6.6).
            double angle = Math.atan2(toY - fromY, toX - fromX);
            float head = dp(ARROW_HEAD_DP);
            double spread = Math.toRadians(28);
            path.moveTo(toX, toY);
            path.lineTo((float) (toX - head * Math.cos(angle - spread)), (float) (toY - head * Math.sin(angle - spread)));
            path.moveTo(toX, toY);
            path.lineTo((float) (toX - head * Math.cos(angle + spread)), (float) (toY - head * Math.sin(angle + spread)));
        }
    }
}
