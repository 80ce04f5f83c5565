/*
 * Started Android service that keeps an MQTT connection and passes incoming messages on as
 * EventBus events. Callers use startMqtt to pass semicolon-separated ids, a server URI and
 * credentials as intent extras. onStartCommand turns those extras into connection options and
 * builds and connects a new client when none is connected. Received messages are posted only while
 * the user is logged in, as an EventMessage holding the topic and text. stopMqtt stops the
 * service, and onDestroy then stops or closes the client.
 */
package com.quaralia.app.project.jinjia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import app.mqtt.MqttClientManager;
import app.mqtt2.MqttCallbackListener;
import app.mqtt2.MqttConfig;
import app.mqtt2.MqttServer;
import app.mqtt2.MqttTopicQos;
import app.core.util.AppSession;
import mobile.framework.core.util.device.ScreenUtil;
import app.core.context.AppContext;
import lib.frame.core.event.EventMessage;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;

public class SJJJMqttService extends Service implements MqttCallbackListener
{
    /**
     * Null until onStartCommand gets usable extras; it is replaced whenever a start finds it
     * disconnected.
     */
    public MqttClientManager mqttClient;  //mqtt客户端
    public MqttConfig connectOptions;

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returns no binder, so the service is driven only by startMqtt and stopMqtt.
        return null;
    }


    /**
     * biaodiguid may hold several ids separated by ';', and each id becomes its own topic.
     */
    public static void startMqtt(Context context,String biaodiguid, String uri,String username, String pwd) {
        Intent intent = new Intent(context, SJJJMqttService.class);
        intent.putExtra("biaodiguid", biaodiguid);
        intent.putExtra("uri", uri);
        intent.putExtra("username", username);
        intent.putExtra("pwd", pwd);
        context.startService(intent);
    }


    public static void stopMqtt(Context context) {
        Intent intent = new Intent(context, SJJJMqttService.class);
        context.stopService(intent);
    }

    /**
     * The connection callbacks do nothing. With auto reconnect off, a new connection is made only
     * when onStartCommand runs while the client is not connected.
     */
    @Override
    public void connectionLost(Throwable cause) {
    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onError(Throwable p) {
    }

    @Override
    public void reconnect(MqttServer server) {

    }

    @Override
    public void onReconnecting() {

    }

    @Override
    public void connect(MqttServer server) {

    }

    @Override
    public void onSubscribed() {
    }

    @Override
    public void onDelivered() {

    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onMessageReceived(String topic, MqttMessage message) {

        //接收后台消息
        if (!isLoggedIn()) {
            return;
        }

        try {
            Map<String, Object> msg = new HashMap<>();
            msg.put("topic", topic);
            // MqttMessage.toString gives the payload as text.
            msg.put("message", message.toString());
            // Subscribers pick these events out by this code and read the topic and message keys
            // from the map.
            EventMessage eventMessage = new EventMessage(20210409, msg);
            EventBus.getDefault().post(eventMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 登录状态判断
     */
    public final boolean isLoggedIn() {
        return AppSession.getInstance().isLogin();
    }



    /**
     * 获取mqtt参数信息
     */
    public final MqttConfig buildConnectOptions(Intent intent) {
        // Both null returns make onStartCommand skip connecting.
        if (intent == null) {
            return null;
        }
        String biaodiguid = intent.getStringExtra("biaodiguid");
        String url = intent.getStringExtra("uri");
        String username = intent.getStringExtra("username");
        String pwd = intent.getStringExtra("pwd");
        if (TextUtils.isEmpty(biaodiguid)) {
            return null;
        }
        String biaodiArray[]=biaodiguid.split(";");
        String topic[];
        // "a;b" gives the topics JingJiaApp_a and JingJiaApp_b, while "a" gives JingJiaApp_a.
        if(biaodiArray.length>1){
            topic=new String[biaodiArray.length];
            for(int i=0;i<biaodiArray.length;i++){
                topic[i]="JingJiaApp_"+biaodiArray[i];
            }
        }else {
            topic = new String[]{"JingJiaApp_"+biaodiguid};
        }


        // The client id joins the first id, the device tag and the user's ouguid. The same user on
        // the same device and first id always gets the same id.
        String clientId = biaodiArray[0] + "_" + ScreenUtil.getDeviceTag(AppContext.getContext()) + AppSession.getInstance().getUserInfo().optString("ouguid");
        // Every topic is subscribed at QoS 1, in an array the same length as the topic array.
        int[] qos = new int[biaodiArray.length];
        for (int i = 0; i < biaodiArray.length; i++) {
            qos[i] = 1;
        }
        MqttConfig options = new MqttConfig(url,
                clientId,
                username,
                pwd);
        // With clean session on, the broker keeps no subscriptions between connections, and the
        // subscription is set again on each build.
        options.setAutoReconnect(false);
        options.setCleanSession(true);
        options.setSubscription(new MqttTopicQos(topic, qos));
        return options;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // A connected client goes through stopService, any other through closeClient.
            if (mqttClient.isConnected()) {
                mqttClient.stopService();
            } else {
                mqttClient.closeClient();
            }
            mqttClient = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while already connected is ignored, so new extras do not change an active
        // subscription.
        if (mqttClient == null || !mqttClient.isConnected()) {
            try {
                connectOptions = buildConnectOptions(intent);
                if (connectOptions == null) {
                    // START_STICKY is returned even when the extras are unusable, so the service
                    // keeps running without a client.
                    return START_STICKY;
                }
                if (mqttClient != null) {
                    try {
                        // closeClient unsubscribes first, which throws on a disconnected client.
                        mqttClient.client.close();
                        mqttClient.client.resetInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This service is the callback listener, which routes messages to
                // onMessageReceived.
                mqttClient = new MqttClientManager(connectOptions, this);
                mqttClient.connect();
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        // After the system kills the service it may recreate it with a null intent.
        // buildConnectOptions then returns null, so no connection is made.
        return START_STICKY;
    }

}
