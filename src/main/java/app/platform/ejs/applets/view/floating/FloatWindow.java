/*
 * Puts a floating bubble over other apps through the WindowManager and, on tap, a second
 * full-screen window holding the applet list beside it. show adds the bubble, expand adds the list
 * window, collapse removes only the list, and dismiss collapses before removing the bubble, so
 * expand does nothing until show has succeeded. The bubble's touch listener, settle and expand all
 * share bubbleParams: dragging moves it, releasing snaps it to a side and sets atLeft, and expand
 * places the list from its y and side. The showing and expanded flags keep repeated calls from
 * adding or removing a window twice.
 */
package app.platform.ejs.applets.view.floating;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ejs.R;
import com.quaralia.ejs.zenrafen.bean.FloatBean;
import com.quaralia.view.list.listener.OnItemClickListener;

import floatwindow.adapter.FloatAdapter;

import java.util.List;

/**
 * The floating applet bubble, drawn over other apps (needs the overlay permission). The bubble
 * can be dragged and settles at the nearer side edge; a tap opens the list of floating applets
 * beside it (FloatAdapter, mirrored on the left edge), where a row opens its applet and its close
 * button removes it. A tap outside the list closes the list again.
 */
public class FloatWindow {

    /**
     * Receives onFloatShow after the bubble is added, onFloatDismiss after it is removed, and the
     * bean at the tapped row for a row tap or its close button.
     */
    public interface FloatListener {
        void onFloatShow();

        void onFloatDismiss();

        void onItemClick(FloatBean bean);

        void onItemClose(FloatBean bean);
    }

    public final Application application;
    /**
     * Held by reference: the adapter draws this same list, and refresh redraws it after
     * onItemClose, so a removal the listener makes there shows at once.
     */
    public final List<FloatBean> beans;
    public final FloatListener listener;
    public final WindowManager windowManager;

    public View bubbleView;
    /**
     * Bubble position in pixels from the top-left corner, written by dragging and settle and read
     * by expand for the list's top margin.
     */
    public WindowManager.LayoutParams bubbleParams;
    public FrameLayout panelView;
    public RecyclerView listView;
    public FloatAdapter adapter;
    /**
     * Set only after addView succeeds; expanded likewise turns true only once the list window is
     * added.
     */
    public boolean showing = false;
    public boolean expanded = false;
    /**
     * Side the bubble sits at: true for the left edge.
     */
    public boolean atLeft = false;

