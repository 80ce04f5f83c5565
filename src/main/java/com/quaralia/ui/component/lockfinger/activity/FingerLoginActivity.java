/*
 * Shows a fingerprint prompt and acts on the result according to the verifyMode extra set by one
 * of the three go methods. onCreate reads the mode and an optional target class name, builds the
 * view in code, and hides the nav-bar back button in the two lock modes. The reader starts in
 * onResume and is cancelled in onPause. cancellationSignal is shared by startListening,
 * stopListening and the callback, so an error caused by cancelling is not shown. A recognised
 * finger runs onVerified, which clears the static flag j and then opens the target, sets RESULT_OK
 * or just finishes.
 */
package com.quaralia.ui.component.lockfinger.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.core.context.AppContext;
import app.lock.pattern.type.GestureType;

/**
 * Fingerprint check. Opened as the lock after a stay in the background (FINGER), at start-up
 * before the page start-up leads to (LOGIN), or from the settings before the fingerprint lock is
 * switched (VERIFY, result under request code GestureType.FINGER). The reader listens while the
 * screen is in front. The lock and start-up checks cannot be left with back (the app goes to the
 * background); their way out is logging in again with the password.
 */
public class FingerLoginActivity extends FrmBaseActivity {

    /**
     * Set while the app waits to be locked with this screen after a stay in the background.
     */
    public static boolean j;

    /**
     * Used only when the intent has no "verifyMode" extra; onCreate overwrites it before the
     * layout or the nav bar read it.
     */
    public int verifyMode = GestureType.FINGER;
    /**
     * Stays null when the "target" extra is absent or the class cannot be loaded; a LOGIN success
     * then only finishes.
     */
    public Class<?> target;

    public TextView tipView;
    public TextView passwordView;
    /**
     * Signal of the listen in progress, or null when none runs. The callback compares its own
     * signal with this field to tell a current error from one caused by cancelling.
     */
    public CancellationSignal cancellationSignal;

    public static void go(Activity activity) {
        Intent intent = new Intent(activity, FingerLoginActivity.class);
        intent.putExtra("verifyMode", GestureType.FINGER);
        activity.startActivity(intent);
    }

    public static void go(Context context, Class<?> target) {
        Intent intent = new Intent(context, FingerLoginActivity.class);
        intent.putExtra("verifyMode", GestureType.LOGIN);
        // The class travels as its name and is loaded again with Class.forName in onCreate.
        intent.putExtra("target", target.getName());
        // Starting an activity from a context that is not an Activity needs a new task, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void goForResult(Activity activity) {
        Intent intent = new Intent(activity, FingerLoginActivity.class);
        intent.putExtra("verifyMode", GestureType.VERIFY);
        // The request code is GestureType.FINGER, so the caller picks this result out by that
        // code; RESULT_OK is set only after a recognised finger, and leaving with back keeps the
        // default cancelled result.
        activity.startActivityForResult(intent, GestureType.FINGER);
    }

    /**
     * What this screen was opened for (a GestureType value).
     */
    public int A1() {
        return verifyMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to FINGER, which is a lock mode.
        verifyMode = getIntent().getIntExtra("verifyMode", GestureType.FINGER);
        String targetName = getIntent().getStringExtra("target");
        if (targetName != null) {
            try {
                target = Class.forName(targetName);
            } catch (ClassNotFoundException e) {
                // The screen still opens with target left null.
                e.printStackTrace();
            }
        }
        setLayout(createContentView());
        setTitle(getString(R.string.finger_login_title));
        if (isLockMode() && pageControl.getNavBar() != null) {
            pageControl.getNavBar().hideBack();
        }
    }

    /**
     * VERIFY is not a lock mode: back closes it normally and no password link is shown.
     */
    public boolean isLockMode() {
        return verifyMode == GestureType.FINGER || verifyMode == GestureType.LOGIN;
    }

