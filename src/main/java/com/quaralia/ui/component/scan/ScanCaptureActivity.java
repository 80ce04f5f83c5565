package com.quaralia.ui.component.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * QR code scanner screen. It shows the viewfinder and returns the first decoded text under
 * SCAN_RESULT with RESULT_OK; leaving it without a code returns RESULT_CANCELED. The camera and the
 * decoder are a device outside this app: they are reached through codeSource, which is started
 * while the screen is in front and reports each decoded text to onDecoded (a test installs one
 * that hands over the text it chooses).
 */
public class ScanCaptureActivity extends FrmBaseActivity {

    public static final int REQUEST_CODE = 0x2001;
    public static final String SCAN_RESULT = "scan_result";

    /**
     * Delivers decoded codes while started.
     */
    public interface CodeSource {
        void start(ScanCaptureActivity activity);

        void stop();
    }

    public static CodeSource codeSource;

    public static void go(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ScanCaptureActivity.class), REQUEST_CODE);
    }

    public static void go(Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), ScanCaptureActivity.class), REQUEST_CODE);
    }

    public static void go(android.app.Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), ScanCaptureActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(createContentView());
        setTitle(getString(R.string.scan_title));
    }

    public View createContentView() {
        float density = getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.parseColor("#CC000000"));

        View frame = new View(this);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.TRANSPARENT);
        border.setStroke((int) (2 * density), Color.parseColor("#2F6FD8"));
        frame.setBackground(border);
        int size = (int) (240 * density);
        root.addView(frame, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        TextView tip = new TextView(this);
        tip.setText(getString(R.string.scan_tip));
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tip.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        tipParams.topMargin = size / 2 + (int) (32 * density);
        root.addView(tip, tipParams);
        return root;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (codeSource != null) {
            codeSource.start(this);
        }
    }

    @Override
    protected void onPause() {
        if (codeSource != null) {
            codeSource.stop();
        }
        super.onPause();
    }

    /**
     * Returns the decoded text to the caller; empty results are ignored and scanning goes on.
     */
    public void onDecoded(String text) {
        if (text == null || text.isEmpty() || isFinishing()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(SCAN_RESULT, text);
        setResult(RESULT_OK, data);
        finish();
    }
}
