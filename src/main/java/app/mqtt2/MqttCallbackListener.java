/*
 * Callback contract for an MQTT connection: it receives incoming messages, errors and
 * connection-state events, and it takes connect, reconnect and connection-lost calls aimed at an
 * MqttServer.
 */
package app.mqtt2;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public interface MqttCallbackListener {
    void onMessageReceived(String topic, MqttMessage mqttMessage);
    void onError(Throwable throwable);
    void onSubscribed();
    void onConnecting();
    void onReconnecting();
    void onDisconnected();
    void onDelivered();

    void connect(MqttServer server);
    void reconnect(MqttServer server);
    void connectionLost(Throwable cause);
}
