/*
 * Wraps a shared Paho MQTT client. It connects, subscribes, stops and forwards broker events to a
 * listener. Each asynchronous request carries an MqttConnectionSpec whose port field works as an
 * operation code: 1 connect, 2 send, 3 subscribe, 4 disconnect. onSuccess and onFailure branch on
 * that code. A successful connect subscribes to the configured topics. A successful disconnect
 * closes the client and resets the shared instance, so the next getInstance builds a fresh one.
 */
package app.mqtt;

import app.core.util.LogUtils;
import app.logging.LogWriter;
import app.mqtt2.MqttCallbackListener;
import app.mqtt2.MqttConfig;
import app.mqtt2.MqttConnectionSpec;
import app.mqtt2.SharedMqttClient;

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

public class MqttClientManager implements MqttCallback, IMqttActionListener {

    public SharedMqttClient client;
    public MqttClientPersistence persistence;
    public MqttConnectOptions connectOptions;
    public MqttConfig config;
    public MqttCallbackListener callback;


    /**
     * Paho reports connection loss and arrived messages through this object's MqttCallback
     * methods. Actions report back through its IMqttActionListener methods.
     */
    public MqttClientManager(MqttConfig config, MqttCallbackListener callback) throws MqttException {
        this.config = config;
        this.callback = callback;
        persistence = new MemoryPersistence();
        // Message state is held only in memory, so unsent messages are lost when the process ends.
        client = SharedMqttClient.getInstance(config.getServerUrl(), config.getClientId(), persistence);
        client.setCallback(this);
        connectOptions = new MqttConnectOptions();
        connectOptions.setCleanSession(config.isCleanSession());
        connectOptions.setUserName(config.getUsername());
        // The config must supply a non-null password, since it is turned into a char array here.
        connectOptions.setPassword(config.getPassword().toCharArray());
        connectOptions.setAutomaticReconnect(config.isCleanStart());
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    /**
     * Logging is gated on config.isAutoReconnect(). When that flag is false, nothing goes to the
     * log or the daily file. A failure to open the daily file under the storage directory is
     * printed and swallowed.
     */
    public void logMessage(String message) {
        boolean isAutoReconnect = config.isAutoReconnect();
        if (isAutoReconnect) {
            try {
                String newMessage = "[acme-SJJJmqtt] - " +message;
                LogUtils.errorTagged(getClass().getName(), newMessage);
                LogWriter.writeDailyLog(config.getStorageDir(), newMessage);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The connect request is asynchronous. Its result arrives later in onSuccess or onFailure with
     * code 1. Only an exception thrown while issuing the request reaches callback.onError from
     * here.
     */
    public void connect() {
        try {
            logMessage("SJJJmqltt启动服务");
            client.connect(connectOptions, new MqttConnectionSpec(1, null), this);
        } catch (Exception ex) {
            logMessage("SJJJmqtt服务启动错误");
            ex.printStackTrace();
            callback.onError(ex);
        }
    }

    /**
     * The listener is told first, so a failure while logging cannot stop it from hearing about the
     * loss.
     */
    @Override
    public void connectionLost(Throwable cause) {
        callback.connectionLost(cause);
        logMessage("SJJJmqtt连接丢失 - " + client.createTime);
        cause.printStackTrace();
    }

    /**
     * The disconnect is asynchronous. Closing the client and resetting the shared instance happen
     * only when onSuccess sees code 4. A failure goes to onError through code 4 in onFailure.
     */
    public void stopService() throws Exception {
        // A null subscription means nothing was subscribed, as on the connect path.
        if (config.getSubscription() != null) {
            client.unsubscribe(config.getSubscription().getTopics());
        }
        logMessage("SJJJmqtt停止服务");
        client.disconnect(new MqttConnectionSpec(4, null), this);
        logMessage("SJJJmqtt停止服务成功");
    }

    /**
     * The synchronous teardown path. It unsubscribes only while connected, since unsubscribing
     * needs a live connection. It then forces the disconnect, closes, and resets the shared
     * instance without waiting for any callback.
     */
    public void closeClient() throws MqttException {
        if (client.isConnected() && config.getSubscription() != null) {
            client.unsubscribe(config.getSubscription().getTopics());
        }
        client.disconnectForcibly();
        client.close();
        client.resetInstance();
    }


    /**
     * Completion comes back with code 3, which triggers callback.onSubscribed, or callback.onError
     * on failure.
     */
    public void subscribe(String[] topics, int[] qos) throws MqttException {
        client.subscribe(topics, qos, new MqttConnectionSpec(3, null), this);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // The listener gets the message before it is logged.
        callback.onMessageReceived(topic, message);
        logMessage("SJJJ新消息 - " + topic + " - " + message.toString());
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {

    }

    @Override
    public void onSuccess(IMqttToken iMqttToken) {
        // Tokens whose user context is not an MqttConnectionSpec are ignored here.
        Object user = iMqttToken.getUserContext();
        if (user instanceof MqttConnectionSpec) {
            MqttConnectionSpec spec = (MqttConnectionSpec) user;
            int port = spec.port;
            if (port == 1) {
                callback.onConnecting();
                logMessage("SJJJmqtt连接成功 - " + client.createTime);
                logMessage("clientid - " + client.getClientId() + " hostUri - " + client.getCurrentServerURI());
                // A failed subscribe request made from here is only logged. It does not reach
                // callback.onError, unlike a subscribe that fails later through code 3.
                if (config.getSubscription() != null) {
                    try {
                        subscribe(config.getSubscription().getTopics(), config.getSubscription().getQos());
                    } catch (MqttException ex) {
                        logMessage("主题订阅错误");
                        ex.printStackTrace();
                    }
                }
            } else if (port == 2) {
                // Code 2 hands the spec's target back to the listener.
                callback.connect(spec.target);
                logMessage("消息发送成功");
            } else if (port == 3) {
                callback.onSubscribed();
            } else if (port == 4) {
                logMessage("mqtt - 断开成功");
                callback.onDisconnected();
                try {
                    client.close();
                } catch (MqttException ex) {
                    ex.printStackTrace();
                } finally {
                    // The reset runs in finally, so the shared instance is dropped even when close
                    // throws.
                    client.resetInstance();
                }
            }
        }
    }

    @Override
    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
        Object user = iMqttToken.getUserContext();
        if (user instanceof MqttConnectionSpec) {
            MqttConnectionSpec spec = (MqttConnectionSpec) user;
            int port = spec.port;
            if (port == 1) {
                logMessage("SJJJmqtt连接失败");
                callback.onError(throwable);
            } else if (port == 2) {
                logMessage("SJJJmqtt消息发送失败");
                // A failed send (code 2) hands its target to callback.reconnect instead of
                // onError.
                callback.reconnect(spec.target);
            } else if (port == 3) {
                logMessage("主题订阅失败");
                callback.onError(throwable);
            } else if (port == 4) {
                logMessage("客户端断开失败");
                callback.onError(throwable);
            }
        }
        // The stack trace is printed for every failure, including tokens without an
        // MqttConnectionSpec.
        throwable.printStackTrace();
    }
}
