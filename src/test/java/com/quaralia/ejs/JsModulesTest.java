package com.quaralia.ejs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import app.core.config.ConfigManager;
import com.quaralia.mobileframenew.mshield.shandong.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import console.WeChatApp;
import console.BackendCase;
import stubs.backend.PlatformBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** W5-W9, W11, W12, W15-W17, W26, W27: the bridge modules answer the page with what they compute. */
@RunWith(RobolectricTestRunner.class)
public class JsModulesTest extends BackendCase {

    WebPage page;

    @Before
    public void openPage() throws Exception {
        // The host is listed before the page opens, since module calls from an unauthorised page
        // are refused with code 0.
        ConfigManager.putString("ejs-authorize-domains", "127.0.0.1");
        page = new WebPage("http://127.0.0.1:18080/page.html");
    }

    /**
     * Asserts a successful answer on the given port whose result starts with the given text. "}"
     * checks for an empty result and "" checks only the envelope; for example, ok(answer, "2",
     * "\"city\":\"Jinan\"}") requires the result to be {"city":"Jinan"}.
     */
    static void ok(String answer, String port, String result) {
        assertTrue(answer, answer.contains("{\"responseId\":\"" + port + "\",\"responseData\":{\"code\":1,\"msg\":\"\",\"result\":{" + result));
    }

    @Test
    public void bigCardTitleOnAPageOutsideTheMainWindowIsAnswered() {
        ok(page.call("EpointJSBridge://basicCard:1/setBigCardTitle?{\"text\":\"全部公告\"}"), "1", "}");
    }

    @Test
    public void ui() {
        ok(page.call("EpointJSBridge://ui:1/toast?{\"message\":\"hi\",\"duration\":\"long\"}"), "1", "}");
        // duration "long" maps to Toast.LENGTH_LONG.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        ok(page.call("EpointJSBridge://ui:2/pullToRefreshDisable?{}"), "2", "}");
        // a confirm without labels offers cancel and confirm; confirm answers which 1
        page.call("EpointJSBridge://ui:3/confirm?{\"message\":\"sure?\"}");
        // The button is found by its text; its answer arrives asynchronously, so it is read from
        // evaluated after settling.
        page.phone.find("确定").performClick();
        page.phone.settle(100);
        ok(page.evaluated(), "3", "\"which\":1}");
    }

    /** Calls without their optional parts: an API listed by name, a removal without keys, a pull-to-refresh without a color, a check without APIs. */
    @Test
    public void callsWithoutOptionalPartsAreServed() {
        ok(page.call("EpointJSBridge://event:1/config?{\"jsApiList\":[\"toast\"]}"), "1", "}");
        ok(page.call("EpointJSBridge://storage:2/removeItem?{}"), "2", "}");
        ok(page.call("EpointJSBridge://runtime:4/canIUse?{}"), "4", "}");
        page.call("EpointJSBridge://ui:3/pullToRefreshEnable?{}");
        // The refresh layout is found by its id name and must be enabled even though no color was
        // given.
        assertTrue(page.phone.find("swipeRefreshLayout").isEnabled());
    }

    @Test
    public void runtimeAndDevice() {
        // The platform answer gives android both as type and as platform.
        ok(page.call("EpointJSBridge://runtime:1/platform?{}"), "1", "\"type\":\"android\",\"platform\":\"android\"}");
        ok(page.call("EpointJSBridge://runtime:2/openUrl?{\"url\":\"http://127.0.0.1:18080/x\"}"), "2", "}");
        // openUrl without a url is refused with code 0.
        assertTrue(page.call("EpointJSBridge://runtime:3/openUrl?{}").contains("\"responseId\":\"3\",\"responseData\":{\"code\":0"));
        ok(page.call("EpointJSBridge://device:4/beep?{}"), "4", "}");
        assertTrue(page.call("EpointJSBridge://device:5/getDeviceInfo?{}").contains("\"osType\":\"android\""));
    }

