package app.mqtt2;

import java.util.Date;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttException;

public class SharedMqttClient extends MqttAsyncClient {

    /**
     * This is one client per process. A different server URL makes a new client; a different
     * client id alone needs resetInstance first.
     */
    public static SharedMqttClient instance = null;

    /**
     * Creation time in epoch milliseconds.
     */
    public long createTime = new Date().getTime();

    public SharedMqttClient(String serverURI, String clientId, MqttClientPersistence persistence)
            throws MqttException {
        super(serverURI, clientId, persistence);
    }

    public static synchronized SharedMqttClient getInstance(String serverURI, String clientId,
                                                            MqttClientPersistence persistence) throws MqttException {
        if (instance == null || !instance.getServerURI().equals(serverURI)) {
            instance = new SharedMqttClient(serverURI, clientId, persistence);
        }
        return instance;
    }

    public void resetInstance(){
        // This only drops the reference. The existing client is neither disconnected nor closed
        // here.
        instance = null;
    }
}
