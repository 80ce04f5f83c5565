/*
 * The constructor builds the whole view tree in code and sizes the window; the setters then only
 * change those views. The tree is a rounded white column holding the hidden icon, the message, a
 * horizontal bar and a right-aligned progress line. The bar's max is 100 unless a caller changes
 * it through the public progressBar, and updateProgress reads it back on each call, so the
 * percentage follows a new max. reset and setIndeterminate(true) clear the progress line, and
 * updateProgress writes it.
 */
package app.ui.dialog.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Download progress dialog: an optional icon, a message, a bar, and under it the amount done out
 * of the total ("3.2/12.5") with the percentage. When the total is unknown the bar runs
 * indeterminate.
 */
public class ProgressDialog extends Dialog {
    public final ImageView iconView;
    public final TextView messageView;
    public final ProgressBar progressBar;
    public final TextView progressText;

    /**
     * FEATURE_NO_TITLE is requested before setContentView further down, the order Dialog requires.
     */
    public ProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(20);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        // Here the background sits on the content view itself, and the window's own background is
        // made transparent below so the rounded corners show.
        content.setBackground(background);

        iconView = new ImageView(context);
        iconView.setAdjustViewBounds(true);
        // Hidden until setIcon gets a non-zero id, so a dialog without an icon leaves no gap; GONE
        // also drops its 12 dp margin from the layout.
        iconView.setVisibility(View.GONE);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams.bottomMargin = dp(12);
        content.addView(iconView, iconParams);

        messageView = new TextView(context);
        messageView.setTextColor(Color.parseColor("#333333"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setGravity(Gravity.CENTER);
        content.addView(messageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = dp(16);
        content.addView(progressBar, barParams);

        progressText = new TextView(context);
        progressText.setTextColor(Color.parseColor("#888888"));
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        progressText.setGravity(Gravity.END);
        content.addView(progressText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // 80% of the screen width: 1080 px gives 864 px.
            params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setAttributes(params);
        }
    }

    /**
     * 0 shows no icon.
     */
    public void setIcon(int iconId) {
        if (iconId == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageResource(iconId);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public int getMax() {
        return progressBar.getMax();
    }

    public void setIndeterminate(boolean indeterminate) {
        progressBar.setIndeterminate(indeterminate);
        // Only switching on clears the text; switching off keeps whatever updateProgress last
        // wrote.
        if (indeterminate) {
            progressText.setText("");
        }
    }

    /**
     * Back to an empty, determinate bar.
     */
    public void reset() {
        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);
        progressText.setText("");
    }

    /**
     * progress is out of getMax(); total is the whole size in the unit shown to the user.
     */
    public void updateProgress(int progress, double total) {
        // Forces determinate mode, so a call made after setIndeterminate(true) shows the numbers
        // again.
        progressBar.setIndeterminate(false);
        progressBar.setProgress(progress);
        // max is at least 1 so the divisions below never divide by zero. Example with max 100,
        // progress 40 and total 12.5: done is 12.5 × 40 / 100 = 5.0, and the text reads "5.0/12.5
        // 40%". The percentage uses integer division, so it truncates.
        int max = Math.max(1, progressBar.getMax());
        double done = total * progress / max;
        // Locale.getDefault() decides the decimal mark, so some locales show 5,0 instead of 5.0.
        progressText.setText(String.format(Locale.getDefault(), "%.1f/%.1f  %d%%", done, total, progress * 100 / max));
    }

    /**
     * Uses the dialog's own context for density and truncates toward zero, like CommonDialog's
     * helper.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
