/*
 * Builds an overlay toast. The builder fields hold the settings, each setter returns the builder
 * for chaining, and create ties the result to the activity of a PageControl. EventToast reads the
 * builder only when show runs, so changes made to the builder before show still apply. show builds
 * a rounded translucent box in code, holding an optional icon, the message and an optional text
 * button, and adds it to the activity's content frame. A delayed hideTask removes it after the
 * duration; dismiss cancels that task and detaches the view, and does nothing on later calls.
 */
package app.frame.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import navbar.PageControl;

/**
 * Builds a toast that can carry an icon and a button (ui.toastAndEvent). Unlike a system toast it
 * is laid over the page, so the button can be tapped; it goes away after its duration or when the
 * button is tapped, which then runs the button listener.
 */
public class EventToastBuilder {
    public String message;
    /**
     * The icon is drawn only when showIcon is true and icon is a non-zero resource id.
     */
    public boolean showIcon = false;
    public int icon;
    /**
     * Vertical placement only. show adds CENTER_HORIZONTAL to it, so Gravity.TOP, for example,
     * puts the toast below the 64dp top margin.
     */
    public int gravity = Gravity.BOTTOM;
    /**
     * Milliseconds.
     */
    public int duration = 2000;
    /**
     * A null or empty text shows no button.
     */
    public String buttonText;
    public View.OnClickListener buttonClickListener;

    public EventToastBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public EventToastBuilder setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        return this;
    }

    public EventToastBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public EventToastBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public EventToastBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public EventToastBuilder setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public EventToastBuilder setOnButtonClickListener(View.OnClickListener listener) {
        this.buttonClickListener = listener;
        return this;
    }

    public EventToast create(PageControl pageControl) {
        // pageControl must not be null; its activity supplies the views, the resources and the
        // content frame.
        return new EventToast(pageControl.getActivity(), this);
    }

    /**
     * The toast built; show adds it to the page's window.
     */
    public static class EventToast {
        public final Activity activity;
        public final EventToastBuilder builder;
        public View view;
        /**
         * A single Runnable instance, so dismiss can remove exactly the callback that show posted.
         */
        public final Runnable hideTask = new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };

        public EventToast(Activity activity, EventToastBuilder builder) {
            this.activity = activity;
            this.builder = builder;
        }

        public void show() {
            // A null or finishing activity shows nothing.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // android.R.id.content is the frame that holds the activity's layout. Adding the box
            // there lays it over the page, where its button can take taps.
            final ViewGroup content = activity.findViewById(android.R.id.content);
            if (content == null) {
                return;
            }
            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.HORIZONTAL);
            box.setGravity(Gravity.CENTER_VERTICAL);
            box.setPadding(dp(16), dp(12), dp(16), dp(12));
            GradientDrawable background = new GradientDrawable();
            // Alpha 0xCC makes the black about 80% opaque.
            background.setColor(0xCC000000);
            background.setCornerRadius(dp(8));
            box.setBackground(background);

            if (builder.showIcon && builder.icon != 0) {
                ImageView iconView = new ImageView(activity);
                iconView.setImageResource(builder.icon);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(20), dp(20));
                iconParams.rightMargin = dp(8);
                box.addView(iconView, iconParams);
            }
            TextView messageView = new TextView(activity);
            messageView.setText(builder.message);
            messageView.setTextColor(Color.WHITE);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Width 0 with weight 1 gives the message all the room left by the icon and the
            // button, so long text wraps instead of pushing the button off screen.
            box.addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            if (!TextUtils.isEmpty(builder.buttonText)) {
                TextView button = new TextView(activity);
                button.setText(builder.buttonText);
                button.setTextColor(0xFF4A90E2);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                button.setPadding(dp(16), 0, 0, 0);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toast is removed before the listener runs, and the listener gets the
                        // button view.
                        dismiss();
                        if (builder.buttonClickListener != null) {
                            builder.buttonClickListener.onClick(v);
                        }
                    }
                });
                box.addView(button);
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, builder.gravity | Gravity.CENTER_HORIZONTAL);
            params.leftMargin = dp(24);
            params.rightMargin = dp(24);
            params.topMargin = dp(64);
            params.bottomMargin = dp(64);
            // view is set before the box is posted, so hideTask and dismiss find it.
            view = box;
            content.addView(box, params);
            // A duration of zero or less falls back to 2000 ms.
            box.postDelayed(hideTask, builder.duration > 0 ? builder.duration : 2000);
        }

        public void dismiss() {
            if (view != null) {
                // Removing the pending hideTask keeps it from running again after the button has
                // already closed the toast.
                view.removeCallbacks(hideTask);
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // Clearing view turns any later dismiss, from the timer or the button, into a
                // no-op.
                view = null;
            }
        }

        private int dp(int value) {
            // Converts dp to pixels with the activity's display density and rounds the result; for
            // example, 16 dp at density 2.0 gives 32 px.
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    activity.getResources().getDisplayMetrics()));
        }
    }
}
