/*
 * Exposes an activity token getter that returns null in every case.
 */
package com.quaralia.crash.compat;

import android.os.IBinder;

public class ClientTransaction {
    public IBinder getActivityToken() {
        return null;
    }
}
