/*
 * Tracks attached peripherals reported by broadcasts and reacts according to a level read from a
 * string resource. Each broadcast goes through updatePeripheral, which asks four handlers in order
 * to turn the intent into a PeripheralBean and then adds it to or removes it from the shared
 * activePeripherals list. A newly added peripheral triggers handleByLevel. Levels 2 and 3 show a
 * confirm dialog on the top activity, with level 3 making it reappear while peripherals remain;
 * level 4 ends the process, and other levels only mark or toast.
 */
package app.peripheral;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.receiver.peripheral.PeripheralBean;
import com.quaralia.app.view.InitActivity;
import com.quaralia.core.receiver.FrmBroadcastReceiver;
import com.quaralia.mobileframenew.mshield.shandong.R;

import app.receiver.peripheral.BluetoothPeripheral;
import app.receiver.peripheral.HeadsetPeripheral;
import app.receiver.peripheral.PeripheralHandler;
import app.receiver.peripheral.SdCardPeripheral;
import app.receiver.peripheral.UsbPeripheral;

import app.core.context.AppContext;
import client.platform.core.callback.ResponseCallback;
import app.core.util.StringUtils;
import app.core.util.ToastUtils;
import midevik.applet.host.AppletActivityManager;
import lib.frame.ui.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 监听外设
 */
public class PeripheralManager implements PeripheralHandler, FrmBroadcastReceiver.ReceiverCallback {
    public static PeripheralManager instance = new PeripheralManager();
    // 栈顶为以下页面时不弹出外设提示
    public List<? extends Class<? extends Activity>> allowedActivities = Arrays.asList(InitActivity.class);
    /**
     * Order matters: handle stops at the first handler that returns a non-null bean.
     */
    public List<PeripheralHandler> checkers = Arrays.asList(
            new SdCardPeripheral(),
            new BluetoothPeripheral(),
            new HeadsetPeripheral(),
            new UsbPeripheral()
    );
    /**
     * Shared by the broadcast path and the dialog listeners, which pick the first, the last or the
     * first unprompted entry from it.
     */
    public List<PeripheralBean> activePeripherals = new ArrayList<>();
    public static int level = 1;

    static {
        // Runs at class load, so the application context must already exist; a resource value that
        // is not an integer falls back to level 1.
        level = StringUtils.toIntWithDefault(AppContext.getInstance().getString(R.string.app_peripheral_level), 1);
    }

    @Override
    public PeripheralBean handle(Context context, Intent intent) {
        PeripheralBean result = null;
        for (PeripheralHandler handler : checkers) {
            result = handler.handle(context, intent);
            if (result != null) {
                break;
            }
        }
        return result;
    }

    /**
     * 检查已接入的外设并提示
     */
    public void promptIfNeeded(ResponseCallback callback) {
        // Only levels 2 and 3 prompt here, and only the first active peripheral is shown; the
        // callback then waits for the dialog chain instead of firing now.
        if ((level == 2 || level == 3) && !activePeripherals.isEmpty()) {
            PeripheralBean peripheral = activePeripherals.get(0);
            showPeripheralDialog(peripheral, level == 3, false, callback);
            return;
        }
        if (callback != null) {
            callback.onResponse(null);
        }
    }

    /**
     * 根据级别执行不同的操作
     */
    public void handleByLevel(PeripheralBean peripheral) {
        switch (level) {
            case 3:
                promptPeripheral(peripheral, true, true);
                break;
            case 2:
                promptPeripheral(peripheral, false, true);
                break;
            case 0:
                // Level 0 marks the peripheral as prompted without telling the user.
                peripheral.tiped = true;
                break;
            case 4:
                exitApp();
                break;
            default:
                // Level 1 and any unknown value, e.g. 5, land here and show a long toast.
                peripheral.tiped = true;
                ToastUtils.showLongToast(getTipMessage(peripheral));
        }
    }

    public void exitApp() {
        // Ends the process at once with status 0, without running activity lifecycle callbacks.
        System.exit(0);
    }

    public String getTipMessage(PeripheralBean peripheral) {
        return String.format(AppContext.getInstance()
                .getString(R.string.peripheral_tip), peripheral.name);
    }

