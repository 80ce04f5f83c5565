/*
 * Holds the settings for one MQTT connection: server URL, client id and credentials from the
 * constructor, plus session flags, a storage directory and an optional topic subscription. Callers
 * read them through getters, and code can also reach the public fields directly.
 */
package app.mqtt2;

import android.os.Environment;

public class MqttConfig {
    public boolean cleanSession;
    /**
     * cleanSession and autoReconnect start as false, the Java default, until their setters are
     * called, while cleanStart starts as true.
     */
    public boolean autoReconnect;
    public boolean cleanStart = true;
    public String clientId;
    /**
     * Defaults to an mqtt folder under the device's external storage root. No setter exists, so
     * only direct field access changes it.
     */
    public String storageDir = Environment.getExternalStorageDirectory().getPath()+"/examplecorp/mqtt";
    /**
     * Stays null until setSubscription is called, so getSubscription can return null.
     */
    public MqttTopicQos subscription;
    public String password;
    public String serverUrl;
    public String username;

    /**
     * Only these four values come from the caller. The flags, storage directory and subscription
     * keep their defaults.
     */
    public MqttConfig(String serverUrl, String clientId, String username, String password) {
        this.serverUrl = serverUrl;
        this.clientId = clientId;
        this.username = username;
        this.password = password;
    }

    public String getClientId() {
        return clientId;
    }

    public String getStorageDir() {
        return storageDir;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getPassword() {
        return password;
    }

    public MqttTopicQos getSubscription() {
        return subscription;
    }

    public String getUsername() {
        return username;
    }

    public boolean isCleanStart() {
        return cleanStart;
    }

    public boolean isCleanSession() {
        return cleanSession;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public void setCleanSession(boolean cleanSession) {
        this.cleanSession = cleanSession;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public void setSubscription(MqttTopicQos subscription) {
        this.subscription = subscription;
    }
}