    public View createContentView() {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        // 48 dp in pixels; e.g. density 3 gives 144 px, and the password link's padding of a third
        // of that is 48 px.
        int padding = (int) (48 * density);
        root.setPadding(padding, padding, padding, padding);

        ImageView icon = new ImageView(this);
        icon.setImageResource(R.mipmap.img_finger_lock_icon);
        root.addView(icon, new LinearLayout.LayoutParams((int) (72 * density), (int) (72 * density)));

        tipView = new TextView(this);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipParams.topMargin = (int) (24 * density);
        root.addView(tipView, tipParams);
        // tipView has to exist before showTip writes to it; startListening may replace this text
        // on resume.
        showTip(getString(R.string.finger_touch_tip), false);

        if (isLockMode()) {
            passwordView = new TextView(this);
            passwordView.setText(getString(R.string.finger_use_password));
            passwordView.setTextColor(Color.parseColor("#2F6FD8"));
            passwordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            passwordView.setPadding(padding / 3, padding / 3, padding / 3, padding / 3);
            // Logging in again through AppContext is the lock modes' way out when no finger is
            // recognised.
            passwordView.setOnClickListener(v -> AppContext.getInstance().reLogin(getContext()));
            LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            passwordParams.topMargin = (int) (32 * density);
            root.addView(passwordView, passwordParams);
        }
        return root;
    }

    public void showTip(String text, boolean error) {
        tipView.setText(text);
        tipView.setTextColor(error ? Color.parseColor("#E64340") : Color.parseColor("#333333"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so listening starts again after another screen or the background.
        startListening();
    }

    @Override
    protected void onPause() {
        // Cancelled before super.onPause so the reader does not keep listening while the screen is
        // not in front.
        stopListening();
        super.onPause();
    }

    public void startListening() {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(this);
        // Without hardware or an enrolled finger no listen starts and the red tip stays; in lock
        // modes only the password link remains.
        if (!manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
            showTip(getString(R.string.finger_unavailable), true);
            return;
        }
        // Any earlier listen is cancelled first so only one runs; its cancel error is then ignored
        // because the field already points to the new signal.
        stopListening();
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        manager.authenticate(null, 0, signal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                // Cleared so a later stopListening does not cancel a listen that has already
                // ended.
                cancellationSignal = null;
                onVerified();
            }

            @Override
            public void onAuthenticationFailed() {
                // An unrecognised finger does not end the listen, so the user can try again.
                showTip(getString(R.string.finger_not_recognized), true);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                showTip(String.valueOf(helpString), false);
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // Also reported after stopListening cancelled; that one is not shown.
                if (cancellationSignal != signal) {
                    return;
                }
                // A real error ends the listen; the field is cleared and the reader starts again
                // only on the next resume.
                cancellationSignal = null;
                showTip(String.valueOf(errString), true);
            }
        }, null);
    }

    /**
     * The field is cleared before cancel so the error callback that cancel triggers sees a
     * different signal and returns without a tip.
     */
    public void stopListening() {
        if (cancellationSignal != null) {
            CancellationSignal signal = cancellationSignal;
            cancellationSignal = null;
            signal.cancel();
        }
    }

    /**
     * After a recognised fingerprint: the pending lock is cleared and the screen does what it was
     * opened for.
     */
    public void onVerified() {
        // Cleared in every mode, VERIFY included.
        j = false;
        if (verifyMode == GestureType.LOGIN) {
            if (target != null) {
                // The target is started before finish so start-up goes on to its page; without a
                // target the screen only closes.
                startActivity(new Intent(this, target));
            }
        } else if (verifyMode == GestureType.VERIFY) {
            // FINGER mode sets no result and only closes, uncovering the screen below.
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public boolean enableSlidClose() {
        // Closing by a swipe is off in every mode.
        return false;
    }

    @Override
    public void onNbBack() {
        // The nav-bar back follows the same rule as the device back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (isLockMode()) {
            // The whole task goes to the background with this screen still on top, so it is shown
            // again when the app returns.
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }
}
