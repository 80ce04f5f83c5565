package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.qmuiteam.qmui.R;

/**
 * Stand-in for the list popup of QMUI 1.x (com.qmuiteam.qmui.widget.popup.QMUIListPopup), which
 * the served QMUI 2.x no longer has. It shows an adapter's rows in a PopupWindow next to an
 * anchor view. A subclass may name a frame layout in getRootLayout(): the rows then go into its
 * view with id "box", and its "arrow_up" / "arrow_down" views, when present, point at the anchor.
 */
public class QMUIListPopup {

    private static final int DIRECTION_TOP = 0;
    private static final int DIRECTION_BOTTOM = 1;
    private static final int ANIM_GROW_FROM_LEFT = 1;
    private static final int ANIM_GROW_FROM_RIGHT = 2;

    public Context context;
    public BaseAdapter adapter;
    public int preferredDirection;
    public int animStyle;
    public View rootView;
    public View arrowUp;
    public View arrowDown;
    public PopupWindow popupWindow;

    /**
     * @param direction where the popup goes: 0 above the anchor, 1 below it, 2 below it without
     *                  an arrow
     */
    public QMUIListPopup(Context context, int direction, BaseAdapter adapter) {
        this.context = context;
        this.preferredDirection = direction;
        this.adapter = adapter;
    }

    /**
     * The layout that frames the list, or 0 for the list alone.
     */
    protected int getRootLayout() {
        return 0;
    }

    /**
     * Builds the popup: a list as wide as width that grows with its rows up to maxHeight.
     */
    public void create(int width, final int maxHeight, AdapterView.OnItemClickListener onItemClickListener) {
        ListView listView = new ListView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
            }
        };
        listView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setAdapter(adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setDivider(null);

        if (getRootLayout() != 0) {
            rootView = LayoutInflater.from(context).inflate(getRootLayout(), null, false);
            View box = findByName(rootView, "box");
            ((ViewGroup) (box instanceof ViewGroup ? box : rootView)).addView(listView);
            arrowUp = findByName(rootView, "arrow_up");
            arrowDown = findByName(rootView, "arrow_down");
        } else {
            rootView = listView;
        }

        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(rootView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * The popup's layout ids belong to the app's resources, so they are looked up by name.
     */
    private View findByName(View root, String idName) {
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return id != 0 ? root.findViewById(id) : null;
    }

    /**
     * 0 and any other value: grow from the centre; 1: from the left; 2: from the right.
     */
    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    public void setPreferredDirection(int direction) {
        this.preferredDirection = direction;
    }

    /**
     * Shows the popup centred under (or over) the anchor, kept inside the visible window; it
     * goes to the other side when the preferred side has no room.
     */
    public void show(View anchor) {
        Rect frame = new Rect();
        anchor.getWindowVisibleDisplayFrame(frame);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int anchorCenterX = location[0] + anchor.getWidth() / 2;

        setVisible(arrowUp, false);
        setVisible(arrowDown, false);
        measure(frame);
        int height = rootView.getMeasuredHeight();
        boolean roomAbove = location[1] - height >= frame.top;
        boolean roomBelow = location[1] + anchor.getHeight() + height <= frame.bottom;
        boolean below = preferredDirection == DIRECTION_TOP ? !roomAbove && roomBelow : roomBelow || !roomAbove;
        if (preferredDirection == DIRECTION_TOP || preferredDirection == DIRECTION_BOTTOM) {
            setVisible(below ? arrowUp : arrowDown, true);
            measure(frame);
        }
        int width = rootView.getMeasuredWidth();
        height = rootView.getMeasuredHeight();

        int x = Math.max(frame.left, Math.min(anchorCenterX - width / 2, frame.right - width));
        int y = below ? location[1] + anchor.getHeight() : location[1] - height;
        View arrow = below ? arrowUp : arrowDown;
        if (arrow != null && arrow.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) arrow.getLayoutParams()).leftMargin =
                    anchorCenterX - x - arrow.getMeasuredWidth() / 2;
        }

        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setAnimationStyle(animationFor(below));
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    private void measure(Rect frame) {
        rootView.measure(View.MeasureSpec.makeMeasureSpec(frame.width(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(frame.height(), View.MeasureSpec.AT_MOST));
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private int animationFor(boolean below) {
        if (animStyle == ANIM_GROW_FROM_LEFT) {
            return below ? R.style.QMUI_Animation_PopDownMenu_Left : R.style.QMUI_Animation_PopUpMenu_Left;
        }
        if (animStyle == ANIM_GROW_FROM_RIGHT) {
            return below ? R.style.QMUI_Animation_PopDownMenu_Right : R.style.QMUI_Animation_PopUpMenu_Right;
        }
        return below ? R.style.QMUI_Animation_PopDownMenu_Center : R.style.QMUI_Animation_PopUpMenu_Center;
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
