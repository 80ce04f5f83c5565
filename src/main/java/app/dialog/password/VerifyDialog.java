/*
 * Builds a confirmation dialog from values stored on Builder: title and message are shown only
 * when set, each button appears only when it has text, and a button click closes the dialog before
 * calling its listener. The window is sized to 80% of the screen width.
 */
package app.dialog.password;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quaralia.baidumap.R;
import com.quaralia.ui.widget.NbEditText;

import mobile.framework.core.util.device.ScreenUtil;

/**
 * 密码验证框
 */
public class VerifyDialog extends Dialog {
    public VerifyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        /**
         * Needed at build time for the theme, the layout inflater, resources and the screen width.
         */
        public final Context context;
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
        /**
         * Defaults to true, so the back key closes the dialog unless the field is set to false
         * before build.
         */
        public boolean cancelable = true;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        /**
         * Set on the dialog only when not null; it then runs on every dismiss, including those
         * done by the two buttons.
         */
        public DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitleRes(int titleRes) {
            this.title = (String) context.getText(titleRes);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegative(String negativeText, DialogInterface.OnClickListener negativeListener) {
            this.negativeText = negativeText;
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setPositive(String positiveText, DialogInterface.OnClickListener positiveButtonListener) {
            this.positiveText = positiveText;
            this.positiveListener = positiveButtonListener;
            return this;
        }

        public VerifyDialog build() {
            // Each call makes a new dialog and view from the current field values, so changing the
            // builder afterwards does not touch a dialog already built.
            final VerifyDialog dialog = new VerifyDialog(context, R.style.epoint_dialog);
            //获得dialog的view:
            final View dialogView = LayoutInflater.from(context)
                    .inflate(com.quaralia.mobileframenew.mshield.shandong.R.layout.wpl_verify_dialog, null);
            TextView titleView = dialogView.findViewById(R.id.tv_title);
            // Fake bold draws the title heavier through the paint without needing a bold typeface.
            titleView.getPaint().setFakeBoldText(true);
            TextView messageView =  dialogView.findViewById(R.id.tv_message);
            NbEditText passwordEdit = dialogView.findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.et_password);
            Button positiveButton = dialogView.findViewById(R.id.btn_positive);
            Button negativeButton = dialogView.findViewById(R.id.btn_negative);
            dialog.addContentView(dialogView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog.setCancelable(cancelable);
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            // An empty or null title hides the view, so it takes no space in the layout.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(message)) {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);
            }

            // With no positive text the button is hidden and positiveListener is never called,
            // even if one was set.
            if (!TextUtils.isEmpty(positiveText)) {
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing here means the dialog closes on tap even when no listener was
                        // set.
                        dialog.dismiss();
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                        }
                    }
                });
            } else {
                positiveButton.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(negativeText)) {
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
                        }
                    }
                });
            } else {
                negativeButton.setVisibility(View.GONE);
            }

            dialog.setContentView(dialogView);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams params = dialogWindow.getAttributes();
                // On a 720 px wide screen the window is 576 px wide.
                params.width = (int) (ScreenUtil.getScreenWidth(context) * 0.8);
                dialogWindow.setAttributes(params);
            }
            return dialog;
        }
    }
}
