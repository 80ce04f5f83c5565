/*
 * Pairs a port number with the MqttServer it refers to.
 */
package app.mqtt2;

public class MqttConnectionSpec {

    public int port;
    public MqttServer target;

    public MqttConnectionSpec(int port, MqttServer target) {
        this.port = port;
        this.target = target;
    }
}
