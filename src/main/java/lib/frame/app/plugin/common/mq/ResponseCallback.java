package lib.frame.app.plugin.common.mq;

import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLContext;

import app.core.util.LogUtils;

/**
 * RabbitMQ (AMQP) client shared by the MQ web pages. init sets the broker (port 5671 is AMQP over
 * TLS) and the user name and password, setExchange the exchange and its type; subscribe then
 * connects if needed, binds the queue to the exchange under the routing key and hands each message
 * body (UTF-8 text) to the listener on the client's own thread. All calls block on the network, so
 * they must not run on the main thread. Errors are logged, not thrown.
 */
public class ResponseCallback {

    public interface MessageListener {
        void onMessage(String message);
    }

    private static final String TAG = "MqClient";
    private static final int TLS_PORT = 5671;

    private static ResponseCallback instance;

    private static String host;
    private static int port;
    private static String userName;
    private static String password;
    private static String exchangeName;
    private static String exchangeType = "topic";

    private Connection connection;
    private Channel channel;

    public static synchronized ResponseCallback getInstance() {
        if (instance == null) {
            instance = new ResponseCallback();
        }
        return instance;
    }

    public static synchronized void init(String host, int port, String userName, String password) {
        ResponseCallback.host = host;
        ResponseCallback.port = port;
        ResponseCallback.userName = userName;
        ResponseCallback.password = password;
    }

    public static synchronized void setExchange(String exchangeName, String exchangeType) {
        ResponseCallback.exchangeName = exchangeName;
        ResponseCallback.exchangeType = exchangeType;
    }

    public synchronized void subscribe(String queueName, String routingKey, final MessageListener listener) {
        try {
            if (channel == null || !channel.isOpen()) {
                connect();
            }
            channel.exchangeDeclare(exchangeName, exchangeType, true);
            channel.queueDeclare(queueName, true, false, false, null);
            channel.queueBind(queueName, exchangeName, routingKey);
            channel.basicConsume(queueName, true, new DefaultConsumer(channel) {
                @Override
                public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) {
                    if (listener != null) {
                        listener.onMessage(new String(body, StandardCharsets.UTF_8));
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.errorTagged(TAG, "subscribe failed: " + e);
            disconnect();
        }
    }

    public synchronized void disconnect() {
        try {
            if (channel != null && channel.isOpen()) {
                channel.close();
            }
        } catch (Exception e) {
            LogUtils.errorTagged(TAG, "close channel failed: " + e);
        }
        try {
            if (connection != null && connection.isOpen()) {
                connection.close();
            }
        } catch (Exception e) {
            LogUtils.errorTagged(TAG, "close connection failed: " + e);
        }
        channel = null;
        connection = null;
    }

    private void connect() throws Exception {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost(host);
        factory.setPort(port);
        if (userName != null) {
            factory.setUsername(userName);
        }
        if (password != null) {
            factory.setPassword(password);
        }
        if (port == TLS_PORT) {
            // TLS with the platform's trusted certificates.
            factory.useSslProtocol(SSLContext.getDefault());
            factory.enableHostnameVerification();
        }
        factory.setAutomaticRecoveryEnabled(true);
        connection = factory.newConnection();
        channel = connection.createChannel();
    }
}
