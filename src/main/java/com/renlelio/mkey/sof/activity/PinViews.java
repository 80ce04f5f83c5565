/*
 * Static helpers that create views in code and add each one to its parent before returning it, so
 * the order of calls sets the order on screen: form first, then fields, then a row with its
 * buttons. Callers keep only the returned views, to read their text or attach listeners.
 */
package com.renlelio.mkey.sof.activity;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the simple forms of the key's PIN screens in code.
 */
class PinViews {

    static LinearLayout form(Context context, String title) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(context, 24);
        root.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /** A 6-digit hidden PIN field. */
    static EditText pinField(Context context, LinearLayout root, String hint) {
        EditText edit = field(context, root, hint, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Replaces any filters with a 6-character cap; digit entry comes from the number input
        // type.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        return edit;
    }

    static EditText field(Context context, LinearLayout root, String hint, int inputType) {
        EditText edit = new EditText(context);
        edit.setHint(hint);
        edit.setInputType(inputType);
        edit.setSingleLine(true);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Fields are stacked at full width with 12dp of space above each one.
        lp.topMargin = dp(context, 12);
        root.addView(edit, lp);
        return edit;
    }

    static Button button(Context context, LinearLayout row, String text) {
        Button button = new Button(context);
        button.setText(text);
        // Zero width with weight 1 splits the row equally among its buttons, e.g. two buttons take
        // half each.
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    static LinearLayout row(Context context, LinearLayout root) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(context, 16);
        root.addView(row, lp);
        return row;
    }

    static int dp(Context context, int value) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 12dp at density 2.625 is 31.5,
        // which gives 32.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
