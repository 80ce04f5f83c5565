/*
 * Shows a tip dialog, 80% of the screen width, explaining how to add a shortcut, with the app name
 * filled into the message. The settings button opens system settings without dismissing, and the
 * back button dismisses. Each change of the checkbox writes "1" or "0" to a config key scoped to
 * the current user.
 */
package app.about.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.quaralia.ejs.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import app.core.context.AppContext;
import app.core.config.ConfigManager;
import app.core.util.AppSession;
import app.framework.core.util.device.IntentUtil;
import lib.frame.ui.widget.dialog.DialogCallbacks;

/**
 * Tip dialog about adding a shortcut, with an option to open settings.
 */

public class ShortcutTipDialog extends DialogCallbacks {

    public TextView titleView;
    public TextView tipView;
    public AppCompatCheckBox noTipCheckBox;
    public QMUIRoundButton backButton;
    public QMUIRoundButton goSettingButton;

    @Override
    public void initLayoutId() {
        layoutId = R.layout.midevik_shortcut_tip_dialog;
        // The width is derived from the display, so a 1080 px wide screen gives 864 px.
        dialogWidth = AppContext.getContext().getResources().getDisplayMetrics().widthPixels * 0.8f;
    }

    @Override
    public void initViews(View v) {
        titleView = v.findViewById(R.id.tv_title);
        tipView = v.findViewById(R.id.tv_tip);
        noTipCheckBox = v.findViewById(R.id.cb_no_tip);

        backButton = v.findViewById(R.id.qbtn_back);
        goSettingButton = v.findViewById(R.id.qbtn_go_setting);

        // The app name is substituted into the tip string's placeholder.
        tipView.setText(getString(R.string.midevik_add_shortcut_tip, getString(R.string.app_name)));

        goSettingButton.setOnClickListener(view -> {
            Context context = getContext();
            // getContext returns null once the dialog is detached, in which case the tap does
            // nothing.
            if (context != null) {
                IntentUtil.openSettings(context);
            }
        });

        backButton.setOnClickListener(view -> dismiss());

        // The key is suffixed with the current user's guid, so the choice is stored per user.
        // Checked stores "1" and unchecked stores "0".
        noTipCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> ConfigManager.setConfigValue(
                "hide_shortcut_tip_" + AppSession.getInstance().getUserInfo().optString("userguid"),
                isChecked ? "1" : "0")
        );
    }
}