    @Test
    public void storage() {
        // setItem takes its pairs straight from the JSON, while getItem and removeItem take an
        // array of keys; after removal, getItem answers the key with an empty string instead of
        // leaving it out.
        ok(page.call("EpointJSBridge://storage:1/setItem?{\"city\":\"Jinan\"}"), "1", "}");
        ok(page.call("EpointJSBridge://storage:2/getItem?{\"key\":[\"city\"]}"), "2", "\"city\":\"Jinan\"}");
        ok(page.call("EpointJSBridge://storage:3/removeItem?{\"key\":[\"city\"]}"), "3", "}");
        ok(page.call("EpointJSBridge://storage:4/getItem?{\"key\":[\"city\"]}"), "4", "\"city\":\"\"}");
    }

    @Test
    public void events() {
        // a listener of a key gets what another call emits, and the emitter its own answer
        page.call("EpointJSBridge://event:1/on?{\"key\":\"refresh\"}");
        // emit goes through js, so its answer is not awaited; one looper task delivers the event
        // to the listener on port 1, and idle then runs the emitter's own answer on port 2.
        page.phone.js("EpointJSBridge://event:2/emit?{\"key\":\"refresh\",\"n\":\"5\"}");
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.runOneTask();
        ok(page.evaluated(), "1", "\"key\":\"refresh\",\"n\":\"5\"}");
        looper.idle();
        ok(page.evaluated(), "2", "}");

        // a page that registers OnClickBack gets the back press instead of closing
        page.call("EpointJSBridge://event:3/registerEvent?{\"key\":\"OnClickBack\",\"port\":\"33\"}");
        // isRegister is 1 once the key has been registered.
        ok(page.call("EpointJSBridge://event:4/isRegisterEvent?{\"key\":\"OnClickBack\"}"), "4", "\"isRegister\":1}");
        // The back press goes to the page as an OnClickBack message on port 33, and the activity
        // must stay open.
        page.phone.current().onBackPressed();
        page.phone.settle(100);
        assertTrue(page.evaluated(), page.evaluated().contains("\"responseId\":\"33\""));
        assertTrue(!page.phone.current().isFinishing());
        // registerEvent without a port is refused.
        assertTrue(page.call("EpointJSBridge://event:5/registerEvent?{\"key\":\"OnClickBack\"}").contains("\"code\":0"));
    }

    @Test
    public void authAndIo() {
        // getUserInfo is answered with a userInfo object even though this test never signs in.
        assertTrue(page.call("EpointJSBridge://auth:1/getUserInfo?{}").contains("\"userInfo\""));
        // a report missing its fields is refused once, with nothing sent after
        assertTrue(page.call("EpointJSBridge://io:2/report?{\"url\":\"u\"}").contains("\"responseId\":\"2\",\"responseData\":{\"code\":0"));
        // After settling, the page's last answer is still code 0 on port 2, so the refused report
        // sent no second answer.
        page.phone.settle(200);
        assertTrue(page.evaluated().contains("\"responseId\":\"2\",\"responseData\":{\"code\":0"));
        // With responsetime and successorfail present, the report is accepted.
        ok(page.call("EpointJSBridge://io:3/report?{\"url\":\"u\",\"responsetime\":\"5\",\"successorfail\":\"1\"}"), "3", "}");
        // without the storage permission a copy is refused and nothing is copied
        File from = new File("stubs/backend/platform.json").getAbsoluteFile();
        File to = new File(RuntimeEnvironment.getApplication().getCacheDir(), "platform.json");
        // No storage permission is granted in this test, so copyFile answers code 0 and the target
        // must not exist afterwards.
        assertTrue(page.call("EpointJSBridge://io:4/copyFile?{\"path\":\"" + from + "\",\"newPath\":\"" + to + "\"}").contains("\"responseId\":\"4\",\"responseData\":{\"code\":0"));
        assertTrue(!to.exists());
    }

    /** A background download from another host goes without the user's token. */
    @Test
    public void backgroundDownloadKeepsTheTokenToThePlatform() throws Exception {
        page.phone.createProviders(RuntimeEnvironment.getApplication());
        app.core.util.AppSession.getInstance().setUserToken(new org.json.JSONObject("{\"access_token\":\"t1\"}"));
        // A copy-on-write list, because the other host's server adds entries on its own thread
        // while the test reads them.
        java.util.List<String> auth = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.sun.net.httpserver.HttpServer other = otherHost(auth);
        page.call("EpointJSBridge://io:1/downloadFile?{\"url\":\"http://localhost:" + other.getAddress().getPort() + "/a.txt\",\"fileName\":\"a.txt\",\"isBackground\":\"1\"}");
        other.stop(0);
        // The list must not be empty, which shows the download reached the other host, and no
        // entry may contain the user's token t1.
        assertTrue(auth.toString(), !auth.isEmpty() && !auth.toString().contains("t1"));
    }

