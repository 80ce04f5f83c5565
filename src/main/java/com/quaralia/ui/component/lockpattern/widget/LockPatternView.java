/*
 * Turns touches into an ordered list of grid cells and draws them. A touch down clears the old
 * state and starts a drawing; each move into a dot's hit circle adds that cell through addCell,
 * which keeps pattern and selected in step; lifting the finger passes a copy of the cells to
 * OnPatternListener. setPattern only changes the colour mode, while clearPattern empties the
 * cells. onDraw paints the connecting path, a line to the finger while drawing, and all nine dots
 * from pattern, selected, drawing and displayMode; the view is measured square and its cell size
 * comes from the smaller padded side.
 */
package com.quaralia.ui.component.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 3 x 3 grid of dots on which a pattern is drawn by dragging from dot to dot. Each dot can be used
 * once; a dot passed over between two chosen dots is added on the way. When the finger is lifted
 * the listener gets the drawn cells; the pattern stays on screen, drawn in the colour of the
 * display mode, until it is cleared.
 */
public class LockPatternView extends View {

    /**
     * How the drawn pattern is coloured.
     */
    public enum DisplayMode {
        DEFAULT,
        WRONG
    }

    /**
     * One dot of the grid.
     */
    public static final class Cell {
        public final int row;
        public final int column;

        /**
         * One shared object per dot, so cells compare by identity and Cell needs no equals of its
         * own.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    CELLS[r][c] = new Cell(r, c);
                }
            }
        }

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            // Row and column must be 0 to 2, otherwise the array index throws.
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    public interface OnPatternListener {
        void onPatternStart();

        /**
         * Gets a read-only copy; not called for a drawing that touched no dot.
         */
        void onPatternDetected(List<Cell> pattern);
    }

    public static final int COLOR_DOT = Color.parseColor("#C8CCD4");
    public static final int COLOR_DEFAULT = Color.parseColor("#2F6FD8");
    public static final int COLOR_WRONG = Color.parseColor("#E64340");

    /**
     * pattern and selected always name the same cells; selected answers whether a dot is used
     * without scanning the list.
     */
    public final List<Cell> pattern = new ArrayList<>();
    public final boolean[][] selected = new boolean[3][3];
    public DisplayMode displayMode = DisplayMode.DEFAULT;
    public OnPatternListener listener;
    /**
     * When false, onTouchEvent returns false for every event and the pattern on screen stays as it
     * is.
     */
    public boolean inputEnabled = true;
    /**
     * True from touch down until the finger is lifted or the pattern is cleared; only then do
     * moves add cells and the path follow the finger.
     */
    public boolean drawing;
    public float touchX;
    public float touchY;

    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        // The line is 4 dp wide.
        linePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    /**
     * Keeps the drawn pattern and shows it in the given mode.
     */
    public void setPattern(DisplayMode mode) {
        // The cells are left as they are; only the colour used by onDraw changes.
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        // A cleared grid always starts again in the default colour.
        displayMode = DisplayMode.DEFAULT;
        drawing = false;
        invalidate();
    }

    public List<Cell> getPattern() {
        // A copy wrapped read-only, so a later clear does not change the list a listener holds.
        return Collections.unmodifiableList(new ArrayList<>(pattern));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int size = Math.min(width, height);
        // With an unspecified height getDefaultSize gives only the suggested minimum, so the width
        // alone sets the side.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = width;
        }
        setMeasuredDimension(size, size);
    }

    public float cellSize() {
        // E.g. a 900 px square with no padding gives 300 px cells, and centerX(1) is 0 + 300 × 1.5
        // = 450.
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    public float centerX(int column) {
        return getPaddingLeft() + cellSize() * (column + 0.5f);
    }

    public float centerY(int row) {
        return getPaddingTop() + cellSize() * (row + 0.5f);
    }

    /**
     * The dot whose touch circle (a third of a cell around its centre) holds the point, or null.
     */
    public Cell hitCell(float x, float y) {
        // With 300 px cells a touch within 100 px of a centre hits; centres are a full cell apart
        // and two radii make two thirds of a cell, so circles never overlap.
        float radius = cellSize() / 3f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float dx = x - centerX(c);
                float dy = y - centerY(r);
                // Squared distances are compared, so no square root is needed.
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(r, c);
                }
            }
        }
        return null;
    }

    public void addCell(Cell cell) {
        if (!pattern.isEmpty()) {
            // A dot lying exactly between the last dot and this one is added first.
            Cell last = pattern.get(pattern.size() - 1);
            int dr = cell.row - last.row;
            int dc = cell.column - last.column;
            // Both differences even means a grid dot lies halfway: (0,0) to (2,2) gives (1,1),
            // (0,0) to (0,2) gives (0,1), while (0,0) to (1,2) has an odd row step and adds
            // nothing; negative steps work too, as -2 % 2 is 0 and -2 / 2 is -1.
            if (dr % 2 == 0 && dc % 2 == 0) {
                Cell middle = Cell.of(last.row + dr / 2, last.column + dc / 2);
                // A middle dot already used is not added twice.
                if (!selected[middle.row][middle.column]) {
                    selected[middle.row][middle.column] = true;
                    pattern.add(middle);
                }
            }
        }
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every new drawing starts empty, also after a wrong pattern was shown.
                clearPattern();
                drawing = true;
                touchX = x;
                touchY = y;
                // A touch down outside every dot still starts a drawing; the first dot reached
                // while moving begins the pattern.
                Cell first = hitCell(x, y);
                if (first != null) {
                    addCell(first);
                }
                if (listener != null) {
                    // The listener hears of the start even when the first touch missed every dot.
                    listener.onPatternStart();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    touchX = x;
                    touchY = y;
                    Cell cell = hitCell(x, y);
                    // A used dot passed over again is skipped, so each dot appears at most once.
                    if (cell != null && !selected[cell.row][cell.column]) {
                        addCell(cell);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    invalidate();
                    // A drawing that reached no dot ends without a listener call.
                    if (!pattern.isEmpty() && listener != null) {
                        listener.onPatternDetected(getPattern());
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears the grid and reports nothing.
                clearPattern();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = displayMode == DisplayMode.WRONG ? COLOR_WRONG : COLOR_DEFAULT;
        float size = cellSize();
        // E.g. 300 px cells give a 30 px dot, a 93.75 px ring and a 42 px filled centre for a
        // chosen dot.
        float dotRadius = size / 10f;
        float ringRadius = size / 3.2f;

        if (!pattern.isEmpty()) {
            path.reset();
            for (int i = 0; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                if (i == 0) {
                    path.moveTo(centerX(cell.column), centerY(cell.row));
                } else {
                    path.lineTo(centerX(cell.column), centerY(cell.row));
                }
            }
            // The loose end to the finger is drawn only while the finger is down.
            if (drawing) {
                path.lineTo(touchX, touchY);
            }
            linePaint.setColor(color);
            canvas.drawPath(path, linePaint);
        }

        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float cx = centerX(c);
                float cy = centerY(r);
                if (selected[r][c]) {
                    dotPaint.setStyle(Paint.Style.STROKE);
                    // The ring is 2 dp wide.
                    dotPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
                    dotPaint.setColor(color);
                    canvas.drawCircle(cx, cy, ringRadius, dotPaint);
                    dotPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(cx, cy, dotRadius * 1.4f, dotPaint);
                } else {
                    dotPaint.setStyle(Paint.Style.FILL);
                    dotPaint.setColor(COLOR_DOT);
                    canvas.drawCircle(cx, cy, dotRadius, dotPaint);
                }
            }
        }
    }
}
