/*
 * Contract shared by the Bluetooth, headset, SD-card and USB handlers: map one broadcast Intent to
 * a PeripheralBean, or null.
 */
package app.receiver.peripheral;

import android.content.Context;
import android.content.Intent;

import com.quaralia.app.receiver.peripheral.PeripheralBean;

public interface PeripheralHandler {
    PeripheralBean handle(Context context, Intent intent);
}
