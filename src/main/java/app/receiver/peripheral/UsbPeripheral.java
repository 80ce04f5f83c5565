/*
 * Reports USB device attach and detach broadcasts, and the USB connection-state broadcast, as
 * PeripheralBean values. It counts attached devices, so a detach is reported only while at least
 * one attach is outstanding. It also keeps a connected flag that mirrors the last state broadcast.
 * One instance must see all events in order for the count to stay meaningful.
 */
package app.receiver.peripheral;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.quaralia.app.receiver.peripheral.PeripheralBean;

public class UsbPeripheral implements PeripheralHandler {
    public boolean connected;

    public boolean attached;

    /**
     * Incremented on each attach, and decremented and clamped at zero on each reported detach;
     * attached is true while it is above zero.
     */
    private int attachedCount;

    public UsbPeripheral() {
        this.connected = false;
        attached = false;
    }

    @Override
    public PeripheralBean handle(Context context, Intent intent) {
        PeripheralBean bean = null;
        String action = intent.getAction();
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            attachedCount++;
            attached = true;
            final Object extra = intent.getParcelableExtra("device");
            if (extra instanceof UsbDevice) {
                UsbDevice usbDevice = (UsbDevice) extra;
                // The product id becomes a decimal string, e.g. 0x1234 becomes 4660.
                String deviceId = usbDevice.getProductId() + "";
                String deviceName = usbDevice.getDeviceName();
                bean = new PeripheralBean(2, deviceId, "USB设备：" + deviceName, true);
            }
        }
        if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            if (attached) {
                // Example: two attaches then one detach leave the count at 1 and attached true; a
                // second detach drops it to 0.
                attachedCount = Math.max(0, attachedCount - 1);
                attached = attachedCount > 0;
                final Object extra = intent.getParcelableExtra("device");
                if (extra instanceof UsbDevice) {
                    UsbDevice usbDevice = (UsbDevice) extra;
                    String deviceId = usbDevice.getProductId() + "";
                    String deviceName = usbDevice.getDeviceName();
                    bean = new PeripheralBean(2, deviceId, "USB设备：" + deviceName, false);
                }
            }
        }
        // UsbManager.ACTION_USB_STATE is hidden from the public SDK
        if ("android.hardware.usb.action.USB_STATE".equals(action)) {
            final boolean connected = intent.getBooleanExtra("connected", false);
            if (connected) {
                this.connected = true;
            } else {
                if (this.connected) {
                    this.connected = false;
                }
            }
            // Built on every state broadcast, with an empty id, whether or not the connected flag
            // changed.
            bean = new PeripheralBean(2, "", "USB设备", connected);
        }
        return bean;
    }
}
