/*
 * Robolectric tests that set up a signed-in state by hand, start the app against a backend whose
 * JSON data each test edits first, then check the main window: tab labels, tab switching, the
 * unread badge, a device wipe, empty or missing tab lists, a session check, a push message, a
 * pending applet and a web tab's URL. The static signedInStart encrypts a password with SM2 under
 * the backend's published key and sends it to the applogin endpoint. It stores the returned token
 * and user info, then launches and settles the phone. Other test classes call it too, so a test
 * must change backend.data before calling it.
 */
package com.quaralia.app.view;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.app.adapter.MainTabAdapter;
import com.quaralia.ejs.zenrafen.view.Epth5AppletsWebLoader;
import com.quaralia.push.receiver.XiaoMiReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.quaralia.mobileframenew.mshield.shandong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import app.core.config.ConfigManager;
import app.tabs.MessageTabFragment;
import app.core.util.AppSession;
import app.core.util.AppUtils;
import console.AppConsole;
import console.BackendCase;
import stubs.backend.PlatformBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main window after a signed-in start: tabs, tab switching and the unread badge. */
@RunWith(RobolectricTestRunner.class)
public class MainWindowTest extends BackendCase {

    /** The phone's radio, under the app's web clients from the first one built (as the start command's). */
    @org.junit.BeforeClass
    public static void radio() {
        // Runs once per class, before any test, and passes the JVM's default ProxySelector as it
        // stands at that point.
        AppConsole.radio(java.net.ProxySelector.getDefault());
    }

    void signedInStart() {
        // Uses the phone and backend fields inherited from BackendCase.
        signedInStart(phone, backend);
    }

