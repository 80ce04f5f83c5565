/*
 * Registers one shared receiver instance for Bluetooth adapter and connection changes, headset
 * plugging, and USB attach, detach and state actions. It then passes every received intent to all
 * callbacks in the static listeners list, in insertion order. Both register and unregister act on
 * the same static instance, so callers add their callbacks to listeners and pair each register
 * with an unregister on the same context.
 */
package com.quaralia.core.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收外设相关broadcast
 *
 */
public class PeripheralBroadcastReceiver extends BroadcastReceiver {
    public static PeripheralBroadcastReceiver instance = new PeripheralBroadcastReceiver();
    public static List<FrmBroadcastReceiver.ReceiverCallback> listeners = new ArrayList<>();

    public static void register(Context context) {
        IntentFilter adapterFilter = new IntentFilter();
        adapterFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        adapterFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        adapterFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // All three filters are registered for the same instance, so the single unregisterReceiver
        // call in unregister removes every registration made here.
        context.registerReceiver(instance, adapterFilter);

        IntentFilter headSetFilter = new IntentFilter();
        headSetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        context.registerReceiver(instance, headSetFilter);

        IntentFilter usbFilter = new IntentFilter();
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        usbFilter.addAction("android.hardware.usb.action.USB_STATE");
        context.registerReceiver(instance, usbFilter);
    }

    public static void unregister(Context context) {
        context.unregisterReceiver(instance);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (FrmBroadcastReceiver.ReceiverCallback listener : listeners) {
            listener.onBroadcastReceived(context, intent);
        }
    }
}
