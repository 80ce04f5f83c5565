/*
 * Android service that keeps one MQTT connection for a section and, while the user is logged in,
 * posts each incoming message to EventBus as an MqttEvent with code 20210506 and a map of topic
 * and message. start packs the connection parameters into Intent extras, adding projectguid only
 * when it is not the empty string. onStartCommand converts the extras through buildConnectOptions
 * into an MqttConfig and opens a MqttManager unless a connected client already exists. onDestroy
 * disconnects or closes that client; the other listener callbacks are empty.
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
import app.mqtt.core.MqttEvent;
import app.mqtt.core.MqttManager;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;

public class MqttService extends Service implements MqttCallbackListener {
    public MqttManager mqttClient;
    public MqttConfig connectOptions;

    public static void start(Context context, String projectGuid, String biaoduanguid, String danweiguid, String userGuid, String uri, String username, String pwd) {
        Intent intent = new Intent(context, MqttService.class);
        intent.putExtra("biaoduanguid", biaoduanguid);
        intent.putExtra("danweiguid", danweiguid);
        intent.putExtra("userguid", userGuid);
        intent.putExtra("uri", uri);
        intent.putExtra("username", username);
        intent.putExtra("pwd", pwd);
        // Only an empty projectGuid is left out; a null one passes, because TextUtils.equals
        // treats null and the empty string as different. The presence of this extra later decides
        // between two and three topics.
        if (!TextUtils.equals(projectGuid,"")){
            intent.putExtra("projectguid", projectGuid);
        }
        context.startService(intent);
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, MqttService.class));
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
                // Every message gets this one code whatever its content, so the loader only passes
                // it on to the page script and never runs the LiveControl monitor switching.
                mqttevent = new MqttEvent("20210506", msgMap);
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
        String[] topics ;
        int[] qos;
        // With a project id the client also subscribes to it: for section S1, user U1 and project
        // P1 the topics are S1_U1, P1 and S1, each at QoS 1.
        if (intent.hasExtra("projectguid")){
            String projectguid = intent.getStringExtra("projectguid");
            topics =new String[]{biaoduanguid + "_" + userGuid, projectguid, biaoduanguid};
            qos = new int[]{1, 1, 1};
        }else {
            topics = new String[]{biaoduanguid + "_" + userGuid, biaoduanguid};
            qos = new int[]{1, 1};
        }

        // Joining the section id and the device id gives two sections on one device distinct
        // client ids.
        String clientId = biaoduanguid + "_" + ScreenUtil.getDeviceId(AppContext.getContext());


        MqttConfig options = new MqttConfig(uri, clientId, username, pwd);
        // With auto reconnect off, a lost connection is only reopened when the service is started
        // again while the client is not connected.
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
        // A connected client is kept, so a start with new extras, such as an added project id,
        // does not resubscribe until the connection drops.
        if (mqttClient == null || !mqttClient.isConnected()) {
            try {
                connectOptions = buildConnectOptions(intent);
                if (connectOptions != null) {
                    if (mqttClient != null) {
                        try {
                            // The previous client is closed before it is replaced; a failure is
                            // only logged and the new client is still built.
                            mqttClient.closeClient();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mqttClient = new MqttManager(connectOptions, this);
                    mqttClient.connect();
                }
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        // When the system recreates the service, the intent is null, buildConnectOptions returns
        // null, and no client is created.
        return START_STICKY;
    }
}
