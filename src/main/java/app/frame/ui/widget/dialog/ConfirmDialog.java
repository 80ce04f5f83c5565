/*
 * The setters fill fields before the dialog is shown, and onCreateDialog reads them once to build
 * an AlertDialog. Both buttons are given null listeners in the builder and real ones in the show
 * listener. The caller's listeners take a View, and the button views exist only after the dialog
 * is shown. bindButton dismisses the dialog first and then passes the tapped button to the
 * caller's listener.
 */
package app.frame.ui.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Message dialog with one (right) or two (left and right) buttons. Empty button texts take the
 * system OK/Cancel labels; a tap closes the dialog and then runs the button's listener, if any.
 */
public class ConfirmDialog extends DialogFragment {
    public String title;
    public String message;
    public String leftButtonText;
    public String rightButtonText;
    public View.OnClickListener leftButtonListener;
    public View.OnClickListener rightButtonListener;
    /**
     * When false, only the right (positive) button is created.
     */
    public boolean twoButtons = true;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLeftButtonText(String text) {
        this.leftButtonText = text;
    }

    public void setRightButtonText(String text) {
        this.rightButtonText = text;
    }

    public void setLeftButtonListener(View.OnClickListener listener) {
        this.leftButtonListener = listener;
    }

    public void setRightButtonListener(View.OnClickListener listener) {
        this.rightButtonListener = listener;
    }

    public void setTwoButtons(boolean twoButtons) {
        this.twoButtons = twoButtons;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // An empty title adds no title row at all.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // The right button is the positive one. Its listener stays null here because onShow
        // attaches the real one.
        builder.setPositiveButton(TextUtils.isEmpty(rightButtonText)
                ? getString(android.R.string.ok) : rightButtonText, null);
        if (twoButtons) {
            builder.setNegativeButton(TextUtils.isEmpty(leftButtonText)
                    ? getString(android.R.string.cancel) : leftButtonText, null);
        }
        final AlertDialog dialog = builder.create();
        // An outside tap closes the dialog only while the fragment is cancelable.
        dialog.setCanceledOnTouchOutside(isCancelable());
        // getButton returns views only after the dialog has been shown, which is why the buttons
        // are bound here.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                bindButton(dialog.getButton(DialogInterface.BUTTON_POSITIVE), rightButtonListener);
                if (twoButtons) {
                    bindButton(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), leftButtonListener);
                }
            }
        });
        return dialog;
    }

    public void bindButton(Button button, final View.OnClickListener listener) {
        // getButton gives null for a button that was never added.
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss also works after the host's state has been saved, where
                // a plain dismiss would throw IllegalStateException. The listener runs after the
                // dialog is closed.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
