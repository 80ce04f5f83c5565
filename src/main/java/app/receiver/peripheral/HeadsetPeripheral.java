/*
 * Tracks wired headset plug broadcasts and reports plug and unplug as PeripheralBean values. It
 * remembers in attached whether a plug was last seen, so an unplug is reported only after a plug.
 */
package app.receiver.peripheral;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.receiver.peripheral.PeripheralBean;

import app.core.util.LogUtils;

public class HeadsetPeripheral implements PeripheralHandler {
    public boolean attached;

    public HeadsetPeripheral() {
        attached = false;
    }

    @Override
    public PeripheralBean handle(Context context, Intent intent) {
        PeripheralBean bean = null;
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_HEADSET_PLUG)) {
            int state = intent.getIntExtra("state", 0);
            // An unplug while attached is false returns null, such as the sticky broadcast
            // delivered at registration with nothing plugged in.
            if (state == 0) {
                if (attached) {
                    attached = false;
                    LogUtils.infoMessage("拔出耳机");
                    bean = new PeripheralBean(1, "", "耳机/麦克风", false);
                }
            }
            // Every plug reports, even a repeated one; the microphone extra is only logged, not
            // stored in the bean.
            if (state == 1) {
                //插入耳机
                attached = true;
                bean = new PeripheralBean(1, "", "耳机/麦克风", true);
                //是否带有麦克风。0表示没有，1表示有
                int microphone = intent.getIntExtra("microphone", 0);
                if (microphone == 0) {
                    LogUtils.infoMessage("耳机插入:没有麦克风");
                } else if (microphone == 1) {
                    LogUtils.infoMessage("耳机插入:有麦克风");
                }

            }
        }
        return bean;
    }
}
