package com.quaralia.app.project;

import com.quaralia.app.project.view.SignInCase;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bridge.dispatch.BridgeDispatcher;
import app.core.config.ConfigManager;
import console.AmqpBroker;
import console.BackendCase;
import app.mqtt.core.MqttEvent;
import app.mqtt.core.MqttManager;
import app.mqtt2.MqttCallbackListener;
import app.mqtt2.MqttConfig;
import stubs.mqtt.LocalBroker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** C11, C12, C13: a project page's MQTT, through the page's bridge calls, against the broker on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MqttTest extends SignInCase {

    LocalBroker broker;
    final List<String> received = new ArrayList<>();

    @Subscribe
    public void onMqtt(MqttEvent event) {
        received.add(event.code + (event.extras == null ? "" : " " + event.extras.get("topic") + " " + event.extras.get("message")));
    }

    @Subscribe
    public void onEvent(lib.frame.core.event.EventMessage event) {
        if (event.type == 20210409) {
            received.add(event.type + " " + event.data.get("topic") + " " + event.data.get("message"));
        }
    }

    @Before
    public void startBroker() throws Exception {
        broker = LocalBroker.start(LocalBroker.DEFAULT_PORT);
    }

    @After
    public void stopBroker() {
        EventBus.getDefault().unregister(this);
        broker.stop();
    }

    void page() throws Exception {
        mainWindow();
        ConfigManager.putString("ejs-authorize-domains", "127.0.0.1");
        Map<String, String> params = new HashMap<>();
        params.put("pageurl", "http://127.0.0.1:18080/page.html");
        BridgeDispatcher.getInstance().invokeByName(RuntimeEnvironment.getApplication(), "ejs.provider.openNewPage", params, null);
        settle(300);
        EventBus.getDefault().register(this);
    }

    void start(String port, String itemguid, String uri) {
        phone.js("EpointJSBridge://BJMEJSApi:" + port + "/startMqttService?{\"itemguid\":\"" + itemguid
                + "\",\"projectguid\":\"proj-1\",\"uri\":\"" + uri + "\",\"username\":\"bidder\",\"pwd\":\"secret\"}");
    }

    /** The main window with a bid-opening tab, shown. */
    com.quaralia.app.project.bjm.view.BJMMainFragment bidOpeningTab() throws Exception {
        addTab("/fragment/home", "tab-bidopening", "开标");
        mainWindow();
        tap("开标");
        settle(1000);
        List<androidx.fragment.app.Fragment> tabs = ((com.quaralia.app.view.MainActivity) phone.current()).pagerAdapter.getFragments();
        return (com.quaralia.app.project.bjm.view.BJMMainFragment) tabs.get(tabs.size() - 1);
    }

    void publish(String topic, String message) throws Exception {
        MqttClient client = new MqttClient("tcp://127.0.0.1:1883", "test-publisher", new MemoryPersistence());
        client.connect();
        client.publish(topic, message.getBytes("UTF-8"), 1, false);
        client.disconnect();
        client.close();
        settle(1000);
    }

    /** C11: the page starts the section's MQTT; a message on the section topic reaches it; stop disconnects. */
    @Test
    public void sectionMqttForwardsMessagesToThePage() throws Exception {
        page();
        start("1", "sec-1", "tcp://127.0.0.1:1883");
        // the service is started for the user's unit
        assertEquals("ou-root", org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getStringExtra("danweiguid"));
        settle(1500);
        publish("sec-1", "{\"state\":\"open\"}");
        assertEquals("[20210506 sec-1 {\"state\":\"open\"}]", received.toString());

        phone.js("EpointJSBridge://BJMEJSApi:2/stopMqttService?{\"itemguid\":\"sec-1\"}");
        settle(1000);
        assertTrue(received.contains("202104171"));
    }

    /** A client whose config names no topics connects without subscribing and disconnects without unsubscribing. */
    @Test
    public void clientWithoutTopicsDisconnects() throws Exception {
        MqttManager manager = new MqttManager(new MqttConfig("tcp://127.0.0.1:1883", "no-topics", "bidder", "secret"), (MqttCallbackListener)
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{MqttCallbackListener.class}, (proxy, method, args) -> null));
        manager.connect();
        Thread.sleep(1500);
        assertTrue(manager.isConnected());
        manager.disconnect();
        Thread.sleep(1000);
        assertFalse(manager.isConnected());
    }

    /** The home page's and a section's MQTT run side by side on two broker addresses, each with its own client. */
    @Test
    public void homeAndSectionClientsKeepTheirOwnBroker() throws Exception {
        page();
        start("1", "homeHtml", "tcp://127.0.0.1:1883");
        settle(1500);
        start("2", "sec-2", "tcp://localhost:1883");
        settle(1500);
        publish("homeHtml", "h");
        publish("sec-2", "s");
        assertTrue(received.toString(), received.contains("20210506 homeHtml h"));
        assertTrue(received.toString(), received.contains("20210506 sec-2 s"));
    }

    /** C12: the bidding page subscribes one topic per item (JingJiaApp_<id>); a bid on either is posted as event 20210409. */
    @Test
    public void biddingMqttPostsEachItemsMessages() throws Exception {
        page();
        phone.js("EpointJSBridge://JJEJSApi:3/startMqttService?{\"biaodiguid\":\"bd-1;bd-2\",\"uri\":\"tcp://127.0.0.1:1883\",\"username\":\"bidder\",\"pwd\":\"secret\"}");
        settle(1500);
        publish("JingJiaApp_bd-2", "{\"price\":\"101\"}");
        assertEquals("[20210409 JingJiaApp_bd-2 {\"price\":\"101\"}]", received.toString());
        phone.js("EpointJSBridge://JJEJSApi:4/stopMqttService?{}");
        settle(1000);
        publish("JingJiaApp_bd-1", "late");
        assertEquals(1, received.size());
    }

    /** C13: the bid-opening home tab shows the configured page, hands it the home topic's messages, and offers a restart when the broker goes (the start command's web view: calls pass after messages). */
    @Test
    @org.robolectric.annotation.Config(shadows = console.AppConsole.NotedWebView.class)
    public void bidOpeningHomeTabForwardsMessagesAndRestarts() throws Exception {
        com.quaralia.app.project.bjm.view.BJMMainFragment home = bidOpeningTab();
        android.webkit.WebView web = home.homeFragment.getWebView();
        assertTrue(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl(), org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:18080/h5/bidopening.html"));
        assertTrue(BackendCase.served("http://127.0.0.1:18080/h5/bidopening.html").contains("开标"));

        ConfigManager.putString("ejs-authorize-domains", "127.0.0.1");
        org.robolectric.Shadows.shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), "EpointJSBridge://BJMEJSApi:5/startMqttService?{\"itemguid\":\"homeHtml\",\"projectguid\":\"proj-1\",\"uri\":\"tcp://127.0.0.1:1883\",\"username\":\"bidder\",\"pwd\":\"secret\"}", "", new android.webkit.JsPromptResult(r -> { }));
        settle(1500);
        publish("homeHtml", "opened");
        assertTrue(phone.scripts.toString(), phone.scripts.get(phone.scripts.size() - 1).endsWith("javascript:onReceiveMsg(\"opened\",\"homeHtml\")"));

        broker.stop();
        settle(1500);
        assertTrue(home.tvMq.isShown());
        tap("tv_mq");
        assertTrue(phone.scripts.toString(), phone.scripts.get(phone.scripts.size() - 1).endsWith("javascript:onRestartMq()"));
        assertTrue(!home.tvMq.isShown());
        broker = LocalBroker.start(LocalBroker.DEFAULT_PORT);
        // the page starts again after its messages
        org.robolectric.Shadows.shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), "EpointJSBridge://BJMEJSApi:6/startMqttService?{\"itemguid\":\"homeHtml\",\"projectguid\":\"proj-1\",\"uri\":\"tcp://127.0.0.1:1883\",\"username\":\"bidder\",\"pwd\":\"secret\"}", "", new android.webkit.JsPromptResult(r -> { }));
        settle(1500);
        publish("homeHtml", "again");
        assertTrue(phone.scripts.toString(), phone.scripts.get(phone.scripts.size() - 1).endsWith("javascript:onReceiveMsg(\"again\",\"homeHtml\")"));
    }

    /** C13: the bid-opening tab's scan opens the scanned page, once (the start command's web view, as the tab kept by the event bus is laid out in later tests). */
    @Test
    @org.robolectric.annotation.Config(shadows = console.AppConsole.NotedWebView.class)
    public void bidOpeningTabScanOpensTheScannedPage() throws Exception {
        android.view.View scan = bidOpeningTab().getNavViewHolder().rightIcons[0];
        phone.tap(scan);
        settle(500);
        phone.run("scan http://127.0.0.1:18080/h5/help.html");
        settle(1000);
        assertEquals(com.quaralia.ejs.view.EJSWebLoader.class, phone.current().getClass());
        assertEquals("http://127.0.0.1:18080/h5/help.html", org.robolectric.Shadows.shadowOf((android.webkit.WebView) phone.find("wv")).getLastLoadedUrl());
        phone.current().finish();
        settle(500);
        assertEquals(com.quaralia.app.view.MainActivity.class, phone.current().getClass());
    }

    /** C14: the message-queue page gets the user's queue over AMQP (TLS); its JS drops the queue, and on reconnect gets what came meanwhile. */
    @Test
    public void messageQueuePageReceivesTheUsersMessages() throws Exception {
        AmqpBroker amqp = AmqpBroker.start();
        try {
            page();
            com.quaralia.app.mobileshield.view.BztRabitMQEjsActivity.go(phone.current(), new com.quaralia.ejs.bean.EJSBean("http://127.0.0.1:18080/page.html"));
            settle(3000);
            android.webkit.WebView web = com.quaralia.app.mobileshield.view.BztRabitMQEjsActivity.getWebView((com.quaralia.app.mobileshield.view.BztRabitMQEjsActivity) phone.current());
            queue("first");
            assertEquals("javascript:onReceiveMsg(\"first\")", org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
            // a javascript: call leaves a phone's WebView on its page (Robolectric's takes it as its url)
            web.loadUrl("http://127.0.0.1:18080/page.html");

            phone.js("EpointJSBridge://ZTBEJSApi:1/mqttDisconnect?{}");
            settle(1000);
            queue("while away");
            assertEquals("http://127.0.0.1:18080/page.html", org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());

            phone.js("EpointJSBridge://ZTBEJSApi:2/mqttReconnect?{}");
            settle(3000);
            assertEquals("javascript:onReceiveMsg(\"while away\")", org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
        } finally {
            amqp.stop();
        }
    }

    /** Publishes to the exchange under the signed-in user's routing key, as the platform does. */
    void queue(String message) throws Exception {
        com.rabbitmq.client.ConnectionFactory factory = new com.rabbitmq.client.ConnectionFactory();
        factory.setHost("127.0.0.1");
        factory.setPort(AmqpBroker.PORT);
        factory.useSslProtocol(javax.net.ssl.SSLContext.getDefault());
        factory.setUsername(app.config.ConfigKeys.schemeName);
        factory.setPassword(app.config.ConfigKeys.appKey);
        try (com.rabbitmq.client.Connection connection = factory.newConnection()) {
            connection.createChannel().basicPublish(com.quaralia.app.mobileshield.view.BztRabitMQEjsActivity.exchangeName,
                    com.quaralia.app.mobileshield.view.BztRabitMQEjsActivity.routingKey, null, message.getBytes("UTF-8"));
        }
        settle(1000);
    }
}
