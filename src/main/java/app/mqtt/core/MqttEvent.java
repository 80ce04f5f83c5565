/*
 * EventBus payload posted by the MQTT managers: a code plus extras, which stays null when not
 * given.
 */
package app.mqtt.core;

import java.util.Map;

public class MqttEvent {
    public String code;
    public Map<String, Object> extras;

    public MqttEvent(String code) {
        this.code = code;
    }

    public MqttEvent(String code, Map<String, Object> extras) {
        this.code = code;
        this.extras = extras;
    }
}
