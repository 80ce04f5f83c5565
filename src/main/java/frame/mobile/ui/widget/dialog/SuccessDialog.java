/*
 * Builds an AlertDialog around a centred vertical layout holding an optional picture and two text
 * lines, with at most one positive button. The setters only store values on the builder; nothing
 * is laid out until build reads them all, so setter order does not matter and each build call
 * makes a new dialog with new views from the current values.
 */
package frame.mobile.ui.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Dialog telling that an operation succeeded: a picture, a title, a subtitle and one confirm
 * button, built through {@link SuccessDialogBuilder}.
 */
public class SuccessDialog {

    public static class SuccessDialogBuilder {
        private final Context context;
        /**
         * Starts true; build applies it both to back-key cancelling and to touches outside the
         * dialog, so this one switch controls both.
         */
        private boolean cancelable = true;
        /**
         * Zero, the default, means no picture: build then adds no ImageView at all.
         */
        private int imageResId;
        private String title;
        private String subtitle;
        private String confirmText;
        private DialogInterface.OnClickListener confirmListener;

        public SuccessDialogBuilder(Context context) {
            this.context = context;
        }

        public SuccessDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public SuccessDialogBuilder setImage(int imageResId) {
            this.imageResId = imageResId;
            return this;
        }

        public SuccessDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SuccessDialogBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        /**
         * The listener runs when the button is pressed; the dialog closes either way.
         */
        public SuccessDialogBuilder setConfirmButton(String text, DialogInterface.OnClickListener listener) {
            this.confirmText = text;
            this.confirmListener = listener;
            return this;
        }

        public AlertDialog build() {
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);
            int padding = dp(24);
            // Bottom padding is 8dp rather than 24dp, so the text sits closer to whatever the
            // dialog shows below the custom view.
            content.setPadding(padding, padding, padding, dp(8));

            if (imageResId != 0) {
                ImageView image = new ImageView(context);
                image.setImageResource(imageResId);
                content.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            // The title and subtitle views are always added; text() hides one whose value is null
            // or empty, so an unset subtitle takes no space.
            content.addView(text(title, 18, Color.parseColor("#333333")));
            content.addView(text(subtitle, 14, Color.parseColor("#999999")));

            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setView(content)
                    .setCancelable(cancelable);
            // A null or empty confirm text leaves the dialog with no button, and the listener is
            // then never used; with cancelable false, such a dialog can only be closed by code
            // holding the returned instance.
            if (!TextUtils.isEmpty(confirmText)) {
                builder.setPositiveButton(confirmText, confirmListener);
            }
            AlertDialog dialog = builder.create();
            // This is set after create because AlertDialog.Builder has no outside-touch setting;
            // it belongs to the dialog itself.
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }

        /**
         * Makes one centred text line sized in scaled pixels, so it follows the user's font-size
         * setting; the 12dp top padding spaces it from the view above.
         */
        private TextView text(String value, int sizeSp, int color) {
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            view.setTextColor(color);
            view.setText(value);
            view.setPadding(0, dp(12), 0, 0);
            view.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
            return view;
        }

        /**
         * Converts density-independent pixels to device pixels, truncating the fraction: at
         * density 2.0, dp(24) gives 48; at 1.33, it gives 31 rather than 31.92.
         */
        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }
}
