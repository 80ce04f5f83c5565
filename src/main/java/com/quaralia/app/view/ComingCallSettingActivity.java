/*
 * Manages two switches kept in ConfigManager as "1" or "0" under per-user keys, overlay display
 * and a notification run by PhoneService, plus a full organization sync. overlayEnabled and
 * notificationEnabled mirror the stored values. The notification row and its tip are visible only
 * while overlay is on, and turning overlay off also turns the notification off and stops
 * PhoneService. Missing overlay permission sends the user to system settings, and the answer
 * returns through onActivityResult with request code 0.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.service.PhoneService;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SwitchButton;
import com.google.gson.JsonObject;

import app.core.config.ConfigManager;
import lib.frame.core.config.CurrentUser;
import client.platform.core.callback.ResponseCallback;
import app.framework.core.util.device.IntentUtil;
import lib.frame.ui.widget.dialog.DialogHelper;
import app.core.util.DateUtil;
import app.helper.AppConfig;
import app.bridge.dispatch.BridgeDispatcher;

import java.util.HashMap;
import java.util.Map;

public class ComingCallSettingActivity extends FrmBaseActivity {

    @BindView(R.id.tv_syncTime) public TextView   tvSynTime;
    @BindView(R.id.tv_executeTime) public TextView tvCommingCallNotificationTip;
    @BindView(R.id.tb_openFile) public SwitchButton           tbOpenFile;
    @BindView(R.id.tb_startNotification) public SwitchButton           tbStartNotification;
    @BindView(R.id.rl_commingCallNotificationItem) public RelativeLayout     rlCommingCallNotificationItem;

    /**
     * The switch listeners compare against these flags to ignore setChecked calls that change
     * nothing.
     */
    public boolean overlayEnabled;
    public boolean notificationEnabled;
    public String  lastSynTime;

    public static void go(Context context) {
        Intent intent = new Intent(context, ComingCallSettingActivity.class);
        context.startActivity(intent);
    }

    @OnClick({R.id.rl_syncOrg, R.id.nb_syncButton})
    public void clickOpenSwitch() {
        // Toggling is refused while the sync time label is empty; that label is filled only from
        // key_lastSynTime.
        if (TextUtils.isEmpty(tvSynTime.getText().toString())) {
            toast(getString(R.string.coming_call_no_syn));
        }
        else {
            // If permissions are missing, this click only requests them; the user must click again
            // to toggle.
            if (!IntentUtil.hasPermissions(pageControl.getContext(), IntentUtil.PERMISSIONS)) {
                IntentUtil.requestPermissions(pageControl.getContext(), IntentUtil.PERMISSIONS, IntentUtil.REQUEST_CODE);
            }
            else {
                // Flipping the switch fires its listener, which does the actual work.
                tbOpenFile.setChecked(!tbOpenFile.isChecked());
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 0 matches the request started in checkOverlayPermission.
        if (requestCode == 0) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(this)) {
                    overlayEnabled = true;
                    ConfigManager.setConfigValue(CurrentUser.getOverlayKey(), "1");
                    updateNotificationItems(true);
                }
                else {
                    // Unchecking fires the listener with false, which equals overlayEnabled, so it
                    // returns without side effects.
                    tbOpenFile.setChecked(false);
                    updateNotificationItems(false);

                }
            }
        }
    }

    public void initView() {
        setTitle(getString(R.string.coming_call_title));
        // Only the exact string "1" counts as on; null or anything else is off.
        overlayEnabled = TextUtils.equals("1", ConfigManager.getConfigValue(CurrentUser.getOverlayKey()));
        tbOpenFile.setChecked(overlayEnabled);
        notificationEnabled = TextUtils.equals("1", ConfigManager.getConfigValue(CurrentUser.getPhoneNotificationKey()));
        //如果没有开启悬浮窗，通知也不打开
        if (!overlayEnabled) {
            // Forced off only in memory; the stored notification value is left as is.
            notificationEnabled = false;
        }
        updateNotificationItems(overlayEnabled);
        // Switches are set before listeners are attached, so initialization writes no config and
        // starts no service.
        tbStartNotification.setChecked(notificationEnabled);
        //悬浮窗打开开关
        tbOpenFile.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton b, boolean isChecked) {
                if (isChecked == overlayEnabled) {
                    return;
                }
                //打开开关
                if (isChecked) {
                    // Without permission, overlayEnabled stays false and updateNotificationItems
                    // below keeps the items hidden until onActivityResult decides.
                    boolean overlayPermission = checkOverlayPermission();
                    if (overlayPermission) {
                        overlayEnabled = true;
                        ConfigManager.setConfigValue(CurrentUser.getOverlayKey(), "1");
                    }
                }
                else {
                    PhoneService.stopPhoneService(ComingCallSettingActivity.this);
                    // notificationEnabled is cleared before the notification switch is unchecked,
                    // so that listener sees equal values and returns at once.
                    notificationEnabled = false;
                    ConfigManager.setConfigValue(CurrentUser.getPhoneNotificationKey(), "0");
                    tbStartNotification.setChecked(false);
                    overlayEnabled = false;
                    ConfigManager.setConfigValue(CurrentUser.getOverlayKey(), "0");

                }
                updateNotificationItems(overlayEnabled);
            }
        });

        //通知启动开关
        tbStartNotification.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton b, boolean isChecked) {
                if (isChecked == notificationEnabled) {
                    return;
                }
                //打开开关
                if (isChecked) {
                    // The notification can be turned on only while overlay is on; otherwise
                    // neither flag nor config changes.
                    if (overlayEnabled) {
                        notificationEnabled = true;
                        ConfigManager.setConfigValue(CurrentUser.getPhoneNotificationKey(), "1");
                        //打开通知栏
                        PhoneService.startShowNotification(ComingCallSettingActivity.this, true);
                    }
                }
                else {
                    //关闭通知栏
                    PhoneService.stopPhoneService(ComingCallSettingActivity.this);
                    notificationEnabled = false;
                    ConfigManager.setConfigValue(CurrentUser.getPhoneNotificationKey(), "0");

                }
            }
        });

        String savedSynTime = ConfigManager.getConfigValue("key_lastSynTime");
        if (!TextUtils.isEmpty(savedSynTime)) {
            // The stored time is parsed and formatted again with the default pattern before
            // display.
            lastSynTime = DateUtil.format2(DateUtil.parse(savedSynTime, DateUtil.defaultPattern), DateUtil.defaultPattern);
            tvSynTime.setText(lastSynTime);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_comingcallset_activity);
        initView();
    }

    @OnClick({R.id.rl_syncOrg, R.id.nb_syncButton2})
    public void synOrg() {
        // Sync runs only after the user confirms; a loading indicator covers the bridge call.
        DialogHelper.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(com.quaralia.baidumap.R.string.prompt), pageControl.getContext().getString(R.string.org_syn_now), true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoading(getString(R.string.org_issyning));
                Map<String, String> params = new HashMap<>();
                params.put("method", "synOrganization");
                params.put("issynall", "1");
                BridgeDispatcher.getInstance().invokeByName(pageControl.getContext(), "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject data) {
                        hideLoading();
                        toast(getString(R.string.org_syn_success));
                        // The label is refreshed from key_lastSynTime read after the response, not
                        // from the response body.
                        String lastTime = ConfigManager.getConfigValue("key_lastSynTime");
                        lastSynTime = DateUtil.format2(DateUtil.parse(lastTime, DateUtil.defaultPattern), DateUtil.defaultPattern);
                        tvSynTime.setText(lastSynTime);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                        hideLoading();
                        // Shows the server's message when present, otherwise a generic failure
                        // text.
                        toast(!TextUtils.isEmpty(errorMsg) ? errorMsg : getString(R.string.org_syn_fail));
                    }
                });

            }
        }, null);
    }

    /*
     * 检测悬浮窗权限
     */
    public boolean checkOverlayPermission() {
        // Call-log permissions are requested without waiting for the answer; the return value
        // depends only on the overlay check.
        if (!IntentUtil.hasPermissions(getContext(), AppConfig.callLogPermissions)) {
            IntentUtil.requestPermissions(getContext(), AppConfig.callLogPermissions, AppConfig.requestCode);
        }
        // Before API 23 there is no overlay permission to check, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                return true;
            }
            toast(getString(R.string.coming_call_permission));
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            startActivityForResult(intent, 0);
            return false;
        }
        return true;
    }

    /*
     * 更新后续操作显示
     */
    public void updateNotificationItems(boolean isShow) {
        // The notification row and its tip are shown or hidden together.
        if (isShow) {
            rlCommingCallNotificationItem.setVisibility(View.VISIBLE);
            tvCommingCallNotificationTip.setVisibility(View.VISIBLE);
        }
        else {
            rlCommingCallNotificationItem.setVisibility(View.GONE);
            tvCommingCallNotificationTip.setVisibility(View.GONE);
        }
    }
}
