package stubs.mqtt;

import io.moquette.broker.Server;

import java.io.IOException;
import java.util.Properties;

/**
 * Stand-in for the project pages' MQTT broker, which can't be had: the real Moquette broker
 * (io.moquette:moquette-broker 0.17) run inside the JVM on 127.0.0.1 (the app's mq_broker_host),
 * in memory, taking any user name and password. Pages hand the app its address as
 * "tcp://127.0.0.1:1883".
 */
public class LocalBroker {

    public static final int DEFAULT_PORT = 1883;

    private final Server server = new Server();

    public static LocalBroker start(int port) throws IOException {
        LocalBroker broker = new LocalBroker();
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        broker.server.startServer(config);
        return broker;
    }

    public void stop() {
        server.stopServer();
    }
}
