/*
 * Receives Huawei HMS data messages and posts each one to the EventBus as event 20481 with its
 * data under "content". Non-empty data is also reported with code "3". A new token is saved
 * locally through PushAliasService and reported through PushReporter.
 */
package com.quaralia.push.service;

import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import lib.frame.core.event.EventMessage;
import app.modules.push.report.PushAliasService;
import app.modules.push.report.PushReporter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HuaWeiService extends HmsMessageService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        EventMessage message = new EventMessage(20481);
        Map<String,Object> data = new HashMap<String,Object>();
        data.put("content", remoteMessage.getData());
        message.data = data;
        EventBus.getDefault().post(message);
        // Reporting is limited to non-empty data, so an empty payload is still posted as an event
        // but never reported.
        if(remoteMessage != null && !TextUtils.isEmpty(remoteMessage.getData())) {
           PushReporter.reportMessage(this, "3", remoteMessage.getData());
        }
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // An empty token is neither saved nor reported; a real token is saved first and then
        // reported.
        if(!TextUtils.isEmpty(token)) {
            PushAliasService.saveToken(HuaWeiService.this, token);
            PushReporter.reportToken(HuaWeiService.this, token);
        }
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }
}
