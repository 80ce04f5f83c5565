/*
 * Builds and shows a drop-down menu anchored to a view: one tappable row per text, with an icon
 * loaded by Glide when iconUrls has a non-empty entry at that index. The constructor only stores
 * inputs. show() builds every view and keeps the PopupWindow in popupWindow, which the row click
 * handlers and dismiss() use. The icon tint is applied while rows are built, so setIconFilterColor
 * must be called before show().
 */
package app.frame.ui.widget.menu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Drop-down menu under the navigation bar, at its right end: one row per text, each with its icon
 * (an address, optionally tinted with the filter colour) when icons are given. A tap closes the
 * menu and reports the row.
 */
public class PopWindow {
    public final Activity activity;
    public final View anchor;
    public final String[] texts;
    public final String[] iconUrls;
    public final OnSelectListener listener;
    /**
     * Tint of the icons; 0 leaves them as they are.
     */
    public int iconFilterColor = 0;
    public PopupWindow popupWindow;

    public PopWindow(Activity activity, View anchor, String[] texts, String[] iconUrls, OnSelectListener listener) {
        this.activity = activity;
        this.anchor = anchor;
        // A null array becomes empty, so show() loops without a null check and shows an empty
        // list.
        this.texts = texts == null ? new String[0] : texts;
        this.iconUrls = iconUrls;
        this.listener = listener;
    }

    public void setIconFilterColor(int iconFilterColor) {
        this.iconFilterColor = iconFilterColor;
    }

    /**
     * Does nothing without a live activity or an anchor, since there is nothing to attach the
     * popup to.
     */
    public void show() {
        if (activity == null || activity.isFinishing() || anchor == null) {
            return;
        }
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        list.setPadding(0, dp(4), 0, dp(4));

        // The last argument makes the window focusable; with setOutsideTouchable, a tap outside
        // closes it.
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setElevation(dp(4));

        for (int i = 0; i < texts.length; i++) {
            // Copied into a final local so each click listener reports its own row index.
            final int which = i;
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), dp(12), dp(24), dp(12));
            row.setMinimumWidth(dp(140));
            // Example: with three texts and two icon addresses, row 2 fails i < iconUrls.length
            // and shows text only.
            if (iconUrls != null && i < iconUrls.length && !TextUtils.isEmpty(iconUrls[i])) {
                ImageView icon = new ImageView(activity);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(20), dp(20));
                iconParams.rightMargin = dp(12);
                row.addView(icon, iconParams);
                if (iconFilterColor != 0) {
                    // SRC_IN recolours the icon's opaque pixels and keeps its shape. The filter is
                    // set on the view, so it also applies to the image Glide loads later.
                    icon.setColorFilter(iconFilterColor, PorterDuff.Mode.SRC_IN);
                }
                Glide.with(activity).load(iconUrls[i]).into(icon);
            }
            TextView text = new TextView(activity);
            text.setText(texts[i]);
            text.setTextColor(0xFF333333);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.addView(text);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the menu before reporting, so the listener runs with the menu already
                    // gone.
                    popupWindow.dismiss();
                    if (listener != null) {
                        listener.onSelect(which);
                    }
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Drops below the anchor, aligned to its end edge, and the negative x offset shifts it 8
        // dp left.
        popupWindow.showAsDropDown(anchor, -dp(8), 0, Gravity.END);
    }

    public void dismiss() {
        // Acts only on a window that exists and is showing, so it may be called before show() or
        // twice.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Rounds dp to pixels at the display density; for example, 16 dp at density 2.0 gives 32 px.
     * Needs a non-null activity, which show() checks first.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics()));
    }
}
