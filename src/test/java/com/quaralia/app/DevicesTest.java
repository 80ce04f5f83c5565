/*
 * Tests of device features that web pages reach through bridge URLs of the form
 * module:callbackId/method?json and that native callers reach through BridgeDispatcher.
 * Robolectric shadows stand in for the accelerometer, speech recognizer, location manager, package
 * manager and toasts, and the Places shadow replaces the geocoder. Before each test the
 * authorised-domains config is set to the host every WebPage here loads from. After each test the
 * broker is stopped, which matters only for the monitors test, the one test that starts it.
 * Several tests sign in through MainWindowTest.signedInStart before tapping home entrances.
 */
package com.quaralia.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.content.pm.ServiceInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.epointhandwrite.EpointSignMenuActivity;
import com.quaralia.app.project.bjm.view.BJMMQEJSWebLoader;
import com.quaralia.app.view.MainWindowTest;
import com.quaralia.app.project.bjm.widget.fsp.view.FspMainActivity;
import com.quaralia.app.project.bjm.widget.fsp.view.WhiteBoardActivity;
import com.bravodex.fsp.FspEngineService;
import com.quaralia.baidumap.plugin.LocationAction;
import com.quaralia.baidumap.view.BaiduMapView;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import com.quaralia.ejs.WebPage;
import com.quaralia.pagerouter.core.PageRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.bridge.dispatch.BridgeDispatcher;
import client.platform.core.callback.ResponseCallback;

