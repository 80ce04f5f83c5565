/*
 * Lets the user draw a new gesture twice and, when both drawings match, hands it to GestureEncoder
 * and closes with RESULT_OK. firstPattern carries the state between drawings: null means the next
 * drawing is the first, a list means the next one is compared with it. LockPatternView keeps each
 * finished drawing on screen until clearPattern runs from the handler, 300 ms after an accepted
 * first drawing and 1000 ms after an error. Pending clears are removed when a new drawing starts
 * and when the screen is destroyed.
 */
package com.quaralia.ui.component.lockpattern.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;

import app.lock.pattern.GestureEncoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a new gesture: the pattern (at least MIN_CELLS dots) is drawn twice, and when both match
 * it is saved and the screen closes with RESULT_OK.
 */
public class CreateGestureActivity extends FrmBaseActivity implements LockPatternView.OnPatternListener {

    /**
     * Only the first drawing is length-checked; e.g. three dots show the too-short error and
     * firstPattern stays null. A second drawing must equal the first, so it is as long.
     */
    public static final int MIN_CELLS = 4;

    public LockPatternView lockPatternView;
    public TextView tipView;
    /**
     * The first drawing, waiting to be confirmed; null before it.
     */
    public List<LockPatternView.Cell> firstPattern;
    /**
     * Bound to the main looper, so clearPattern runs on the UI thread that owns the view.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable clearPattern = new Runnable() {
        @Override
        public void run() {
            if (lockPatternView != null) {
                lockPatternView.clearPattern();
            }
        }
    };

    /**
     * Opened through its route, so the screen the app routes there (one that keeps the gesture on
     * the server) is the one that starts.
     */
    public static void go(Activity activity, int requestCode) {
        // The routed screen's result reaches the caller under requestCode.
        PageRouter.getsInstance().build("/activity/createGestureActivity").navigation(activity, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(createContentView());
        setTitle(getString(R.string.gesture_create_title));
    }

    public View createContentView() {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = (int) (32 * density);
        root.setPadding(padding, padding, padding, padding);

        tipView = new TextView(this);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        root.addView(tipView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // tipView has to exist before showTip writes to it.
        showTip(getString(R.string.gesture_draw_new), false);

        lockPatternView = new LockPatternView(this);
        // The activity gets both the start of each drawing and each finished drawing.
        lockPatternView.setOnPatternListener(this);
        LinearLayout.LayoutParams patternParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        patternParams.topMargin = (int) (24 * density);
        root.addView(lockPatternView, patternParams);
        return root;
    }

    public void showTip(String text, boolean error) {
        tipView.setText(text);
        tipView.setTextColor(error ? LockPatternView.COLOR_WRONG : Color.parseColor("#333333"));
    }

    public void showError(String message) {
        showTip(message, true);
        // setPattern only changes the colour; the wrong cells stay drawn in red until the clear
        // runs.
        lockPatternView.setPattern(LockPatternView.DisplayMode.WRONG);
        // An earlier pending clear is dropped so this one runs a full second after the error.
        handler.removeCallbacks(clearPattern);
        handler.postDelayed(clearPattern, 1000);
    }

    @Override
    public void onPatternStart() {
        // Stops a pending clear from wiping the drawing that has just started.
        handler.removeCallbacks(clearPattern);
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        if (firstPattern == null) {
            if (pattern.size() < MIN_CELLS) {
                showError(getString(R.string.gesture_too_short));
                return;
            }
            // Kept as its own list for the comparison with the second drawing.
            firstPattern = new ArrayList<>(pattern);
            showTip(getString(R.string.gesture_draw_again), false);
            handler.postDelayed(clearPattern, 300);
        } else if (firstPattern.equals(pattern)) {
            // Only the same dots in the same order match; e.g. (0,0),(0,1),(0,2),(1,2) twice
            // matches, the same dots in another order do not.
            savePattern(pattern);
        } else {
            // Back to the first drawing.
            firstPattern = null;
            // After a mismatch both drawings have to be made again.
            showError(getString(R.string.gesture_not_match));
        }
    }

    /**
     * Keeps the confirmed pattern for later checks and closes the screen.
     */
    public void savePattern(List<LockPatternView.Cell> pattern) {
        // Saving finishes before the result is set and the screen closes.
        GestureEncoder.savePattern(pattern);
        finishCreate();
    }

    public void finishCreate() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pending clears are removed so none runs after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
