package com.quaralia.ejs.zenrafen.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import midevik.applet.host.AppletLauncher;

/**
 * Target of an applet's home-screen shortcut (extra "appid"): opens the applet and goes away.
 */
public class ShortcutTargetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appid = getIntent() != null ? getIntent().getStringExtra("appid") : null;
        if (!TextUtils.isEmpty(appid)) {
            AppletLauncher.openUrl(this, appid);
        }
        finish();
    }
}
