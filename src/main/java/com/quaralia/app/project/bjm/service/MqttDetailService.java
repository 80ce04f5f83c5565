/*
 * Android service that keeps one MQTT connection for a section and posts each incoming message to
 * EventBus as an MqttEvent, but only while the user is logged in. start packs the connection
 * parameters into Intent extras. onStartCommand turns them into an MqttConfig through
 * buildConnectOptions and opens a MqttDetailManager unless a connected client already exists.
 * Payloads containing LiveControl are posted under that code and all others under 20210506, the
 * two codes the web loader handles. onDestroy disconnects or closes the client, and the other
 * listener callbacks do nothing.
 */
package com.quaralia.app.project.bjm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import app.core.context.AppContext;
import app.core.util.AppSession;
import mobile.framework.core.util.device.ScreenUtil;
import app.mqtt2.MqttCallbackListener;
import app.mqtt2.MqttConfig;
import app.mqtt2.MqttServer;
import app.mqtt2.MqttTopicQos;
import app.mqtt.core.MqttDetailManager;
import app.mqtt.core.MqttEvent;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;

public class MqttDetailService extends Service implements MqttCallbackListener {
    /**
     * Null until a start arrives with a non-empty biaoduanguid; replaced on a later start only
     * when it is not connected.
     */
    public MqttDetailManager mqttClient;
    public MqttConfig connectOptions;

    /**
     * buildConnectOptions reads back biaoduanguid, userguid, uri, username and pwd; if
     * biaoduanguid is empty, the start opens no connection.
     */
    public static void start(Context context, String biaoduanguid, String danweiguid, String userGuid, String uri, String username, String pwd) {
        Intent intent = new Intent(context, MqttDetailService.class);
        intent.putExtra("biaoduanguid", biaoduanguid);
        intent.putExtra("danweiguid", danweiguid);
        intent.putExtra("userguid", userGuid);
        intent.putExtra("uri", uri);
        intent.putExtra("username", username);
        intent.putExtra("pwd", pwd);
        context.startService(intent);
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, MqttDetailService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void connect(MqttServer mqttServer) {
    }

    @Override
    public void reconnect(MqttServer mqttServer) {
    }

    @Override
    public void connectionLost(Throwable cause) {
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onError(Throwable cause) {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onSubscribed() {
    }

    @Override
    public void onMessageReceived(String topic, MqttMessage mqttMessage) {
        // Messages that arrive while logged out are dropped.
        if (isLoggedIn()) {
            try {
                Map<String, Object> msgMap = new HashMap<>();
                msgMap.put("topic", topic);
                msgMap.put("message", mqttMessage.toString());
                MqttEvent mqttevent;
                // A substring test on the whole payload, so a message that mentions LiveControl
                // anywhere goes to the loader's live-control branch.
                if (mqttMessage.toString().contains("LiveControl")) {
                    mqttevent = new MqttEvent("LiveControl", msgMap);
                } else {
                    mqttevent = new MqttEvent("20210506", msgMap);
                }
                EventBus.getDefault().post(mqttevent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReconnecting() {
    }

    @Override
    public void onDelivered() {
    }

    public final boolean isLoggedIn() {
        return AppSession.getInstance().isLogin();
    }

    public final MqttConfig buildConnectOptions(Intent intent) {
        if (intent == null) {
            return null;
        }
        String biaoduanguid = intent.getStringExtra("biaoduanguid");

        String userGuid = intent.getStringExtra("userguid");

        String uri = intent.getStringExtra("uri");
        String username = intent.getStringExtra("username");
        String pwd = intent.getStringExtra("pwd");
        if (TextUtils.isEmpty(biaoduanguid)) {
            return null;
        }
        // Two subscriptions, both at QoS 1: for section S1 and user U1 they are the per-user topic
        // S1_U1 and the section topic S1.
        String[] topics = {biaoduanguid + "_" + userGuid, biaoduanguid};
        int[] qos = {1, 1};
        // Joining the section id and the device id gives two sections on one device distinct
        // client ids.
        String clientId = biaoduanguid + "_" + ScreenUtil.getDeviceId(AppContext.getContext());


        MqttConfig options = new MqttConfig(uri, clientId, username, pwd);
        // With auto reconnect off, a lost connection is only reopened when the service is started
        // again and onStartCommand finds the client not connected.
        options.setAutoReconnect(false);
        options.setCleanSession(true);
        options.setSubscription(new MqttTopicQos(topics, qos));
        return options;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mqttClient.isConnected()) {
                mqttClient.disconnect();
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
        // A connected client is kept as it is, so a repeated start with different extras does not
        // change topics until that connection drops.
        if (mqttClient == null || !mqttClient.isConnected()) {
            try {
                connectOptions = buildConnectOptions(intent);
                if (connectOptions != null) {
                    // The previous client is closed before it is replaced; a failure here is only
                    // logged, and the new connection still goes ahead.
                    if (mqttClient != null) {
                        try {
                            mqttClient.closeClient();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mqttClient = new MqttDetailManager(connectOptions, this);
                    mqttClient.connect();
                }
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        // START_STICKY has the system recreate the service after it is killed; the intent is then
        // null, so buildConnectOptions returns null and no client is built.
        return START_STICKY;
    }
}
