package com.quaralia.ejs.zenrafen.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaralia.ejs.R;

import app.core.util.ToastUtils;

/**
 * Told by the launcher that an applet shortcut was pinned (EpthActionManager.addShortcut).
 */
public class AddShortCutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ToastUtils.showLongToast(context.getString(R.string.midevik_add_shortcut_success));
    }
}
