package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quaralia.app.adapter.MessageTypeAdapter;
import com.quaralia.app.presenter.NotificationSettingPresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SwitchButton;

import app.helper.AppConfig;
import app.contract.ScreenLifecycle;
import app.contract.ItemListView;
import app.core.config.ConfigManager;
import lib.frame.core.config.CurrentUser;

import java.util.List;
import java.util.Map;

/**
 * Notification settings. The mode is stored as a string under the per-user key: "-1" off, "0"
 * neither sound nor vibrate, "1" sound only, "2" vibrate only, "3" both.
 */
public class NotificationSettingActivity extends FrmBaseActivity implements ItemListView, SwitchButton.OnCheckedChangeListener {
    @BindView(R.id.tb_notification)
    public SwitchButton tbOpen;
    @BindView(R.id.tb_voice)
    public SwitchButton tbVoice;
    @BindView(R.id.tb_vibrate)
    public SwitchButton tbVibrate;
    @BindView(R.id.ll_set)
    public View llSet;
    @BindView(R.id.ll_msg_type)
    public LinearLayout llMsgType;
    @BindView(R.id.rv_msg_type)
    public RecyclerView rvMsgType;
    @BindView(R.id.switch_classic)
    public SwitchButton switchClassic;
    public ScreenLifecycle presenter;
    public MessageTypeAdapter adapter;

    public static void go(Context context) {
        Intent intent = new Intent(context, NotificationSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_notificationset_activity);
        setTitle(getString(R.string.set_notification));
        // The presenter must exist before initView, which may call presenter.onInit.
        presenter = new NotificationSettingPresenter(this, pageControl);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton button, boolean isChecked) {
        // Per-type switches from the adapter share the tb_msg_nodisturb id and must carry a
        // non-null Integer tag, or the cast or unboxing throws.
        if (button.getId() == R.id.tb_msg_nodisturb) {
            presenter.onSetting(button.isChecked(), (Integer) button.getTag());
        } else if (button.getId() == R.id.switch_classic) {
            //经典消息界面
            if (isChecked) {
                // The stored value is inverted: checked stores "0" and unchecked stores "1".
                // initView treats only "0" as checked.
                ConfigManager.setValue(AppConfig.styleClassic, "0");
            } else {
                ConfigManager.setValue(AppConfig.styleClassic, "1");
            }
        } else {
            // 如果打开了提醒，默认语音和震动同时打开
            if (tbOpen.isChecked() && button.getId() == R.id.tb_notification) {
                tbVoice.setChecked(true);
                tbVibrate.setChecked(true);
            }
            saveSettings();
        }
    }

    public final void saveSettings() {
        String value;
        if (tbOpen.isChecked()) {
            // 打开了应用通知
            presenter.onInit();
            if (tbVoice.isChecked() && !tbVibrate.isChecked()) {
                value = "1"; // 只声音
            } else if (!tbVoice.isChecked() && tbVibrate.isChecked()) {
                value = "2"; // 只震动
            } else if (!tbVoice.isChecked() && !tbVibrate.isChecked()) {
                value = "0"; // 都没有
            } else {
                value = "3"; // 即声音又震动
            }
        } else {
            // 关闭了应用通知
            llMsgType.setVisibility(View.GONE);
            value = "-1";
        }
        // 保存value设置的值
        ConfigManager.setValue(CurrentUser.getNotificationKey(), value);
    }

    public void initView() {
        // Only "-1", "0", "1" and "2" are decoded. A null, "3" or any other value shows everything
        // on.
        String notificationMode = ConfigManager.getValue(CurrentUser.getNotificationKey());
        if ("-1".equals(notificationMode)) {
            tbOpen.setChecked(false);
        } else if ("0".equals(notificationMode)) {
            tbOpen.setChecked(true);
            tbVoice.setChecked(false);
            tbVibrate.setChecked(false);
        } else if ("1".equals(notificationMode)) {
            tbOpen.setChecked(true);
            tbVoice.setChecked(true);
            tbVibrate.setChecked(false);
        } else if ("2".equals(notificationMode)) {
            tbOpen.setChecked(true);
            tbVoice.setChecked(false);
            tbVibrate.setChecked(true);
        } else {
            tbOpen.setChecked(true);
            tbVoice.setChecked(true);
            tbVibrate.setChecked(true);
        }

        String classicStrvalue = ConfigManager.getValue(AppConfig.styleClassic);
        if (TextUtils.isEmpty(classicStrvalue)) {
            // An empty stored value falls back to the message_show string. The switch is checked
            // only if the result is "0".
            classicStrvalue = getString(com.quaralia.baidumap.R.string.message_show);
        }

        switchClassic.setChecked("0".equals(classicStrvalue));

        // The per-type list is loaded only when notifications are not off.
        if (!"-1".equals(notificationMode)) {
            presenter.onInit();
        }
        // Listeners are attached after the stored state is applied, so restoring the switches
        // saves nothing.
        tbOpen.setOnCheckedChangeListener(this);
        tbVoice.setOnCheckedChangeListener(this);
        tbVibrate.setOnCheckedChangeListener(this);
        switchClassic.setOnCheckedChangeListener(this);
    }

    @Override
    public void showItems(List<Map<String, Object>> data) {
        if (llMsgType.getVisibility() != View.VISIBLE) {
            llMsgType.setVisibility(View.VISIBLE);
        }
        // The first call builds the adapter from data. Later calls ignore data and only notify the
        // existing adapter.
        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            rvMsgType.setLayoutManager(layoutManager);
            adapter = new MessageTypeAdapter(this, data);
            // The per-type switches report back to this activity's onCheckedChanged.
            adapter.setCheckedChangeListener(this);
            rvMsgType.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
