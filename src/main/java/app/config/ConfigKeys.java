/*
 * Holds static string settings for a scheme name, an app key and a topic name.
 */
package app.config;

public class ConfigKeys {

    public static String schemeName = "examplecorp";
    public static String appKey = "APP_KEY_PLACEHOLDER";
    public static String topicName = "topic";

}
