package com.quaralia.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.widget.EditText;

import com.quaralia.ejs.WebPage;
import com.quaralia.pagerouter.core.PageRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.core.config.ConfigManager;
import console.AppConsole;
import stubs.backend.PlatformBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D10–D14: the device features that pages and native callers reach through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

    PlatformBackend backend;
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        backend = PlatformBackend.load(new File("stubs/backend/platform.json")).start(PlatformBackend.DEFAULT_PORT);
        ConfigManager.putString("ejs-authorize-domains", "127.0.0.1");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void shakeAnswersTheLatestEnableOnlyUntilDisabled() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        WebPage page = new WebPage("http://127.0.0.1:18080/page.html");
        page.phone.js("EpointJSBridge://device:1/shakeEnable?{}");
        page.phone.js("EpointJSBridge://device:2/shakeEnable?{}");
        page.phone.settle(50);
        // a still phone, then a jolt: only the second page callback hears it, once
        shake(shadow, 0);
        Thread.sleep(120);
        shake(shadow, 100);
        page.phone.settle(50);
        assertTrue(page.evaluated(), page.evaluated().contains("\"responseId\":\"2\",\"responseData\":{\"code\":1"));
        assertEquals(1, shadow.getListeners().size());
        page.call("EpointJSBridge://device:3/shakeDisable?{}");
        assertEquals(0, shadow.getListeners().size());
    }

    static void shake(ShadowSensorManager shadow, float x) {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{x, 0, 9.8f}).build());
    }

    @Test
    public void attachedHeadsetIsToastedOnce() {
        AppConsole phone = new AppConsole();
        phone.launch();
        Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1);
        app.sendBroadcast(plug);
        phone.settle(50);
        assertEquals("检测到外部设备：耳机/麦克风", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        app.sendBroadcast(plug);
        phone.settle(50);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void voiceInputFillsTheSearchBar() {
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "speech.service";
        service.serviceInfo.name = "speech.service.Recognizer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), service);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppConsole phone = new AppConsole();
        PageRouter.getsInstance().build("/func/search").navigation();
        phone.settle(300);
        phone.find("iv_voice").performClick();
        phone.settle(100);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("济南，天气")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        phone.settle(100);
        assertEquals("济南天气", ((EditText) phone.find("etKeyWord")).getText().toString());
    }
}
