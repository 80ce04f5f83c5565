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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bridge.dispatch.BridgeDispatcher;
import app.core.config.ConfigManager;
import app.core.util.AppSession;
import console.AppConsole;
import app.mqtt.core.MqttEvent;
import stubs.mqtt.LocalBroker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C11: a project page's MQTT, through the page's bridge calls, against the broker on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MqttTest extends SignInCase {

    LocalBroker broker;
    final List<String> received = new ArrayList<>();

    @Subscribe
    public void onMqtt(MqttEvent event) {
        received.add(event.code + (event.extras == null ? "" : " " + event.extras.get("topic") + " " + event.extras.get("message")));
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
        if (AppSession.getInstance().isLogin()) {
            // signed in by the class's other test: the app opens on its main window
            phone = new AppConsole();
            phone.launch();
            settle(2000);
        } else {
            signedIn("13800000001", "Passw0rd!");
        }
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
        settle(1500);
        publish("sec-1", "{\"state\":\"open\"}");
        assertEquals("[20210506 sec-1 {\"state\":\"open\"}]", received.toString());

        phone.js("EpointJSBridge://BJMEJSApi:2/stopMqttService?{\"itemguid\":\"sec-1\"}");
        settle(1000);
        assertTrue(received.contains("202104171"));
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
}
