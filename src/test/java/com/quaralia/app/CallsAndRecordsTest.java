/*
 * Robolectric tests that drive the running app through the inherited phone console. The caller-ID
 * settings screen writes overlay and notification keys, and the phone-state receiver then decides
 * whether to build a caller presenter. PhoneService shows or hides a floating text for each call
 * state. The agreement dialog stores consent, and the records bridge provider counts launches into
 * a log and uploads leftover files. Every test runs after startApp has launched and settled the
 * app.
 */
package com.quaralia.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.app.receiver.AppReceiver;
import com.quaralia.app.service.PhoneService;
import com.quaralia.app.view.ComingCallSettingActivity;
import com.quaralia.app.widget.dialog.EjsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import app.bridge.dispatch.BridgeDispatcher;
import app.core.config.ConfigManager;
import app.records.RecordsManager;
import app.records.RecordsWriterThread;
import app.toast.FloatToast;
import console.BackendCase;
import lib.frame.core.config.CurrentUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Caller-ID overlay and its settings, the agreement dialog, usage records. */
@RunWith(RobolectricTestRunner.class)
public class CallsAndRecordsTest extends BackendCase {

    /**
     * Set in startApp only after launch, so every test reads the same Robolectric application the
     * app started with.
     */
    Application app;

    @Before
    public void startApp() throws Exception {
        // The app is launched and given 1500 ms to settle so its startup work is done before any
        // test writes config or opens screens.
        phone.launch();
        phone.settle(1500);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void overlaySettingTurnsOnCallerIdWithItsOwnNotificationSwitch() throws Exception {
        // Granting overlay permission lets the settings switch turn on; without it the overlay key
        // would not be expected to become "1".
        ShadowSettings.setCanDrawOverlays(true);
        // The general notification key starts at "2" so the last assertion can show the
        // phone-notification switch leaves it untouched.
        ConfigManager.setValue(CurrentUser.getNotificationKey(), "2");
        phone.start(new Intent(app, ComingCallSettingActivity.class));
        phone.settle(500);
        phone.run("tap tb");
        assertEquals("1", ConfigManager.getConfigValue(CurrentUser.getOverlayKey()));
        phone.run("tap tb_notification");
        assertEquals("1", ConfigManager.getConfigValue(CurrentUser.getPhoneNotificationKey()));
        assertEquals("2", ConfigManager.getValue(CurrentUser.getNotificationKey()));

        AppReceiver receiver = new AppReceiver();
        // The shadow telephony state is set to ringing ahead of onReceive, so anything the
        // receiver reads from the telephony manager sees a ringing call.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // onReceive is called on this instance directly rather than broadcast, so its
        // comingCallPresenter field can be checked afterwards.
        receiver.onReceive(app, new Intent("android.intent.action.PHONE_STATE").putExtra("incoming_number", "13800000001"));
        assertNotNull(receiver.comingCallPresenter);
    }

    @Test
    public void callerIdIsOffUnlessTheOverlaySwitchIsOn() {
        ConfigManager.setConfigValue(CurrentUser.getOverlayKey(), "0");
        AppReceiver receiver = new AppReceiver();
        receiver.onReceive(app, new Intent("android.intent.action.PHONE_STATE").putExtra("incoming_number", "13800000001"));
        assertNull(receiver.comingCallPresenter);
    }

    @Test
    public void overlayShowsEachCallersTextAndHidesWhenIdle() {
        ShadowSettings.setCanDrawOverlays(true);
        // The first intent carries two-line caller text and a ringing state; the later intents
        // copy it and change one extra each, with start ids 1, 2, 3.
        Intent first = new Intent(app, PhoneService.class).putExtra("info", "张三\n办公室").putExtra("phoneState", TelephonyManager.CALL_STATE_RINGING);
        PhoneService service = org.robolectric.Robolectric.buildService(PhoneService.class, first).create().get();
        service.onStartCommand(first, 0, 1);
        phone.settle(700);
        assertEquals("张三\n办公室", FloatToast.toastView.getText().toString());
        // Same caller text with the state set to idle: the floating toast must be gone after the
        // 700 ms settle.
        service.onStartCommand(new Intent(first).putExtra("phoneState", TelephonyManager.CALL_STATE_IDLE), 0, 2);
        phone.settle(700);
        assertFalse(FloatToast.isShowing());
        // Ringing again with new text checks the overlay shows the second caller's text, not the
        // first one's.
        service.onStartCommand(new Intent(first).putExtra("info", "李四\n财务处"), 0, 3);
        phone.settle(700);
        assertEquals("李四\n财务处", FloatToast.toastView.getText().toString());
    }

    @Test
    public void agreementDialogRecordsConsentUnderTheKeyItsReadersUse() throws Exception {
        // Consent is cleared first so the "1" read at the end can only come from the positive
        // button click.
        ConfigManager.put("PrivacyisAgree", "");
        FragmentActivity host = (FragmentActivity) phone.current();
        EjsDialog dialog = new EjsDialog().newInstance("协议", "file:///android_asset/privacy_clause.html", "同意", "", false);
        dialog.show(host.getSupportFragmentManager(), "agreement");
        phone.settle(500);
        dialog.getDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals("1", ConfigManager.getConfig("PrivacyisAgree"));
    }

    @Test
    public void agreementDialogKeepsOnePageOverARotation() {
        FragmentActivity host = (FragmentActivity) phone.current();
        new EjsDialog().newInstance("协议", "file:///android_asset/privacy_clause.html", "同意", "", false)
                .show(host.getSupportFragmentManager(), "agreement");
        phone.settle(500);
        // Recreating the top activity of the console's stack stands in for a rotation; the dialog
        // is then looked up again by its "agreement" tag.
        phone.stack.get(phone.stack.size() - 1).recreate();
        phone.settle(500);
        EjsDialog restored = (EjsDialog) ((FragmentActivity) phone.current()).getSupportFragmentManager().findFragmentByTag("agreement");
        // Exactly one child fragment means the restored dialog did not add its page a second time.
        assertEquals(1, restored.getChildFragmentManager().getFragments().size());
    }

    /**
     * Builds bridge parameters; type and log are added only when type is non-null, so flush and
     * upload carry just the method.
     */
    Map<String, String> records(String method, String type, String log) {
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        if (type != null) {
            params.put("type", type);
            params.put("log", log);
        }
        return params;
    }

    @Test
    public void usageRecordsCountLaunchesAndUploadLeftoverFiles() throws Exception {
        // Two writes for the same applet followed by a flush should leave one log line naming the
        // applet with a count of 2.
        BridgeDispatcher.getInstance().invokeByName(app, "dailyrecords.provider.localOperation", records("write", "1", "applet-a"), null);
        BridgeDispatcher.getInstance().invokeByName(app, "dailyrecords.provider.localOperation", records("write", "1", "applet-a"), null);
        BridgeDispatcher.getInstance().invokeByName(app, "dailyrecords.provider.localOperation", records("flush", null, null), null);
        phone.settle(1500);
        // The records writer is the process's one instance (its folders are where it started).
        RecordsWriterThread writer = RecordsManager.instance.writerThread;
        String log = new String(Files.readAllBytes(new File(writer.logDirPath, "records.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("applet-a") && log.contains("2"));

        // The failure folder may not exist yet, so its parent directories are created before the
        // leftover file is written.
        File leftover = new File(writer.failDirPath, "1.log");
        leftover.getParentFile().mkdirs();
        Files.write(leftover.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        // Leftovers go up on Wi-Fi only.
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected, available Wi-Fi network (type TYPE_WIFI, subtype 0) as the active
        // network before the upload is asked for.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        BridgeDispatcher.getInstance().invokeByName(app, "dailyrecords.provider.localOperation", records("upload", null, null), null);
        phone.settle(2000);
        // The leftover file is deleted once the upload has run.
        assertFalse(leftover.exists());
    }
}
