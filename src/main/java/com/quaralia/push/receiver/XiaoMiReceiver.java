/*
 * Handles Xiaomi push callbacks. Arrived notifications are posted to the EventBus as event 20482
 * and pass-through messages as 20481, with the content under "content", matching the Meizu
 * receiver. Notification arrival and click are also reported through PushReporter with the codes
 * "1" and "2". Command and register results go straight to the SDK base class.
 */
package com.quaralia.push.receiver;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import lib.frame.core.event.EventMessage;
import app.modules.push.report.PushReporter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class XiaoMiReceiver extends PushMessageReceiver {

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onCommandResult(context, miPushCommandMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        EventMessage message = new EventMessage(20482);
        Map<String,Object> data = new HashMap<String,Object>();
        data.put("content", miPushMessage.getContent());
        message.data = data;
        EventBus.getDefault().post(message);
        // The arrival is reported after the event is posted, and the base class is called last.
        PushReporter.reportMessage(context,"1",miPushMessage.getContent());
        super.onNotificationMessageArrived(context, miPushMessage);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        // A click is only reported; no EventBus event is posted for it.
        PushReporter.reportMessage(context,"2",miPushMessage.getContent());
        super.onNotificationMessageClicked(context, miPushMessage);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        EventMessage message = new EventMessage(20481);
        Map<String,Object> data = new HashMap<String,Object>();
        data.put("content", miPushMessage.getContent());
        message.data = data;
        EventBus.getDefault().post(message);
        // Pass-through messages are posted but not reported, unlike arrived notifications.
        super.onReceivePassThroughMessage(context, miPushMessage);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onReceiveRegisterResult(context, miPushCommandMessage);
    }

}
