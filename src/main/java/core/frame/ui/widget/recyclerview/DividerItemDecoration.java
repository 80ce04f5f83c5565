/*
 * Draws a filled band of the given height under each row except the last of a vertical
 * RecyclerView. getItemOffsets reserves that space below each qualifying row, and onDraw paints
 * into the reserved gap, so both must apply the same position rule or lines would overlap content
 * or leave blank gaps. isVertical decides whether anything happens at all, and it treats a layout
 * manager that is not a LinearLayoutManager as vertical.
 */
package core.frame.ui.widget.recyclerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Thin grey line between the rows of a vertical list. Horizontal lists get no line.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int DEFAULT_COLOR = 0xFFE5E5E5;

    public final Paint paint = new Paint();
    public final int height;

    public DividerItemDecoration() {
        // Defaults to the grey colour and a height of 1 px.
        this(DEFAULT_COLOR, 1);
    }

    public DividerItemDecoration(int color, int heightPx) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        height = heightPx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (!isVertical(parent)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Example: with 5 items, positions 0 to 3 get `height` below them and position 4 gets
        // none; NO_POSITION (-1), as for a row being removed, also gets none.
        outRect.set(0, 0, 0, position >= 0 && position < count - 1 ? height : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!isVertical(parent)) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Same rule as getItemOffsets, so a line is drawn only where space was reserved.
            if (position < 0 || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just below the child's bottom margin and adds translationY so the line
            // follows rows while they animate.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + height, paint);
        }
    }

    private static boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return !(manager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL;
    }
}