    public FloatWindow(Application application, List<FloatBean> beans, FloatListener listener) {
        this.application = application;
        this.beans = beans;
        this.listener = listener;
        this.windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (showing || windowManager == null) {
            return;
        }
        // Starts at the right edge, matching the default atLeft of false; for example at 1080x2340
        // and density 3, dp(52) is 156, so x is 924 and y is 1170.
        bubbleView = createBubble();
        bubbleParams = createParams(dp(52), dp(52));
        bubbleParams.gravity = Gravity.TOP | Gravity.START;
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        bubbleParams.x = metrics.widthPixels - dp(52);
        bubbleParams.y = metrics.heightPixels / 2;
        // When adding fails, showing stays false and onFloatShow is not called, so show can be
        // tried again.
        try {
            windowManager.addView(bubbleView, bubbleParams);
        } catch (RuntimeException e) {
            // No overlay permission after all.
            e.printStackTrace();
            return;
        }
        showing = true;
        if (listener != null) {
            listener.onFloatShow();
        }
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        // Closing the list first keeps the list window from outliving the bubble.
        collapse();
        try {
            windowManager.removeView(bubbleView);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // With the view cleared, updateBubble does nothing after dismissal.
        bubbleView = null;
        showing = false;
        if (listener != null) {
            listener.onFloatDismiss();
        }
    }

    /**
     * Opens the applet list beside the bubble.
     */
    public void expand() {
        if (!showing || expanded) {
            return;
        }
        panelView = new FrameLayout(application);
        // The dim backdrop fills the screen, so a tap outside the list lands here and closes it.
        panelView.setBackgroundColor(0x33000000);
        panelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
            }
        });
        listView = new RecyclerView(application);
        listView.setLayoutManager(new LinearLayoutManager(application));
        // atLeft comes from the last settle; the side is fixed for this opening and changes only
        // when the list is reopened.
        adapter = atLeft ? new FloatAdapter.LeftFloatAdapter(application, beans)
                : new FloatAdapter.RightFloatAdapter(application, beans);
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter a, View view, int position) {
                // Positions are checked against the current list, since it can change while the
                // list is open.
                if (listener != null && position >= 0 && position < beans.size()) {
                    listener.onItemClick(beans.get(position));
                }
            }
        });
        adapter.setCloseListener(new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter a, View view, int position) {
                if (listener != null && position >= 0 && position < beans.size()) {
                    listener.onItemClose(beans.get(position));
                }
                // Redrawing after a close also collapses the list once it has become empty.
                refresh();
            }
        });
        listView.setAdapter(adapter);
        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | (atLeft ? Gravity.START : Gravity.END));
        // The list starts 8dp above the bubble's top, clamped at 0; with y of 1170 and density 3
        // the margin is 1146.
        listParams.topMargin = Math.max(bubbleParams.y - dp(8), 0);
        // 60dp leaves the 52dp bubble clear with an 8dp gap.
        listParams.leftMargin = atLeft ? dp(60) : 0;
        listParams.rightMargin = atLeft ? 0 : dp(60);
        panelView.addView(listView, listParams);

        WindowManager.LayoutParams params = createParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        try {
            windowManager.addView(panelView, params);
            // On failure expanded stays false and the backdrop is dropped, so a later tap tries
            // expand again.
            expanded = true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            panelView = null;
        }
    }

    /**
     * Closes the applet list; the bubble stays.
     */
    public void collapse() {
        // Also reached from dismiss and from the start of a drag, so it must tolerate being called
        // when nothing is open.
        if (!expanded) {
            return;
        }
        try {
            windowManager.removeView(panelView);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Clearing the adapter makes refresh skip the redraw while the list is closed.
        panelView = null;
        listView = null;
        adapter = null;
        expanded = false;
    }

    /**
     * Shows the list's current content.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (expanded && beans.isEmpty()) {
            collapse();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public View createBubble() {
        FrameLayout bubble = new FrameLayout(application);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.WHITE);
        background.setStroke(dp(1), 0x1A000000);
        bubble.setBackground(background);
        ImageView logo = new ImageView(application);
        logo.setImageResource(R.drawable.ic_midevik_float2);
        int padding = dp(12);
        bubble.addView(logo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        bubble.setPadding(padding, padding, padding, padding);

        // Movement within the system touch slop still counts as a tap, so small finger jitter does
        // not start a drag.
        final int touchSlop = ViewConfiguration.get(application).getScaledTouchSlop();
        bubble.setOnTouchListener(new View.OnTouchListener() {
            float downX;
            float downY;
            int startX;
            int startY;
            boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    // Records the raw touch point and the starting position; returning true keeps
                    // the later move and up events coming to this listener.
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = bubbleParams.x;
                        startY = bubbleParams.y;
                        dragging = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                            dragging = true;
                            // The open list is anchored to the old position, so it is closed as
                            // soon as a drag begins.
                            collapse();
                        }
                        if (dragging) {
                            bubbleParams.x = startX + (int) dx;
                            // Only y is clamped here, at 0; x may leave the screen until settle
                            // snaps it back.
                            bubbleParams.y = Math.max(startY + (int) dy, 0);
                            updateBubble();
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A drag ends in settle even when cancelled; an undragged up toggles the
                        // list, and an undragged cancel does nothing.
                        if (dragging) {
                            settle();
                        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            if (expanded) {
                                collapse();
                            } else {
                                expand();
                            }
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        return bubble;
    }

    /**
     * Moves the bubble to the nearer side edge.
     */
    public void settle() {
        int screenWidth = application.getResources().getDisplayMetrics().widthPixels;
        // Compares the bubble's centre with the screen's middle: at width 1080 and bubble width
        // 156, x of 300 gives centre 378, below 540, so it goes left to x 0; x of 700 gives 778
        // and goes right to x 924.
        int center = bubbleParams.x + bubbleParams.width / 2;
        atLeft = center < screenWidth / 2;
        bubbleParams.x = atLeft ? 0 : screenWidth - bubbleParams.width;
        updateBubble();
    }

    public void updateBubble() {
        if (bubbleView == null) {
            return;
        }
        try {
            // A layout update on a window that is no longer attached is caught and only logged.
            windowManager.updateViewLayout(bubbleView, bubbleParams);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    public WindowManager.LayoutParams createParams(int width, int height) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Android O and later require the overlay window type; older versions use the phone type.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so keys and input go to the app beneath; layout in screen places
        // coordinates from the screen's corner.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.width = width;
        params.height = height;
        params.gravity = Gravity.TOP | Gravity.START;
        return params;
    }

    public int dp(int value) {
        // Rounds to whole pixels; at density 2.75, 52dp becomes 143.
        return Math.round(value * application.getResources().getDisplayMetrics().density);
    }
}
