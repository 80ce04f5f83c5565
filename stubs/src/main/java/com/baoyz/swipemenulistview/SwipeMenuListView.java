package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview.SwipeMenuListView), which no
 * reachable registry serves: a ListView whose rows can be swiped open to show a menu that a
 * SwipeMenuCreator fills. The app's creator (FrmListActivity.create) puts no items in the menu,
 * so no row has a menu to open and the list behaves as a plain ListView; it keeps the creator
 * and the menu-item listener it is given.
 */
public class SwipeMenuListView extends ListView {

    public SwipeMenuCreator menuCreator;
    public OnMenuItemClickListener onMenuItemClickListener;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * Told when an item of a row's opened menu is tapped; true closes the menu.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
