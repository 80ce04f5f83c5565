/*
 * Builds a small progress dialog in code, with no layout resource. Builder collects the message
 * and the two cancel flags. create() assembles a centred vertical LinearLayout that holds a
 * ProgressBar and, when the message is not empty, a TextView, then wraps it in a LoadingDialog
 * with no title.
 */
package com.quaralia.appboot.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small progress dialog: a spinner with an optional message below it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {
        public Context context;
        public String message;
        /**
         * By default the back key closes the dialog and a touch outside does not.
         */
        public boolean isCancelable = true;
        public boolean isCancelOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Whether the back key closes the dialog.
         */
        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        /**
         * Whether a touch outside the dialog closes it.
         */
        public Builder setCancelOutside(boolean isCancelOutside) {
            this.isCancelOutside = isCancelOutside;
            return this;
        }

        public LoadingDialog create() {
            // Converts 20 dp to pixels for the screen density. At density 2.0 this gives 40 px
            // around the content and 20 px above the message.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    context.getResources().getDisplayMetrics());
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(context));
            if (!TextUtils.isEmpty(message)) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setGravity(Gravity.CENTER);
                messageView.setPadding(0, padding / 2, 0, 0);
                layout.addView(messageView);
            }
            LoadingDialog dialog = new LoadingDialog(context);
            // Must come before setContentView, because Android refuses a window feature request
            // once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            dialog.setCancelable(isCancelable);
            // Kept after setCancelable: passing true here also makes the dialog cancelable, so
            // isCancelOutside true overrides isCancelable false.
            dialog.setCanceledOnTouchOutside(isCancelOutside);
            return dialog;
        }
    }
}
