/*
 * Drives the settings screens in Robolectric against the inherited phone console and platform
 * backend stub. Before each test, startApp launches the app. Each test then opens a screen with
 * open, presses views with tap, and checks the result in views, toasts, the config store, the
 * session or the backend's JSON data. Every open and tap waits a fixed time afterwards, so later
 * checks see the outcome of any asynchronous work.
 */
package com.quaralia.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.app.view.AboutActivity;
import com.quaralia.app.view.ChangeEnvActivity;
import com.quaralia.app.view.FeedbackActivity;
import com.quaralia.app.view.LoginAccountActivity;
import com.quaralia.app.view.NotificationSettingActivity;
import com.quaralia.app.view.PersonalInfoActivity;
import com.quaralia.app.view.PersonalInfoEditActivity;
import com.quaralia.app.view.SystemSettingActivity;
import com.quaralia.mobileframenew.mshield.shandong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.core.config.ConfigManager;
import app.core.util.AppSession;
import app.core.util.CachePaths;
import app.helper.Md5Util;
import console.BackendCase;
import lib.frame.core.config.CurrentUser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** About and update, platform switch, system and notification settings, profile field edit, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends BackendCase {

    /**
     * Runs before every test, so each screen opens over an already launched app.
     */
    @Before
    public void startApp() throws Exception {
        phone.launch();
        phone.settle(1500);
    }

    /**
     * Returns whichever activity is in front after the wait, which may not be the intent's target
     * if that screen moves on.
     */
    Activity open(Intent intent) {
        phone.start(intent);
        phone.settle(1500);
        return phone.current();
    }

    Activity open(Class<?> screen) {
        return open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * Keys may be view id names or visible texts, as the calls below use both; the wait lets any
     * request the click starts finish.
     */
    void tap(String key, long ms) {
        shown(phone, key).performClick();
        phone.settle(ms);
    }

    @Test
    public void aboutFindsUpdateAndInstallsApkWhoseMd5Matches() throws Exception {
        // The platform publishes a newer version than the app's 1.0.
        backend.data.getAsJsonObject("settings").getAsJsonObject("update").addProperty("version", "2.0");
        open(AboutActivity.class);
        // The tips marker shows only because the published 2.0 is newer than the app's version.
        assertEquals(View.VISIBLE, phone.find("tv_tips").getVisibility());

        tap("rl_update", 1500);
        // the prompt's close icon puts it off for today
        tap("iv_cancel", 300);
        // Dismissing stores today's date as yyyyMMdd under UpdateCancel, yet the next tap on
        // rl_update still reaches the prompt.
        assertEquals(app.core.util.DateUtil.format2(new java.util.Date(), "yyyyMMdd"), ConfigManager.get("UpdateCancel"));
        tap("rl_update", 1500);
        tap("立即更新", 3000);
        // The download is named by version plus .apk, so 2.0 gives 2.0.apk in the upgrade
        // directory.
        File apk = new File(CachePaths.getUpgradeDir() + "2.0.apk");
        // Calls the backend's update handler directly with an empty body to read the md5 it
        // advertises.
        JsonObject update = backend.endpoints.get("update/checkappupdate").apply(new JsonObject(), "").getAsJsonObject();
        assertEquals(update.get("md5").getAsString(), Md5Util.md5File(apk));
    }

    @Test
    public void aboutOpensTheUpdateLogApplet() {
        open(AboutActivity.class);
        tap("rl_updateLogs", 300);
        // The expected page is a local file under the app's files directory, so the applet loads
        // from disk.
        String log = "file://" + new File(RuntimeEnvironment.getApplication().getFilesDir(), "MIDEVIK_Caches/softwareuploadlist/index.html").getAbsolutePath();
        android.webkit.WebView web = (android.webkit.WebView) shown(phone, "wv");
        // Polls up to 100 times at 100 ms, about ten seconds, because the load finishes
        // asynchronously; the assert after the loop reports any mismatch.
        for (int i = 0; i < 100 && !log.equals(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl()); i++) {
            phone.settle(100);
        }
        assertEquals(log, org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void changeEnvSavesAKeyThePlatformKnowsAndRevertsAnUnknownOne() throws Exception {
        // Read before any change, so the failed save below can be shown to leave the key
        // untouched.
        String key = AppSession.getInstance().getAppKey();
        // reached from the account page's platform entry
        open(LoginAccountActivity.class);
        // The agreement prompt on the account page must be accepted before the platform entry can
        // be tapped.
        tap("同意", 300);
        tap("tv_platform_config", 1500);
        Activity screen = phone.current();
        assertEquals(ChangeEnvActivity.class, screen.getClass());
        phone.run("type et_appkey nosuchkey");
        tap("btn_save", 1500);
        // An unknown key raises a dialog, and the session keeps its earlier key.
        assertTrue(phone.dialog() != null);
        assertEquals(key, AppSession.getInstance().getAppKey());
        phone.dialog().dismiss();

        // mshield_test is a key the backend knows, so saving it closes the screen and switches the
        // session.
        phone.run("type et_appkey mshield_test");
        tap("btn_save", 1500);
        assertTrue(screen.isFinishing());
        assertEquals("mshield_test", AppSession.getInstance().getAppKey());
        open(ChangeEnvActivity.class);
        phone.run("type et_appkey other");
        // Clears the typed key, then opens the dropdown of saved url and key pairs.
        tap("iv_clear_service", 100);
        tap("iv_arrow_black_down", 300);
        // a finger on a saved pair's text picks its row
        phone.tap("tv_login_account");
        // Picking the saved row fills both fields and replaces the typed "other".
        assertEquals(AppSession.getInstance().getPlatformUrl(), ((TextView) phone.find("et_platform_url")).getText().toString());
        assertEquals("mshield_test", ((TextView) phone.find("et_appkey")).getText().toString());
    }

    @Test
    public void systemSettingsMeasureAndClearTheCacheAndShowSignOut() throws Exception {
        // A 4096-byte file in the cache directory makes the measured size nonzero.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
        Files.write(cached.toPath(), new byte[4096]);
        open(SystemSettingActivity.class);
        assertEquals(View.VISIBLE, phone.find("btn_logout").getVisibility());
        assertNotEquals("0B", ((TextView) phone.find("tv_cache")).getText().toString());

        tap("ll_clear_cache", 300);
        // button1 is the confirm dialog's positive button; after clearing, the file is gone and
        // the size reads 0B.
        tap("button1", 500);
        assertFalse(cached.exists());
        assertEquals("0B", ((TextView) phone.find("tv_cache")).getText().toString());
    }

    @Test
    public void messageSettingsOpenTheImSettings() {
        open(SystemSettingActivity.class);
        tap("ll_msg", 500);
        assertEquals(com.quaralia.ccim.ui.ChatActivity.class, phone.current().getClass());
    }

    @Test
    public void notificationModeFollowsTheSwitches() throws Exception {
        Activity screen = open(NotificationSettingActivity.class);
        screen.findViewById(R.id.tb_vibrate).performClick();
        // With only vibrate toggled the stored mode is "1"; toggling notifications as well gives
        // "-1", so the per-user value follows both switches.
        assertEquals("1", ConfigManager.getValue(CurrentUser.getNotificationKey()));
        screen.findViewById(R.id.tb_notification).performClick();
        assertEquals("-1", ConfigManager.getValue(CurrentUser.getNotificationKey()));
    }

    @Test
    public void avatarFromTheCameraIsUploadedAndBecomesTheUsersPhoto() throws Exception {
        File shot = File.createTempFile("shot", ".png");
        // An 800x600 PNG is written to disk and handed back as the camera's result by the pick
        // command.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(800, 600, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", shot);
        open(PersonalInfoActivity.class);
        tap("rl_head", 300);
        tap("拍照", 300);
        phone.run("pick " + shot);
        phone.settle(2000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The first temp file named photo_ is compared byte for byte with what the session's photo
        // URL serves, showing that the upload reached the platform.
        File saved = new File(CachePaths.getTempDir()).listFiles((dir, name) -> name.startsWith("photo_"))[0];
        try (java.io.InputStream served = new java.net.URL(AppSession.getInstance().getPhotoUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(saved.toPath()), served.readAllBytes());
        }
    }

    @Test
    public void aMessageTypeIsMutedAndUnmutedOnThePlatform() throws Exception {
        // This holds the backend's live JSON, so endpoint changes appear here without fetching
        // again.
        JsonObject type = backend.data.getAsJsonObject("main").getAsJsonArray("messagetypes").get(0).getAsJsonObject();
        open(NotificationSettingActivity.class);
        tap("tb_msg_nodisturb", 1000);
        // The first toggle mutes the type (isenable 0), and the second restores it to 1.
        assertEquals("0", type.get("isenable").getAsString());
        tap("tb_msg_nodisturb", 1000);
        assertEquals("1", type.get("isenable").getAsString());
    }

    @Test
    public void profileFieldEditRefusesAMalformedValue() throws Exception {
        // The extras set the title, the edited field (email) and an empty starting value.
        Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), PersonalInfoEditActivity.class)
                .putExtra("pageTitle", "邮箱").putExtra("key", "email").putExtra("text", ""));
        phone.run("type et not-a-mail");
        tap("保存", 300);
        // A malformed address toasts the format error and leaves the screen open.
        assertEquals(screen.getString(R.string.user_email_format_error), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void feedbackIsSentAndEmptyTextIsNot() throws Exception {
        Activity screen = open(FeedbackActivity.class);
        // An empty submission only toasts; with text entered, the thanks toast shows and the
        // screen finishes.
        tap("提交", 300);
        assertEquals(screen.getString(R.string.feedback_is_empty), ShadowToast.getTextOfLatestToast());

        phone.run("type et_content 页面打不开");
        tap("提交", 1500);
        assertEquals(screen.getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