import app.core.config.ConfigManager;
import app.ui.call.CallManager;
import console.AppConsole;
import console.BackendCase;
import stubs.mqtt.LocalBroker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D10–D14: the device features that pages and native callers reach through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest extends BackendCase {

    /**
     * Only the monitors test assigns this; it stays null elsewhere, which is why stopBroker checks
     * it.
     */
    LocalBroker broker;
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void authoriseBridge() {
        ConfigManager.putString("ejs-authorize-domains", "127.0.0.1");
    }

    @After
    public void stopBroker() {
        if (broker != null) {
            broker.stop();
        }
    }

    @Test
    public void shakeAnswersTheLatestEnableOnlyUntilDisabled() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        // An accelerometer has to be registered before shakeEnable, or there is no sensor for the
        // page's listener to attach to.
        shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        WebPage page = new WebPage("http://127.0.0.1:18080/page.html");
        // Two enables with callback ids 1 and 2; the assertions expect a single listener and a
        // response only for id 2, so the later enable replaces the earlier.
        page.phone.js("EpointJSBridge://device:1/shakeEnable?{}");
        page.phone.js("EpointJSBridge://device:2/shakeEnable?{}");
        page.phone.settle(50);
        // a still phone, then a jolt: only the second page callback hears it, once
        shake(shadow, 0);
        // A real pause separates the still reading from the jolt, so the two events are not seen
        // as arriving at the same moment.
        Thread.sleep(120);
        shake(shadow, 100);
        page.phone.settle(50);
        assertTrue(page.evaluated(), page.evaluated().contains("\"responseId\":\"2\",\"responseData\":{\"code\":1"));
        assertEquals(1, shadow.getListeners().size());
        page.call("EpointJSBridge://device:3/shakeDisable?{}");
        // shakeDisable must unregister the one listener, leaving none.
        assertEquals(0, shadow.getListeners().size());
    }

    /**
     * Sends one accelerometer reading of (x, 0, 9.8): x of 0 is a phone lying still under gravity,
     * x of 100 a sharp sideways jolt.
     */
    static void shake(ShadowSensorManager shadow, float x) {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{x, 0, 9.8f}).build());
    }

    @Test
    public void attachedHeadsetIsToastedOnce() {
        // A fresh console is launched so the app is running and can hear the headset broadcast.
        AppConsole phone = new AppConsole();
        phone.launch();
        // A state extra of 1 reports a headset as plugged in; the same intent is sent twice.
        Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1);
        app.sendBroadcast(plug);
        phone.settle(50);
        assertEquals("检测到外部设备：耳机/麦克风", ShadowToast.getTextOfLatestToast());
        // Toasts are reset so the count after the second identical broadcast shows the headset is
        // not announced again.
        ShadowToast.reset();
        app.sendBroadcast(plug);
        phone.settle(50);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void voiceInputFillsTheSearchBar() {
        // Registers a speech recognition service with the package manager so a recognizer can be
        // created, and grants the microphone permission it needs.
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
        // The recognizer returns text with a full-width comma; the search field is expected to
        // hold it with the comma dropped, "济南天气".
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("济南，天气")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        phone.settle(100);
        assertEquals("济南天气", ((EditText) phone.find("etKeyWord")).getText().toString());
    }

    /** The phone's geocoder, knowing two places. */
    @Implements(Geocoder.class)
    public static class Places {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return Arrays.asList(place("泉城广场", "济南市历下区泺源大街"), place("趵突泉", "济南市历下区趵突泉南路"));
        }
    }

    @Test
    @Config(shadows = Places.class)
    public void locationForNativeCallersAndPlacesPickedOnTheMap() {
        // One-element arrays let the anonymous callback hand its result or failure message back to
        // the test body.
        JsonObject[] answer = new JsonObject[1];
        String[] failure = new String[1];
        ResponseCallback<JsonObject> callback = new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                answer[0] = data;
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                failure[0] = message;
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("method", "location");
        // Asked before any location permission is granted, the provider fails with a message
        // instead of answering.
        BridgeDispatcher.getInstance().invokeByName(app, "baidumap.provider.location", params, callback);
        assertEquals("百度组件定位失败,请先获取位置权限", failure[0]);

        // With the permission granted, a last-known network fix at 36.65, 117.12 is supplied and
        // GPS is reported enabled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LocationAction.PERMISSION_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(36.65);
        fix.setLongitude(117.12);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BridgeDispatcher.getInstance().invokeByName(app, "baidumap.provider.location", params, callback);
        // The main looper is run so the answer posted back to the callback arrives before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(36.65, answer[0].get("latitude").getAsDouble(), 1e-6);
        // The poi field holds only the first geocoder place followed by a semicolon, although the
        // geocoder returns two.
        assertEquals("泉城广场;", answer[0].get("poi").getAsString());
        assertEquals("网络定位成功", answer[0].get("describe").getAsString());

        // D11: the home's check-in entrance opens the map; one place is kept in single choice
        AppConsole phone = new AppConsole();
        MainWindowTest.signedInStart(phone, backend);
        phone.tap(phone.find("考勤签到"));
        phone.settle(500);
        Activity map = phone.current();
        RecyclerView list = (RecyclerView) phone.find("recyclerview");
        // The map's list holds the two places the Places geocoder gives.
        assertEquals(2, list.getAdapter().getItemCount());
        ((BaiduMapView) map).onItemClick(null, null, 0);
        ((BaiduMapView) map).onItemClick(null, null, 1);
        // Item 0 then item 1 were chosen; after confirming, the result holds only the second
        // place, because single choice keeps the last pick.
        phone.find("确定").performClick();
        assertEquals("{\"locations\":[{\"name\":\"趵突泉\",\"address\":\"济南市历下区趵突泉南路\"}]}",
                shadowOf(map).getResultIntent().getStringExtra("resultData"));
    }

    /**
     * Builds a geocoder result with its name, first address line and one shared coordinate pair,
     * 36.66, 117.02.
     */
    static Address place(String name, String address) {
        Address place = new Address(Locale.CHINA);
        place.setFeatureName(name);
        place.setAddressLine(0, address);
        place.setLatitude(36.66);
        place.setLongitude(117.02);
        return place;
    }

    static void publish(WebPage page, String message) throws Exception {
        // A short-lived client publishes once at QoS 1, not retained, to topic section-1, the
        // section id the page later passes to startMqttService.
        MqttClient client = new MqttClient("tcp://127.0.0.1:1883", "section-desk", new MemoryPersistence());
        client.connect();
        client.publish("section-1", message.getBytes("UTF-8"), 1, false);
        client.disconnect();
        client.close();
        // The one-second settle gives the app's own MQTT client time to receive and handle the
        // message before the caller asserts.
        page.phone.settle(1000);
    }

    @Test
    public void monitorsPagePlaysTheSectionsEnabledCamerasUnderPageAndMqttControl() throws Exception {
        // The URLs given to publish and startMqttService use port 1883 on this machine.
        broker = LocalBroker.start(LocalBroker.DEFAULT_PORT);
        MainWindowTest.signedInStart(new AppConsole(), backend);
        WebPage page = new WebPage("http://127.0.0.1:18080/page.html");
        // The config call registers the bjm module with its plugin class; bjm calls from a page
        // depend on it, so the monitors page sends it again.
        String bjm = "EpointJSBridge://event:1/config?{\"jsApiList\":[{\"bjm\":\"com.quaralia.app.project.plugin.BJMEJSApi\"}]}";
        page.call(bjm);
        // D9: without the location permission the page is told, and the system asks for it
        assertTrue(page.call("EpointJSBridge://bjm:2/checkLocationPre?{}").contains("\"responseId\":\"2\",\"responseData\":{\"code\":0"));
        // the player's own controls answer only inside the monitors page
        assertTrue(page.call("EpointJSBridge://bjm:3/getCurrentRowguid?{}").contains("\"code\":0"));
        // The rest address is set before the loader starts; the stream URLs checked later are on
        // the same local server.
        ConfigManager.putString("ejs_bidopening-business-rest-url", "http://127.0.0.1:18080/rest/");
        page.call("EpointJSBridge://bjm:4/startMQEJSWebLoader?{\"url\":\"http://127.0.0.1:18080/monitors.html\",\"biaoduanguid\":\"section-1\"}");
        page.phone.settle(1500);
        BJMMQEJSWebLoader loader = (BJMMQEJSWebLoader) page.phone.current();
        WebView web = (WebView) page.phone.find("wv");
        // The monitors page has its own bridge, so the bjm config is sent once more inside it
        // before getCurrentRowguid.
        page.phone.js(bjm);
        page.phone.js("EpointJSBridge://bjm:5/getCurrentRowguid?{}");
        page.phone.settle(100);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript().contains("\"rowguid\":\"m-desk\""));
        // The video view is the first child of the loader's player view; its URI tells which
        // camera is playing.
        VideoView video = (VideoView) ((ViewGroup) loader.playerView).getChildAt(0);
        assertEquals("http://127.0.0.1:18080/live/desk.m3u8", shadowOf(video).getVideoURIString());

        // the page starts the section's MQTT at the broker on this machine; the room camera is
        // switched on there and plays; switched off, the player hides
        page.phone.js("EpointJSBridge://bjm:13/startMqttService?{\"itemguid\":\"section-1\",\"projectguid\":\"p\",\"uri\":\"tcp://127.0.0.1:1883\",\"username\":\"u\",\"pwd\":\"p\"}");
        page.phone.settle(1500);
        publish(page, "{\"type\":\"LiveControl\",\"content\":{\"subType\":\"room\",\"state\":1}}");
        assertEquals("http://127.0.0.1:18080/live/room.m3u8", shadowOf(video).getVideoURIString());
        // Each MQTT message is also passed to the page by loading a javascript:onReceiveMsg call
        // carrying the escaped JSON.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:onReceiveMsg(\"{\\\"type"));
        publish(page, "{\"type\":\"LiveControl\",\"content\":{\"subType\":\"room\",\"state\":0}}");
        assertEquals(View.GONE, loader.playerView.getVisibility());

        // the page shows the player again and the user picks the hall camera from the list
        page.phone.js("EpointJSBridge://bjm:6/showPlayer?{}");
        page.phone.settle(100);
        assertEquals(View.VISIBLE, loader.playerView.getVisibility());
        // Clicking the window player's first child opens the camera list; position 2 in that list
        // is the hall camera.
        loader.playerView.mWindowPlayer.getChildAt(0).performClick();
        page.phone.settle(100);
        RecyclerView cameras = (RecyclerView) page.phone.find("rv_camera");
        cameras.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_camera).performClick();
        page.phone.find("btn_choose").performClick();
        assertEquals("http://127.0.0.1:18080/live/hall.m3u8", shadowOf(video).getVideoURIString());
        page.phone.js("EpointJSBridge://bjm:7/stopPlay?{}");
        page.phone.settle(100);
        // stopPlay leaves the player paused.
        assertEquals(SuperPlayerDef.PlayerState.PAUSE, loader.playerView.getPlayerState());

        // D9: the key app is not installed; going home closes every page above the first
        page.phone.js("EpointJSBridge://bjm:11/openMobileshield?{}");
        page.phone.settle(100);
        // Opening the key app fails here, and the page is told so in evaluated script.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("无法安装应用"));
        page.phone.js("EpointJSBridge://bjm:12/gohome?{}");
        page.phone.settle(100);
        assertTrue(loader.isFinishing());
    }

    /** D3–D6: a page joins the section's meeting; the screen publishes, shares, draws, and leaves. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void meetingJoinedFromAPageSharesDrawsAndLeaves() {
        WebPage page = new WebPage("http://127.0.0.1:18080/page.html");
        page.call("EpointJSBridge://event:1/config?{\"jsApiList\":[{\"bjm\":\"com.quaralia.app.project.plugin.BJMEJSApi\"}]}");
        // a join needs all three values, the meeting's app id and the microphone
        assertTrue(page.call("EpointJSBridge://bjm:2/joinFspMeeting?{\"token\":\"t\",\"danWeiGuid\":\"u\"}").contains("会议参数错误"));
        String join = "EpointJSBridge://bjm:3/joinFspMeeting?{\"token\":\"t\",\"danWeiGuid\":\"unit-1\",\"biaoDuanGuid\":\"section-1\"}";
        // With all three values but no fsp_appid config the join is refused as a configuration
        // error.
        assertTrue(page.call(join).contains("请检查会议配置"));
        ConfigManager.putString("fsp_appid", "app-1");
        // Callback ids change through replace so each answer can be told apart; with an app id but
        // no microphone permission initialisation fails.
        assertTrue(page.call(join.replace(":3/", ":4/")).contains("会议初始化失败"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String answer = page.call(join.replace(":3/", ":5/"));
        assertTrue(answer, answer.contains("\"code\":1"));
        page.phone.settle(300);
        FspMainActivity meeting = (FspMainActivity) page.phone.current();
        page.phone.find("toolbar_btn_microphone").performClick();
        assertTrue(meeting.m_ivToolbarBtnAudio.isSelected());
        page.phone.settle(50);

        // D4: the chat's field, found by its hint, sends to everyone; the message shows
        page.phone.find("toolbar_btn_chat").performClick();
        page.phone.settle(100);
        ((TextView) page.phone.find("输入消息")).setText("大家好");
        page.phone.find("dialog_btn_send").performClick();
        page.phone.settle(100);
        page.phone.find("大家好");
        page.phone.find("dialog_iv_close").performClick();
        page.phone.settle(100);

        // D6: the granted screen share starts the service, which shares again after a rotation
        page.phone.find("toolbar_btn_more").performClick();
        page.phone.settle(50);
        page.phone.find("toolbar_btn_share_screen").performClick();
        // The screen-capture consent is simulated by handing RESULT_OK straight to the meeting
        // activity.
        meeting.onActivityResult(FspMainActivity.REQUEST_SCREEN_SHARE, Activity.RESULT_OK, new Intent());
        page.phone.settle(100);
        // A configuration-change broadcast stands in for a rotation; sharing and the engine
        // service must both survive it.
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        page.phone.settle(100);
        assertTrue(CallManager.getInstance().isScreenSharing() && page.phone.services.containsKey(FspEngineService.class.getName()));
        // A second tap on share ends sharing and leaves no service running.
        page.phone.find("toolbar_btn_share_screen").performClick();
        page.phone.settle(100);
        assertTrue(!CallManager.getInstance().isScreenSharing() && page.phone.services.isEmpty());

        // D5: the whiteboard opens a new board of one page, takes a stroke only once editing, undoes and redoes it, closes
        page.phone.find("toolbar_btn_share_write").performClick();
        page.phone.settle(300);
        WhiteBoardActivity board = (WhiteBoardActivity) page.phone.current();
        assertEquals("1/1", board.m_tvPages.getText().toString());
        // Before edit mode is started, a stroke through points 1, 5 and 9 must leave the board's
        // middle unchanged.
        page.phone.draw(board.m_boardView, new String[]{"1", "5", "9"});
        assertFalse(boardMiddleIsBlack(board));
        page.phone.find("wb_btn_edit_start").performClick();
        page.phone.settle(50);
        page.phone.draw(board.m_boardView, new String[]{"1", "5", "9"});
        // the stroke shows on the board, through the board's middle, and goes and comes back at once
        assertTrue(boardMiddleIsBlack(board));
        page.phone.find("wb_btn_edit_undo").performClick();
        assertFalse(boardMiddleIsBlack(board));
        page.phone.find("wb_btn_edit_redo").performClick();
        assertTrue(boardMiddleIsBlack(board));
        page.phone.find("wb_btn_close").performClick();
        page.phone.settle(300);

        // leaving the group closes the meeting; leaving again is not asked of the engine
        page.phone.find("toolbar_btn_call").performClick();
        page.phone.settle(300);
        assertTrue(meeting.isFinishing());
        assertTrue(CallManager.getInstance().getUserList().isEmpty());
    }

    static boolean boardMiddleIsBlack(WhiteBoardActivity board) {
        Bitmap shown = Bitmap.createBitmap(board.m_boardView.getWidth(), board.m_boardView.getHeight(), Bitmap.Config.ARGB_8888);
        board.m_boardView.draw(new Canvas(shown));
        int middle = Math.min(shown.getWidth(), shown.getHeight()) / 2;
        // Renders the board and tests pixel (m, m), where m is half the shorter side. The mask
        // keeps alpha and the top bit of each colour: 0xFF404040 gives 0xFF000000 and counts as
        // black, while 0xFF808080 or any transparent pixel does not.
        return (shown.getPixel(middle, middle) & 0xFF808080) == Color.BLACK;
    }

    @Test
    public void signMenuReturnsTheHandwrittenSignature() throws Exception {
        AppConsole phone = new AppConsole();
        MainWindowTest.signedInStart(phone, backend);
        phone.tap(phone.find("签批"));
        phone.settle(300);
        Activity menu = phone.current();
        assertTrue(menu instanceof EpointSignMenuActivity);
        GridView menus = (GridView) phone.find("gv_menu");
        // Choosing the first menu item starts the signing pad for a result; that intent is kept to
        // deliver the pad's result back to the menu.
        menus.performItemClick(menus.getChildAt(0), 0, 0);
        Intent toPad = shadowOf(menu).peekNextStartedActivityForResult().intent;
        phone.settle(100);
        // saving an empty pad is refused; a stroke is saved as a picture
        phone.find("sign_pad_save").performClick();
        assertEquals("请先签名", ShadowToast.getTextOfLatestToast());
        View pad = phone.find("sign_pad_view");
        // One stroke drawn from (10, 10) to (60, 40).
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 40, 0));
        phone.find("sign_pad_save").performClick();
        phone.settle(100);
        // The menu is handed RESULT_OK for the pad intent; it then sets its own result, a JSON
        // array whose first element names the saved signature.
        shadowOf(menu).receiveResult(toPad, Activity.RESULT_OK, null);
        JsonObject signed = JsonParser.parseString(shadowOf(menu).getResultIntent().getStringExtra("resultData")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("sign", signed.get("type").getAsString());
        assertTrue(new File(signed.get("path").getAsString()).length() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signPadUndoAfterATapRemovesTheStroke() {
        AppConsole phone = new AppConsole();
        MainWindowTest.signedInStart(phone, backend);
        phone.tap(phone.find("签批"));
        phone.settle(300);
        GridView menus = (GridView) phone.find("gv_menu");
        menus.performItemClick(menus.getChildAt(0), 0, 0);
        phone.settle(100);
        View pad = phone.find("sign_pad_view");
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 40, 0));
        // a tap leaves no mark, so undo takes the stroke away and there is nothing to save
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 100, 100, 0));
        phone.find("sign_pad_undo").performClick();
        Bitmap shown = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
        pad.draw(new Canvas(shown));
        // (35, 25) is the midpoint of the stroke from (10, 10) to (60, 40); an alpha of 0 there
        // shows undo removed the stroke and not the tap.
        assertEquals(0, Color.alpha(shown.getPixel(35, 25)));
        phone.find("sign_pad_save").performClick();
        assertEquals("请先签名", ShadowToast.getTextOfLatestToast());
    }
}
