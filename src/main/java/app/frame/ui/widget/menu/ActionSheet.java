/*
 * Keeps a title, an item list and listeners, and builds a new Dialog from them on every show,
 * first closing any sheet still open. show lays out rows in code: the title and items in a scroll
 * view that takes the spare height, then a separate cancel row, all in a full-width window
 * anchored at the bottom. Tapping an item closes the sheet and reports its index. The cancel row
 * reports onCancel(true), while back or a tap outside reports onCancel(false) through the dialog's
 * cancel listener. The listener fields are read at tap time, so changing them while a sheet is
 * open affects that sheet.
 */
package app.frame.ui.widget.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sheet of choices sliding up from the bottom: an optional title, one row per item and a cancel
 * row. The sheet can be shown again; setItems, addItems and addItem each set the rows it shows.
 */
public class ActionSheet {

    public final Activity activity;
    public String title;
    /**
     * Row labels in display order; the index given to item listeners is a position in this list.
     */
    public final List<String> items = new ArrayList<>();
    public OnItemClickListener itemClickListener;
    public OnCancelListener cancelListener;
    public Dialog dialog;

    public ActionSheet(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Replaces every row; null leaves the sheet with no items.
     */
    public void setItems(String[] items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(Arrays.asList(items));
        }
    }

    public void addItems(String... items) {
        // Replaces rather than appends: addItems("A", "B") followed by addItems("C") leaves only
        // C.
        setItems(items);
    }

    public void addItem(String item) {
        // Also a replacement, leaving exactly one row.
        setItems(new String[]{item});
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Wraps the listener into itemClickListener, so it replaces one set by setOnItemClickListener,
     * and null clears both.
     */
    public void setOnSheetItemClickListener(final OnSheetItemClickListener listener) {
        if (listener == null) {
            this.itemClickListener = null;
            return;
        }
        this.itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(int which, View view) {
                listener.onSheetItemClick(which, view);
            }
        };
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    public boolean isShowing() {
        // dialog keeps pointing at the last sheet after it closes, so the window's own state is
        // checked.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // An earlier sheet from this object is closed, so only one is open at a time.
        dismiss();
        final Dialog sheet = new Dialog(activity);
        // Called before setContentView, because window features must be requested before content
        // is added.
        sheet.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFF2F2F2);

        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = createRow(title, 0xFF999999, 13);
            list.addView(titleView);
            list.addView(createLine());
        }
        for (int i = 0; i < items.size(); i++) {
            final int which = i;
            TextView row = createRow(items.get(i), 0xFF333333, 16);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes this show's sheet, not the dialog field, which a later show may have
                    // replaced.
                    sheet.dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(which, v);
                    }
                }
            });
            list.addView(row);
            // Dividers go only between items; for example, 3 items get 2 lines.
            if (i < items.size() - 1) {
                list.addView(createLine());
            }
        }
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(list);
        // Height 0 with weight 1 gives the list the room the cancel row leaves, so many items
        // scroll while cancel stays visible.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        TextView cancel = createRow(activity.getString(android.R.string.cancel), 0xFF333333, 16);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 8dp gap lets the grey root background show between the list and the cancel row.
        cancelParams.topMargin = dp(8);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not fire the dialog's cancel listener, so the row reports
                // onCancel(true) itself and the cancel is not reported twice.
                sheet.dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel(true);
                }
            }
        });
        root.addView(cancel, cancelParams);

        sheet.setContentView(root);
        sheet.setCanceledOnTouchOutside(true);
        // Back and outside taps cancel the dialog, and they are reported with false.
        sheet.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (cancelListener != null) {
                    cancelListener.onCancel(false);
                }
            }
        });
        Window window = sheet.getWindow();
        if (window != null) {
            // A transparent window background removes the default dialog frame, so the rows reach
            // the screen edges.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        // Stored before show so that isShowing and dismiss refer to the new sheet.
        dialog = sheet;
        sheet.show();
    }

    private TextView createRow(String text, int color, int textSizeSp) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        row.setPadding(dp(16), dp(14), dp(16), dp(14));
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private View createLine() {
        View line = new View(activity);
        line.setBackgroundColor(0xFFE5E5E5);
        // The divider is 1 pixel tall, not 1 dp.
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return line;
    }

    /**
     * Converts dp to pixels with the activity's display density and rounds the result.
     */
    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics()));
    }

    public interface OnItemClickListener {
        void onItemClick(int which, View view);
    }

    /**
     * The item listener under another name.
     */
    public interface ItemClickListener extends OnItemClickListener {
    }

    public interface OnSheetItemClickListener {
        void onSheetItemClick(int position, View view);
    }

    public interface OnCancelListener {
        /**
         * @param byCancelButton true when the cancel row was tapped, false when the sheet was
         *                       closed by back or a tap outside
         */
        void onCancel(boolean byCancelButton);
    }
}