    /** W15: the page's web view, laid out on the phone's screen, is drawn into a file of the cache, on screen and whole. */
    @Test
    @org.robolectric.annotation.Config(shadows = console.AppConsole.NotedWebView.class)
    public void screenShotSavesThePage() {
        // captureType 0 and 1 are both tried, and the type is also used as the port, so each
        // answer matches its capture.
        for (String type : new String[]{"0", "1"}) {
            String answer = page.call("EpointJSBridge://io:" + type + "/screenShot?{\"captureType\":\"" + type + "\"}");
            ok(answer, type, "\"path\":");
            // The path is cut out of the JSON answer and its escaped \/ slashes are turned back
            // into / before the file is checked to be non-empty.
            assertTrue(answer, new File(answer.replaceAll(".*\"path\":\"([^\"]*)\".*", "$1").replace("\\/", "/")).length() > 0);
        }
    }

    @Test
    public void streamQueuesFetchesWhileOfflineAndReplaysThem() throws Exception {
        // A plain GET is answered with its body under data.
        ok(page.call("EpointJSBridge://stream:1/fetch?{\"url\":\"http://127.0.0.1:18080/rest/x\",\"method\":\"GET\"}"), "1", "\"data\":");
        // a picture goes up as a multipart form: the platform keeps it as a head photo
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            // An 8×8 PNG gives a real image file for the upload.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String upload = page.call("EpointJSBridge://stream:3/uploadMultipartFile?{\"url\":\"http://127.0.0.1:18080/rest/contact/uploadphoto\","
                + "\"file\":{\"name\":\"photo\",\"path\":\"" + picture + "\",\"mediaType\":\"image/png\",\"fileName\":\"p.png\"}}");
        // An empty prefix checks only the envelope; photourl in the answer shows the backend kept
        // the upload.
        ok(upload, "3", "");
        assertTrue(upload, upload.contains("photourl"));
        // With the backend stopped, the next fetch fails, and that failure is what puts it in the
        // offline queue.
        backend.stop();
        // offlineMode true with offlineInterval 1 asks for the fetch to be kept and retried; its
        // text/plain header is what the stored queue is searched for.
        page.phone.js("EpointJSBridge://stream:2/fetch?{\"url\":\"http://127.0.0.1:18080/rest/x\",\"method\":\"POST\",\"body\":\"a%3D1\","
                + "\"headers\":{\"Content-Type\":\"text/plain\"},\"offlineMode\":\"true\",\"offlineInterval\":\"1\"}");
        // The queue is stored as JSON under ejs_offline_fetchs; the loop waits up to 40 × 50 ms
        // for the request to appear there.
        for (int i = 0; i < 40 && !ConfigManager.get("ejs_offline_fetchs").contains("text/plain"); i++) {
            Thread.sleep(50);
        }
        // kept with its headers, and sent again once the server answers
        assertTrue(ConfigManager.get("ejs_offline_fetchs"), ConfigManager.get("ejs_offline_fetchs").contains("\"headers\":{\"Content-Type\":"));
        // A fresh backend on the default port lets the retry succeed, and the queue must then drop
        // to [] within 60 × 100 ms.
        backend = PlatformBackend.load(new File("stubs/backend/platform.json")).start(PlatformBackend.DEFAULT_PORT);
        for (int i = 0; i < 60 && !ConfigManager.get("ejs_offline_fetchs").equals("[]"); i++) {
            Thread.sleep(100);
        }
        assertEquals("[]", ConfigManager.get("ejs_offline_fetchs"));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = console.AppConsole.Microphone.class)
    public void audioRecordsAndPlaysBack() {
        // Recording needs RECORD_AUDIO; the Microphone shadow is switched on for this test by the
        // Config annotation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ok(page.call("EpointJSBridge://audio:1/startRecord?{\"fileName\":\"a.amr\"}"), "1", "}");
        // Moving the clock by two seconds gives the recording the duration 2 that stopRecord
        // reports.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        String answer = page.call("EpointJSBridge://audio:2/stopRecord?{}");
        ok(answer, "2", "");
        assertTrue(answer, answer.contains("a.amr") && answer.contains("\"duration\":2"));
        // The path is cut out of the stopRecord answer and played back.
        ok(page.call("EpointJSBridge://audio:6/startPlay?{\"path\":\"" + answer.replaceAll(".*\"path\":\"([^\"]*)\".*", "$1") + "\"}"), "6", "}");
        // a recording shorter than asked is thrown away
        page.call("EpointJSBridge://audio:3/startRecord?{\"minduration\":\"5\"}");
        // The clock does not move between this start and stop, so the 5-second minimum is not met
        // and stopRecord answers code 0; playing a missing file fails too.
        assertTrue(page.call("EpointJSBridge://audio:4/stopRecord?{}").contains("\"responseId\":\"4\",\"responseData\":{\"code\":0"));
        assertTrue(page.call("EpointJSBridge://audio:5/startPlay?{\"path\":\"/no.amr\"}").contains("\"code\":0"));
    }

    @Test
    public void favouritesAreKeptPerUser() {
        // One message guid is saved, checked, listed and deleted; a second delete of the same guid
        // finds nothing and answers code 0.
        ok(page.call("EpointJSBridge://tbejsapi:1/saveCollections?{\"msgGuid\":\"m1\",\"title\":\"通知\",\"type\":\"1\"}"), "1", "}");
        ok(page.call("EpointJSBridge://tbejsapi:2/isCollection?{\"msgGuid\":\"m1\"}"), "2", "\"isCollection\":1}");
        assertTrue(page.call("EpointJSBridge://tbejsapi:3/getCollections?{}").contains("\"msgGuid\":\"m1\""));
        ok(page.call("EpointJSBridge://tbejsapi:4/delCollection?{\"msgGuid\":\"m1\"}"), "4", "}");
        ok(page.call("EpointJSBridge://tbejsapi:5/isCollection?{\"msgGuid\":\"m1\"}"), "5", "\"isCollection\":0}");
        assertTrue(page.call("EpointJSBridge://tbejsapi:6/delCollection?{\"msgGuid\":\"m1\"}").contains("\"code\":0"));
    }

    @Test
    public void locationOnceWithItsAddress() {
        // without permission the page is refused once (and the permission asked for)
        assertTrue(page.call("EpointJSBridge://runtime:1/getGeolocation?{}").contains("\"msg\":\"没有权限\""));
        // After settling, the page's last answer is still the refusal, so it was not answered a
        // second time.
        page.phone.settle(100);
        assertTrue(page.evaluated().contains("\"msg\":\"没有权限\""));

        // A GPS fix at latitude 36.65, longitude 117.11 is made the last known location, with the
        // GPS provider enabled.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(36.65);
        here.setLongitude(117.11);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // isShowDetail 1 adds the address, here the city 济南市; with coordinate 0 the latitude comes
        // back unchanged as 36.65.
        String answer = page.call("EpointJSBridge://runtime:2/getGeolocation?{\"isShowDetail\":\"1\",\"coordinate\":\"0\"}");
        ok(answer, "2", "");
        assertTrue(answer, answer.contains("\"latitude\":36.65") && answer.contains("\"city\":\"济南市\""));
    }

    /** W7: updates reach the page's onLocationChange, a fix each 10 s; the warning shows at its width. */
    @Test
    public void locationUpdatesReachThePage() {
        // Both location permissions are granted so startLocationUpdate does not stop at a
        // permission request, and config plus registerEvent on port 77 come first so updates have
        // a listener.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        page.call("EpointJSBridge://event:1/config?{\"appKey\":\"k1\",\"jsApiList\":[]}");
        page.phone.js("EpointJSBridge://event:2/registerEvent?{\"key\":\"onLocationChange\",\"port\":\"77\"}");
        ok(page.call("EpointJSBridge://runtime:3/startLocationUpdate?{}"), "3", "}");
        // The warning dialog's decor view must have been laid out wider than 1 pixel.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView().getWidth() > 1);
        // Each step moves the clock 10 s before delivering a new fix, so both latitudes reach port
        // 77 in turn.
        for (double latitude : new double[]{36.65, 36.66}) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
            page.phone.locate(latitude, 117.11, new String[0]);
            page.phone.settle(100);
            ok(page.evaluated(), "77", "\"latitude\":" + latitude);
        }
    }

    @Test
    public void clearingTheWebViewCacheEmptiesItsFolder() throws Exception {
        // A webviewCache folder with one file in it is made first; clearWebViewCache must remove
        // the folder itself, not only its contents.
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "webviewCache");
        cache.mkdirs();
        assertTrue(new File(cache, "page.cache").createNewFile());
        ok(page.call("EpointJSBridge://ZTBEJSApi:1/clearWebViewCache?{}"), "1", "}");
        assertTrue(!cache.exists());
    }

    @Test
    public void ztbPageHelpers() {
        ok(page.call("EpointJSBridge://ZTBEJSApi:1/clearWebViewCache?{}"), "1", "}");
        // A real PNG sent as a data URL is answered with a jpeg data URL, while text that is not
        // an image is answered with the compression failure message.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String image = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        assertTrue(page.call("EpointJSBridge://ZTBEJSApi:2/compressImage?{\"image\":\"" + image + "\"}").contains("jpeg;base64,"));
        assertTrue(page.call("EpointJSBridge://ZTBEJSApi:3/compressImage?{\"image\":\"x\"}").contains("图片压缩失败"));
        // the next page opens and this one closes, so that back leads past it
        Activity first = page.phone.current();
        // skipOpenPage goes through js because it finishes the calling activity; after settling,
        // the new activity's web view, found by the id name wv, has loaded next.html.
        page.phone.js("EpointJSBridge://ZTBEJSApi:4/skipOpenPage?{\"url\":\"http://127.0.0.1:18080/next.html\"}");
        page.phone.settle(300);
        assertTrue(first.isFinishing());
        assertEquals("http://127.0.0.1:18080/next.html", shadowOf((WebView) page.phone.find("wv")).getLastLoadedUrl());
    }

    @Test
    public void ztbOutsideApps() {
        // No chat app or payment app is installed in the test environment, so both launches answer
        // with an install message; the payment-app answer carries its code as the string "100".
        assertTrue(page.call("EpointJSBridge://ZTBEJSApi:1/launchWXMiniProgram?{\"userName\":\"gh_1\"}").contains("未安装微信"));
        String answer = page.call("EpointJSBridge://ZTBEJSApi:2/startAPVerify?{\"url\":\"alipays://platformapi/startapp?appId=1\"}");
        assertTrue(answer, answer.contains("请先安装支付宝") && answer.contains("\"code\":\"100\""));

        // a chat-app payment: the page hears how it ended when the chat app comes back
        page.phone.js("EpointJSBridge://ZTBEJSApi:3/startWXPay?{\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
        // startWXPay sets WXPayEntryActivity.callback; the loop waits up to 40 × 50 ms for it to
        // be set before the reply is sent.
        for (int i = 0; i < 40 && WXPayEntryActivity.callback == null; i++) {
            page.phone.settle(50);
        }
        // A response with errCode 0 is written into a bundle and started in the entry activity
        // with the SDK's message extras; the checksum comes from the SDK's own routine over the
        // content, the SDK version and the package.
        PayResp resp = new PayResp();
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=wx1";
        int sdk = 0x27000d00;
        page.phone.start(new Intent().setClass(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", WeChatApp.PACKAGE)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, WeChatApp.PACKAGE)));
        page.phone.settle(200);
        // The page then receives an empty success result on port 3.
        ok(page.evaluated(), "3", "}");

        // face verification: the verification service never passes a face here
        answer = page.call("EpointJSBridge://ZTBEJSApi:4/tencentFaceVerity?{\"faceId\":\"f\",\"orderNo\":\"o\",\"nonce\":\"n\",\"sign\":\"s\"}");
        assertTrue(answer, answer.contains("人脸核身失败"));
    }
}
