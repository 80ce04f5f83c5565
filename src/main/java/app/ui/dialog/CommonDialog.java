/*
 * Builder collects texts, listeners and flags through chained setters, and create() turns them
 * into a CommonDialog whose whole view tree is built in code. That tree is a vertical content
 * column inside a rounded white frame, with the close icon layered over the frame's top-end
 * corner. Buttons come from the helper button(), which returns null for an empty text, so every
 * later step tests each button for null before placing it. The window is then made transparent and
 * sized to a share of the screen width, so only the rounded frame shows. Builder fields are read
 * when create() runs, except that the close icon reads negativeListener from the builder when it
 * is tapped.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.mobileframenew.mshield.shandong.R;

/**
 * The app's plain dialog: optional icon, title and message, and up to three buttons. A button is
 * shown only when it has a text; a tap runs its listener (which may be null) and then closes the
 * dialog. Layout style 0 puts the buttons in a row; style 1 stacks the positive button above the
 * negative one (id btn_cancel) and adds a close icon (id iv_cancel) in the corner that gives the
 * negative listener BUTTON_NEUTRAL.
 */
public class CommonDialog extends Dialog {

    /**
     * The title bar has to be removed before any content is set; this holds because create() calls
     * setContentView only after construction.
     */
    public CommonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Fields are public and read when create() runs, so they can be set directly as well as
     * through the setters; each setter returns this for chaining.
     */
    public static class Builder {
        public final Context context;
        public String title;
        public String message;
        public int iconId;
        /**
         * True by default; create() applies this one flag to both the back key and touches outside
         * the window.
         */
        public boolean cancelable = true;
        /**
         * 1 selects the stacked layout; any other value, including the default 0, gives the row.
         */
        public int layoutStyle;
        public String positiveText;
        public String neutralText;
        public String negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener neutralListener;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 0 shows no icon.
         */
        public Builder setIcon(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setLayoutStyle(int layoutStyle) {
            this.layoutStyle = layoutStyle;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            neutralText = text;
            neutralListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * textId 0 uses the system's "Cancel".
         */
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textId != 0 ? textId : android.R.string.cancel), listener);
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        /**
         * Each call builds a fresh dialog and view tree from the current fields, so one builder
         * can create several dialogs and no views are shared between them.
         */
        public CommonDialog create() {
            final CommonDialog dialog = new CommonDialog(context);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }

            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);
            // Example at density 2.0: 40 px on the left, top and right, and 32 px at the bottom.
            int padding = dp(20);
            content.setPadding(padding, padding, padding, dp(16));

            // setAdjustViewBounds below keeps the image's aspect ratio when it is scaled to fit.
            if (iconId != 0) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(iconId);
                icon.setAdjustViewBounds(true);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = dp(12);
                content.addView(icon, lp);
            }
            // TextUtils.isEmpty treats null and "" alike, so an unset title adds no view and
            // leaves no gap; the message below follows the same rule.
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextColor(Color.parseColor("#222222"));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = dp(10);
                content.addView(titleView, lp);
            }
            if (!TextUtils.isEmpty(message)) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextColor(Color.parseColor("#555555"));
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // Long texts (a stack trace) scroll inside the dialog.
                messageView.setMaxLines(15);
                messageView.setVerticalScrollBarEnabled(true);
                // Without the movement method, text beyond 15 lines would be cut off with no way
                // to drag it into view.
                messageView.setMovementMethod(new ScrollingMovementMethod());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = dp(16);
                content.addView(messageView, lp);
            }

            // Only the positive button gets the primary colours. Any of the three may be null here
            // when its text is empty.
            Button positive = button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE, true);
            Button neutral = button(dialog, neutralText, neutralListener, DialogInterface.BUTTON_NEUTRAL, false);
            Button negative = button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE, false);
            if (negative != null) {
                // The id is given in both layout styles, so code holding the dialog can find the
                // negative button by id.
                negative.setId(R.id.btn_cancel);
            }
            // Stacked layout: full-width 44 dp buttons in positive, neutral, negative order from
            // top to bottom, each with a 6 dp gap above.
            if (layoutStyle == 1) {
                for (Button b : new Button[]{positive, neutral, negative}) {
                    if (b != null) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, dp(44));
                        lp.topMargin = dp(6);
                        content.addView(b, lp);
                    }
                }
            } else {
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                // The row reverses that order, so the positive button ends at the end side. Width
                // 0 with weight 1 splits the row equally: two buttons each take half of what
                // remains after their 4 dp side margins.
                for (Button b : new Button[]{negative, neutral, positive}) {
                    if (b != null) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(44), 1);
                        lp.leftMargin = dp(4);
                        lp.rightMargin = dp(4);
                        row.addView(b, lp);
                    }
                }
                // An empty row is not added, so a dialog without buttons has no blank strip.
                if (row.getChildCount() > 0) {
                    content.addView(row, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }

            // The frame carries the rounded background because the window's own background is
            // cleared below, and it lets the close icon overlap the content.
            FrameLayout root = new FrameLayout(context);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(dp(8));
            root.setBackground(background);
            root.addView(content, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            ImageView close = new ImageView(context);
            close.setId(R.id.iv_cancel);
            close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            close.setPadding(dp(8), dp(8), dp(8), dp(8));
            // The icon is built in every layout but shown only for style 1 with a negative button.
            close.setVisibility(layoutStyle == 1 && negative != null ? View.VISIBLE : View.GONE);
            // Reports BUTTON_NEUTRAL rather than BUTTON_NEGATIVE, so the negative listener can
            // tell the icon from the button. The builder's negativeListener is read at tap time,
            // so a later setNegativeButton on the same builder changes what an already created
            // dialog's icon calls.
            close.setOnClickListener(v -> {
                if (negativeListener != null) {
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                }
                dialog.dismiss();
            });
            root.addView(close, new FrameLayout.LayoutParams(dp(40), dp(40), Gravity.TOP | Gravity.END));

            dialog.setContentView(root);
            // Example for the width: 1080 px × 0.85 = 918 px, truncated to an int by the cast.
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background lets the frame's rounded corners show instead of
                // the theme's dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
                window.setAttributes(params);
            }
            return dialog;
        }

        /**
         * Returns null for a null or empty text, which callers treat as no button. The click runs
         * the caller's listener with this dialog and which, then always dismisses, so a listener
         * cannot keep the dialog open.
         */
        private Button button(final Dialog dialog, String text, final DialogInterface.OnClickListener listener,
                              final int which, boolean primary) {
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            Button button = new Button(context);
            button.setText(text);
            button.setAllCaps(false);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(4));
            if (primary) {
                background.setColor(Color.parseColor("#2F6FD8"));
                button.setTextColor(Color.WHITE);
            } else {
                background.setColor(Color.parseColor("#F0F0F0"));
                button.setTextColor(Color.parseColor("#333333"));
            }
            button.setBackground(background);
            // A row of three leaves about 70 dp each: the theme's padding would wrap a four-character word.
            button.setPadding(0, 0, 0, 0);
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                dialog.dismiss();
            });
            return button;
        }

        /**
         * Converts dp to pixels with the context's density and truncates toward zero: dp(44) at
         * density 2.75 is 121.0, giving 121, and dp(8) at 1.5 gives 12.
         */
        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }
}