    public void updatePeripheral(Context context, Intent intent) {
        PeripheralBean peripheral = handle(context, intent);
        if (peripheral == null) return;
        if (peripheral.active) {
            // A peripheral already in the list is ignored, so repeated attach broadcasts for it do
            // not prompt again.
            if (!activePeripherals.contains(peripheral)) {
                activePeripherals.add(peripheral);
                handleByLevel(peripheral);
            }
        } else {
            // An inactive bean with type 0 and no sign or name acts as a removal of every type 0
            // entry rather than of one matching entry.
            if (peripheral.type == 0 && TextUtils.isEmpty(peripheral.sign)
                    && TextUtils.isEmpty(peripheral.name) && !peripheral.active
            ) {
                // 移除所有类型为0的外设
                Iterator<PeripheralBean> iterator = activePeripherals.iterator();
                while (iterator.hasNext()) {
                    PeripheralBean p = iterator.next();
                    if (p.type == 0) {
                        iterator.remove();
                    }
                }
            } else {
                activePeripherals.remove(peripheral);
            }
        }
    }

    public void promptPeripheral(PeripheralBean peripheral, boolean force, boolean checkActivity) {
        showPeripheralDialog(peripheral, force, checkActivity, null);
    }

    public void showPeripheralDialog(PeripheralBean peripheral, boolean force, boolean checkActivity, ResponseCallback callback) {
        String msg = getTipMessage(peripheral);
        // Other tasks are finished and the current one is brought forward so the dialog attaches
        // to a visible activity; with no top activity nothing is shown.
        AppletActivityManager.finishOtherTasks();
        AppletActivityManager.bringCurrentTaskToFront();
        Activity activity = AppletActivityManager.getTopActivity();
        if (activity == null) {
            return;
        }
        if (checkActivity) {
            Class aClazz = activity.getClass();
            // With checkActivity set, no dialog appears while InitActivity is on top;
            // promptIfNeeded passes false to skip this check.
            if (allowedActivities.contains(aClazz)) {
                return;
            }
        }
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (!force) {
                    peripheral.tiped = true;
                }
                // After a confirm, a forced prompt reopens for the last active peripheral as long
                // as any remain, and a normal prompt moves to the first one not yet marked; the
                // callback fires only when no further dialog follows.
                if (!activePeripherals.isEmpty()) {
                    if (force) {// 强制提示，弹出最后一个外设
                        PeripheralBean temp = activePeripherals.get(activePeripherals.size() - 1);
                        promptPeripheral(temp, true, checkActivity);
                        return;
                    } else {// 非强制提示，存在未提示过的外设时弹出该外设
                        for (PeripheralBean temp : activePeripherals) {
                            if (!temp.tiped) {
                                promptPeripheral(temp, false, checkActivity);
                                return;
                            }
                        }
                    }
                }
                // 回调
                if (callback != null) {
                    callback.onResponse(null);
                }
            }
        };
        // Choosing exit in either dialog variant ends the process.
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                exitApp();
            }
        };
        // The forced variant appends a suffix to the message and uses the peripheral_removed label
        // on the confirm button, while the normal variant uses peripheral_of_access.
        if (force) {
            DialogHelper.showConfirmDialog(
                    activity, AppContext.getInstance().getString(com.quaralia.baidumap.R.string.prompt),
                    msg + AppContext.getInstance().getString(R.string.peripheral_force_tip_suffix),
                    false, AppContext.getInstance().getString(R.string.peripheral_removed),
                    AppContext.getInstance().getString(R.string.exit_app),
                    positiveListener, negativeListener
            );
        } else {
            DialogHelper.showConfirmDialog(
                    activity, AppContext.getInstance().getString(com.quaralia.baidumap.R.string.prompt), msg,
                    false, AppContext.getInstance().getString(R.string.peripheral_of_access),
                    AppContext.getInstance().getString(R.string.exit_app),
                    positiveListener, negativeListener
            );
        }
    }

    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
        // A null context or intent is dropped before it reaches the handlers.
        if (context == null || intent == null) return;
        updatePeripheral(context, intent);
    }
}
