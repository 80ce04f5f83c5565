/*
 * Drives an MQTT connection through the same request-and-callback cycle as MqttDetailManager, but
 * takes its client from SharedMqttClient.getInstance with the configured server URL and client id
 * instead of building one. It registers itself as the client's callback and as the action listener
 * for each request, and tags every request with an MqttConnectionSpec whose first argument (1
 * connect, 3 subscribe, 4 disconnect, 2 a send) is read back as spec.port to pick the result
 * branch. Outcomes reach the MqttCallbackListener and are broadcast on the default EventBus with
 * code "202104172", which sets these events apart from those of MqttDetailManager. Both close
 * paths, closeClient and a successful disconnect, call resetInstance on the client after closing
 * it.
 */
package app.mqtt.core;

import app.core.util.DateUtil;
import app.core.util.LogUtils;
import app.mqtt2.MqttCallbackListener;
import app.mqtt2.MqttConfig;
import app.mqtt2.MqttConnectionSpec;
import app.mqtt2.SharedMqttClient;
import app.logging.LogWriter;

import java.io.FileNotFoundException;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;

public class MqttManager implements MqttCallback, IMqttActionListener {
    public MqttConfig config;
    public SharedMqttClient client;
    public MqttConnectOptions options;
    public MqttClientPersistence persistence;
    public MqttCallbackListener listener;

    public MqttManager(MqttConfig config, MqttCallbackListener listener) throws MqttException {
        this.config = config;
        this.listener = listener;

        persistence = new MemoryPersistence();
        client = SharedMqttClient.getInstance(config.getServerUrl(), config.getClientId(), persistence);
        client.setCallback(this);

        options = new MqttConnectOptions();
        options.setCleanSession(config.isCleanSession());
        options.setUserName(config.getUsername());
        // toCharArray needs a non-null password from the config.
        options.setPassword(config.getPassword().toCharArray());
        // Automatic reconnect follows config.isAutoReconnect(), which also gates logging.
        options.setAutomaticReconnect(config.isAutoReconnect());
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    /**
     * Because output is gated by config.isAutoReconnect(), turning off automatic reconnect also
     * silences both the tagged log and the daily file under getStorageDir(); a
     * FileNotFoundException from the file write is printed and not rethrown.
     */
    public void log(String percent) {
        if (config.isAutoReconnect()) {
            try {
                String msg = "[app-mqtt] - " + percent;
                LogUtils.errorTagged(getClass().getName(), msg);
                LogWriter.writeDailyLog(config.getStorageDir(), msg);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 启动服务
     */
    public void connect() {
        try {
            // mqtt启动服务
            log("mqtt启动服务");
            // The request is tagged 1; errors thrown while issuing it are caught below and passed
            // to listener.onError, while the asynchronous result comes back through onSuccess or
            // onFailure.
            client.connect(options, new MqttConnectionSpec(1, null), this);
        } catch (Exception e) {
            log("mqtt服务启动错误");
            e.printStackTrace();
            listener.onError(e);
        }
    }

    /**
     * 停止服务
     * @throws Exception
     */
    public void disconnect() throws Exception {
        // A null subscription means nothing was subscribed, as on the connect path.
        if (config.getSubscription() != null) {
            // This unsubscribe carries no spec, so its result never reaches the callbacks; only
            // the following disconnect, tagged 4, does.
            client.unsubscribe(config.getSubscription().getTopics());
        }
        log("mqtt停止服务");
        client.disconnect(new MqttConnectionSpec(4, null), this);
        // Logged once the disconnect request is issued; whether it worked shows only in case 4 of
        // onSuccess or onFailure.
        log("mqtt停止服务成功");
    }

    public void closeClient() throws MqttException {
        // Unsubscribing is skipped when not connected; the forced disconnect, close and
        // resetInstance then run in that order here, with no callback through onSuccess or
        // onFailure.
        if (client.isConnected() && config.getSubscription() != null) {
            client.unsubscribe(config.getSubscription().getTopics());
        }
        client.disconnectForcibly();
        client.close();
        client.resetInstance();
    }

    public void subscribe(String[] subscription, int[] qos) throws MqttException {
        client.subscribe(subscription, qos, new MqttConnectionSpec(3, null), this);
    }



    @Override
    public void connectionLost(Throwable cause) {
        listener.connectionLost(cause);
        log("mqtt连接丢失 - " + DateUtil.now());
        EventBus.getDefault().post(new MqttEvent("202104172"));
        cause.printStackTrace();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        listener.onMessageReceived(topic, message);
        log(DateUtil.now() + " - 新消息" + " - " +  topic + " - " + message.toString());
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    @Override
    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
        Object target = iMqttToken.getUserContext();

        if (target instanceof MqttConnectionSpec) {
            MqttConnectionSpec spec = (MqttConnectionSpec) target;
            // Spec values outside 1 to 4, and tokens without an MqttConnectionSpec context, fall
            // through to the stack trace print only.
            switch (spec.port) {
                case 1:
                    log("mqtt连接失败");
                    listener.onError(throwable);
                    EventBus.getDefault().post(new MqttEvent("202104172"));
                break;
                case 2:
                    log("mqtt消息发送失败");
                    // Case 2 hands spec.target back to listener.reconnect on failure, and to
                    // listener.connect on success.
                    listener.reconnect(spec.target);
                break;
                case 3:
                    log("主题订阅失败");
                    listener.onError(throwable);
                break;
                case 4:
                    log("客户端断开失败");
                    listener.onError(throwable);
                    EventBus.getDefault().post(new MqttEvent("202104172"));
                break;
            }
        }

        throwable.printStackTrace();
    }

    @Override
    public void onSuccess(IMqttToken iMqttToken) {
        Object target = iMqttToken.getUserContext();
        if (target instanceof MqttConnectionSpec) {
            MqttConnectionSpec spec = (MqttConnectionSpec) target;
            switch (spec.port) {
                case 1:
                    listener.onConnecting();
                    // 连接到mqtt
                    log("mqtt连接成功 - " + DateUtil.now());
                    log("clientid - " + client.getClientId() +" hostUri - " + client.getCurrentServerURI());

                    // 订阅事件
                    if (config.getSubscription() != null){
                        try {
                            subscribe(config.getSubscription().getTopics(), config.getSubscription().getQosLevels());
                        } catch (MqttException e) {
                            log("主题订阅错误");
                            EventBus.getDefault().post(new MqttEvent("202104172"));
                            e.printStackTrace();
                        }
                    }
                break;
                case 2:
                    listener.connect(spec.target);
                    log("消息发送成功");
                break;
                case 3:
                    listener.onSubscribed();
                break;
                case 4:
                    log("mqtt - 断开成功");
                    listener.onDisconnected();
                    EventBus.getDefault().post(new MqttEvent("202104172"));
                    try {
                        client.close();
                    } catch (MqttException e) {
                        e.printStackTrace();
                    } finally {
                        // resetInstance sits in finally so it runs even when close throws.
                        client.resetInstance();
                    }
                break;
            }
        }
    }


}
