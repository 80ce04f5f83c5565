/*
 * Empty type with no fields or methods, used only as a parameter or field type.
 */
package app.mqtt2;

public class MqttServer {
}
