/*
 * Turns every broadcast it receives into an EventBus post of an EventMessage with code 1114117, so
 * subscribers elsewhere react to the scheduled alarm.
 */
package com.quaralia.app.project.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lib.frame.core.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class AlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {

        EventBus.getDefault().post(new EventMessage(1114117));
    }
}
