/*
 * Home screen fragment that shows a configured web page inside a child MqttWebFragment, opens the
 * QR scanner from the navigation bar's right icon, and passes MQTT events from EventBus into that
 * page's JavaScript. onActivityCreated sets up the bar, registers for events and then builds the
 * web fragment. onReceiveMsg and onClick both use that fragment, so they rely on addHomeFragment
 * having run first. A scan result comes back through onActivityResult and is opened as a new page
 * through the bridge dispatcher. EventBus registration lasts from onActivityCreated until
 * onDestroyView.
 */
package com.quaralia.app.project.bjm.view;

import androidx.fragment.app.FragmentTransaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.bridge.dispatch.BridgeDispatcher;
import client.platform.core.callback.ResponseCallback;
import app.core.config.ConfigManager;
import app.home.ui.QuickEnterFragment;
import app.mqtt.core.MqttEvent;
import app.ui.fragment.MqttWebFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@Route(path = "/fragment/home")
public class BJMMainFragment extends QuickEnterFragment {

    /**
     * Web fragment created in addHomeFragment. It is null until then, and each call to that method
     * replaces it with a new instance.
     */
    public MqttWebFragment homeFragment;

    @BindView(R.id.tv_mq)
    public TextView tvMq;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.bjm_main_fragment);
        // Hides the back icon and turns the first right icon into the scan button that onNbRight
        // handles.
        getNbViewHolder().backIcon.setVisibility(View.GONE);
        getNbViewHolder().rightIcons[0].setBackgroundResource(R.mipmap.img_scan);
        getNbViewHolder().rightIcons[0].setVisibility(View.VISIBLE);
        // The isRegistered check stops a repeated onActivityCreated, for example after the view is
        // recreated, from registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        addHomeFragment();
    }

    /**
     * Puts the web page into fl_home_page with replace, so a repeated call swaps out the previous
     * instance. The page address is read from the config key ejs_bidopening_homepage. With no
     * attached activity nothing happens and homeFragment keeps its old value.
     */
    public final void addHomeFragment() {
        if (getActivity() != null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            homeFragment = MqttWebFragment.newInstance3(new EJSBean(ConfigManager.getConfigValue("ejs_bidopening_homepage")));
            transaction.replace(R.id.fl_home_page, homeFragment);
            transaction.commit();
        }
    }

    @Override
    public void onNbRight(View view, int order) {
        super.onNbRight(view, order);
        // Prefers the current activity and falls back to the top activity. If both are null, the
        // tap does nothing.
        if (FrmApplication.getInstance().getCurrentActivity() != null) {
            ScanCaptureActivity.go(FrmApplication.getInstance().getCurrentActivity());
        } else if (FrmApplication.getInstance().getTopActivity() != null) {
            ScanCaptureActivity.go(FrmApplication.getInstance().getTopActivity());
        }
    }

    @OnClick({R.id.tv_mq})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_mq) {
            // Restarts MQTT inside the web fragment and hides the button until another event with
            // the second code below shows it again.
            homeFragment.onRestartMq();
            tvMq.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MqttEvent event) {
        // Two event codes are handled. The first carries a "topic" and a "message" in its extras,
        // and the second only reveals tv_mq. Any other code is ignored.
        if (TextUtils.equals("20210506", event.code)) {
            Map map = event.extras;
            if (map != null) {
                // requireNonNull throws NullPointerException if either key is missing from the
                // extras. For message a"b and topic room1, the page receives
                // javascript:onReceiveMsg("a\"b","room1"), with the message first.
                String topic = Objects.requireNonNull(map.get("topic")).toString();
                String message = Objects.requireNonNull(event.extras.get("message")).toString();
                // Quote the values so that they are passed to the page as plain JS string literals
                homeFragment.getWebView().loadUrl("javascript:onReceiveMsg(" + JSONObject.quote(message) + "," + JSONObject.quote(topic) + ")");
            }
        } else if (TextUtils.equals("202104172", event.code)) {
            tvMq.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters together with the view, so events no longer reach a fragment whose tvMq and
        // web view are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scanned page is opened here alone (QuickEnterFragment's would open it a second time).
        if (requestCode == ScanCaptureActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The scanned text is passed unchanged as pageurl to the bridge method
            // ejs.provider.openNewPage. Success needs no handling, and a failure shows the
            // returned message as a toast.
            String qrCode = data.getStringExtra(ScanCaptureActivity.SCAN_RESULT);
            Map<String, String> params = new HashMap<>();
            params.put("pageurl", qrCode);
            BridgeDispatcher.getInstance().invokeByName(getContext(), "ejs.provider.openNewPage", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                }

                @Override
                public void onFailure(int code, String message, JsonObject response) {
                    toast(message);
                }
            });
        }
    }
}