    /** What sign-in leaves behind (the stand-in's token for the user's password), and a start after the first one (no guide). */
    public static void signedInStart(AppConsole phone, PlatformBackend backend) {
        // The public point and the domain parameters below are both built from this one curve, so
        // they stay consistent.
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        // The key is read hex-encoded from the backend's startparams; decodePoint throws if the
        // bytes are not a point on this curve.
        ECPoint key = x9.getCurve().decodePoint(Hex.decode(backend.data.getAsJsonObject("startparams").get("sm2-public-key").getAsString()));
        // C1C3C2 sets the order in which the ciphertext's point, hash and body are joined.
        SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
        // The true flag selects encryption, and SecureRandom supplies the per-call random value,
        // so the ciphertext differs on each run even for the same password.
        sm2.init(true, new ParametersWithRandom(new ECPublicKeyParameters(key, new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH())), new SecureRandom()));
        byte[] password = "Passw0rd!".getBytes(StandardCharsets.UTF_8);
        JsonObject login = new JsonObject();
        login.addProperty("loginid", "13800000001");
        try {
            // The whole UTF-8 password is encrypted in one block and sent as lowercase hex.
            login.addProperty("password", Hex.toHexString(sm2.processBlock(password, 0, password.length)));
        } catch (InvalidCipherTextException e) {
            // The checked exception is rethrown unchecked, so the static helper declares no throws
            // and callers need no try.
            throw new IllegalStateException(e);
        }
        AppSession.getInstance().setLogin(true);
        // The endpoint's function is given the login JSON and an empty second argument, and its
        // result's toString is stored under key_userToken.
        ConfigManager.setConfigValue("key_userToken", backend.endpoints.get("mobilelogin/applogin").apply(login, "").toString());
        // Sign-in keeps the token in the session too; a stale one from an earlier method would answer 401.
        AppSession.getInstance().loadUserToken();
        // The loginid here matches the one sent in the login above.
        AppSession.getInstance().setUserInfo("{\"loginid\":\"13800000001\",\"userguid\":\"user-0001\",\"displayname\":\"张晓明\"}");
        ConfigManager.setConfigValue("NotFirstUseApp", "1");
        // the user has turned off the first-login tip (it would ask for a face over the window)
        ConfigManager.setConfigValue("13800000001_isShowTip", "0");
        // Stores the running app's version name as the current one before launch.
        ConfigManager.setConfigValue("ejs_currentVersion", AppUtils.getVersionName(RuntimeEnvironment.getApplication()));
        phone.launch();
        // Six settles of 500 let the launch's queued work and backend answers run before the test
        // looks; tests that need more time settle again themselves.
        for (int i = 0; i < 6; i++) {
            phone.settle(500);
        }
    }

    /** The texts of the dialogs on screen. */
    List<String> shownTexts() {
        // Each TextView in each dialog that is still showing adds one entry, so the list keeps the
        // order of getShownDialogs and may hold duplicates.
        List<String> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            List<View> views = new ArrayList<>();
            if (dialog.isShowing()) {
                // Walks the dialog's whole decor view tree into views.
                phone.collect(dialog.getWindow().getDecorView(), views);
            }
            for (View v : views) {
                if (v instanceof TextView) {
                    shown.add(((TextView) v).getText().toString());
                }
            }
        }
        return shown;
    }

    @Test
    public void signedInStartShowsTabsSwitchesAndBadgesUnread() {
        signedInStart();
        MainActivity main = (MainActivity) phone.current();
        MainTabAdapter tabs = MainActivity.getTabAdapter(main);
        int i = 0;
        for (JsonElement tab : backend.data.getAsJsonArray("tablist")) {
            // Labels must follow tablist in order; i is the tab's position in the adapter.
            assertEquals(tab.getAsJsonObject().get("name").getAsString(), tabs.getTabHolder(i++).tvTab.getText().toString());
        }
        ViewPager pager = (ViewPager) phone.find("vp");
        assertEquals(0, pager.getCurrentItem());

        ((View) tabs.getTabHolder(1).tvTab.getParent()).performClick();
        // The click goes to the label's parent view, not the label itself, and the settle lets the
        // pager move before the check.
        phone.settle(500);
        assertEquals(1, pager.getCurrentItem());

        // Two of the stand-in's messages are unread; the badge sits on the /fragment/message tab.
        TextView badge = tabs.getTabHolder(2).tvTips;
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge shows the unread count as its text.
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void hotStartOnAWipedDeviceClearsItsData() throws Exception {
        // Listing this device's Build.MODEL in main.wipedevices before the start is what triggers
        // the wipe.
        backend.data.getAsJsonObject("main").getAsJsonArray("wipedevices").add(Build.MODEL);
        File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "kept.txt");
        // A file made in the files dir beforehand; its absence after the start shows the app data
        // was cleared.
        kept.createNewFile();
        signedInStart();
        assertFalse(kept.exists());
        // The dialog's only button exits the process, so it is left untapped.
        assertTrue(shownTexts().contains("当前设备数据已被擦除！"));
    }

    @Test
    public void noTabsShowTheStatusPageWithBackToLogin() {
        // An empty tablist, unlike a missing key, keeps MainActivity and shows its status frame.
        backend.data.add("tablist", new JsonArray());
        signedInStart();
        assertEquals(MainActivity.class, phone.current().getClass());
        assertEquals(View.VISIBLE, phone.find("fl_status").getVisibility());
        assertNotNull(phone.find(phone.current().getString(R.string.status_no_data2)));
        assertEquals(View.VISIBLE, phone.find("tv_no_tab_back_login").getVisibility());
    }

    /** B7: a platform with no tab list answers without one, so the start goes on with none stored; a later start with no network opens the tab-list failure page. */
    @Test
    public void noTabListOpensTheTabListFailurePage() throws Exception {
        backend.data.remove("tablist");
        signedInStart();
        assertEquals(MainActivity.class, phone.current().getClass());
        // The MAIN intent is sent while offline, and the network comes back only after the wait,
        // so the failure page must have opened during the offline start.
        phone.run("network none");
        phone.run("intent android.intent.action.MAIN");
        phone.settle(2000);
        phone.run("network wifi");
        assertEquals(MainStatusActivity.class, phone.current().getClass());
    }

    @Test
    public void sessionCheckOfAnUnknownUserSignsOut() {
        // After this edit, the backend's first user no longer matches the user info set in
        // signedInStart, and the test expects the session check to end the sign-in.
        backend.data.getAsJsonObject("signin").getAsJsonArray("users").get(0).getAsJsonObject().addProperty("displayname", "张晓");
        signedInStart();
        assertFalse(AppSession.getInstance().isLogin());
        assertTrue(shownTexts().contains("用户不存在"));
    }

    @Test
    public void pushRevokingImRightsTellsTheUser() {
        // Access control is turned on in the start parameters before the start, and the push with
        // msgauth 0 is then handed straight to the receiver.
        backend.data.getAsJsonObject("startparams").addProperty("msg-access-control", "1");
        signedInStart();
        MiPushMessage push = new MiPushMessage();
        push.setContent("{\"msgauth\":\"0\"}");
        new XiaoMiReceiver().onReceivePassThroughMessage(phone.current(), push);
        phone.settle(500);
        assertTrue(shownTexts().contains("您已被取消即时通讯权限"));
    }

    @Test
    public void startOpensTheIntendedAppletOnce() {
        // The intention is stored before the start; the empty value afterwards shows it was
        // consumed, so a later start will not open it again.
        ConfigManager.put("midevik_intention", "demo/index.html");
        signedInStart();
        assertEquals(Epth5AppletsWebLoader.class, phone.current().getClass());
        assertEquals("", ConfigManager.get("midevik_intention"));
    }

    @Test
    public void webTabLoadsThePageTheStartParametersName() throws Exception {
        signedInStart();
        MessageTabFragment tab = (MessageTabFragment) main().pagerAdapter.getFragments().get(2);
        // Checks the web view's last URL, then that the backend serves that page with the expected
        // heading.
        assertEquals("http://127.0.0.1:18080/h5/message.html", shadowOf(tab.webFragment.webView).getLastLoadedUrl());
        assertTrue(served("http://127.0.0.1:18080/h5/message.html").contains("<h3>通知</h3>"));
    }

    MainActivity main() {
        // Throws ClassCastException if any other activity is on top.
        return (MainActivity) phone.current();
    }
}
