/*
 * Holds at most one spinner dialog at a time: the show method builds a new one only when none is
 * showing, and the dismiss method closes it and drops the reference.
 */
package com.renlelio.mkey.sof.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Round loading indicator shown while a cert request runs.
 */
public class RoundProcessDialog {

    public Dialog dialog;

    public void showRoundProcessDialogloading(Context context) {
        // A null context is skipped, and so is an activity that is finishing, since its window is
        // going away.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // Not cancelable, so back presses leave it up until dissmissProcessDialog runs.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    public void dissmissProcessDialog(Context context) {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                // the window's activity is already gone
            }
            // Nulled even if dismiss threw, so the next show builds a fresh dialog.
            dialog = null;
        }
    }
}
