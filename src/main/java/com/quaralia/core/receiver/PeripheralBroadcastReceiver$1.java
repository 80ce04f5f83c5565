/*
 * Ties the shared peripheral receiver to an activity's lifecycle: ON_CREATE registers it with
 * activity and ON_DESTROY unregisters it, so activity must be set before the create event reaches
 * this observer.
 */
package com.quaralia.core.receiver;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * 随Activity生命周期注册和注销外设广播
 *
 */
public final class PeripheralBroadcastReceiver$1 implements LifecycleObserver {
    public FragmentActivity activity;

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        PeripheralBroadcastReceiver.register(activity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        PeripheralBroadcastReceiver.unregister(activity);
    }
}
