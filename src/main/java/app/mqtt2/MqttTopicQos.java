/*
 * Holds topic names and QoS levels as two separate arrays, stored as given with no check that
 * their lengths match.
 */
package app.mqtt2;

public class MqttTopicQos {

    public String[] topics;
    public int[] qos;

    public MqttTopicQos(String[] topics, int[] qos) {
        this.topics = topics;
        this.qos = qos;
    }

    public int[] getQos() {
        return qos;
    }

    /**
     * Returns the same array as getQos.
     */
    public int[] getQosLevels() {
        return qos;
    }

    public String[] getTopics() {
        return topics;
    }
}
