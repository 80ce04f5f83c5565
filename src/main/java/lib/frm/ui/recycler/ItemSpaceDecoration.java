/*
 * Adds a bottom offset of spaceDp, in pixels, to each item above the final row, using the grid's
 * span count to find where that row starts.
 */
package lib.frm.ui.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Empty gap (nothing drawn) below every row of a list or grid except the last row.
 */
public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {

    public static final float DEFAULT_SPACE_DP = 1f;

    /**
     * Gap in dp.
     */
    public final float spaceDp;

    public ItemSpaceDecoration() {
        this(DEFAULT_SPACE_DP);
    }

    public ItemSpaceDecoration(float spaceDp) {
        this.spaceDp = spaceDp;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        int span = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            span = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // With 8 items in 3 spans, 8 - (7 % 3) - 1 = 6, so items 6 and 7 form the last row; a
        // position of -1 (not bound) never gets the gap.
        int lastRowStart = count - ((count - 1) % span) - 1;
        // Rounds to the nearest pixel: 1dp at density 2.75 gives 2.75 + 0.5 = 3.25, so 3px.
        int space = (int) (spaceDp * view.getResources().getDisplayMetrics().density + 0.5f);
        outRect.set(0, 0, 0, position >= 0 && position < lastRowStart ? space : 0);
    }
}
