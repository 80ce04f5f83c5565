/*
 * Reports SD card mount and unmount broadcasts as PeripheralBean values whose id is the intent's
 * data Uri string; other actions return null.
 */
package app.receiver.peripheral;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quaralia.app.receiver.peripheral.PeripheralBean;

import app.core.util.LogUtils;

public class SdCardPeripheral implements PeripheralHandler {
    @Override
    public PeripheralBean handle(Context context, Intent intent) {
        PeripheralBean bean = null;
        String action = intent.getAction();
        // TextUtils.equals tolerates a null action, which then matches neither branch.
        if (TextUtils.equals(action, Intent.ACTION_MEDIA_MOUNTED)) {
            final Uri data = intent.getData();
            // Without a Uri no bean is built, but the mount is still logged; the unmount branch
            // behaves the same way.
            if (data != null) {
                bean = new PeripheralBean(3, data.toString(), "SD卡", true);
            }
            LogUtils.infoMessage("sdcard mounted");
        } else if (TextUtils.equals(action, Intent.ACTION_MEDIA_UNMOUNTED)) {
            final Uri data = intent.getData();
            if (data != null) {
                bean = new PeripheralBean(3, data.toString(), "SD卡", false);
            }
            LogUtils.infoMessage("sdcard unmounted");
        }
        return bean;
    }
}
