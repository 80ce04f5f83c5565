/*
 * Covers face sign-in and the password dialog shown before binding. The first case enters the
 * password, binds a face for 13800000001 and checks the stored flag and label. On the password
 * page, a face drawn elsewhere is then refused, while the bound face under brighter light signs in
 * with a new token. The second case clicks a PasswordDialog's confirm twice while the password is
 * checked and expects one callback. picture draws the synthetic frames fed to the picker here and
 * in DeviceCheckSmsTest.
 */
package com.quaralia.app.project.view;

import com.quaralia.app.view.LoginPasswordActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.SecuritySettingActivity;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.core.PageRouter;

import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.core.config.ConfigManager;
import app.core.util.AppSession;
import app.dialog.password.PasswordDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** L10: a face bound in the security settings signs in by face; another face is refused. */
@RunWith(RobolectricTestRunner.class)
public class FaceSignInTest extends SignInCase {

    @Test
    public void faceBoundInSecuritySettingsSignsInByFace() throws Exception {
        signedIn("13800000001", "Passw0rd!");
        String passwordToken = new JSONObject(ConfigManager.getConfigValue("key_userToken")).getString("access_token");
        PageRouter.getsInstance().build("/activity/securitysetting").navigation();
        settle(500);
        assertEquals(SecuritySettingActivity.class, phone.current().getClass());
        tap("rl_face");
        type("et_password", "Passw0rd!");
        tap("btn_positive_custom_dialog");
        settle(1500);
        phone.pick(picture(20, 20, 0));
        settle(1500);
        // The bind is recorded per account under the account followed by _isFace, stored as the
        // string "true".
        assertEquals("true", ConfigManager.getValue("13800000001_isFace"));
        assertEquals(phone.current().getString(R.string.face_has_bind), ((TextView) phone.find("tv_face")).getText().toString());

        passwordPage("13800000001");
        assertEquals(LoginPasswordActivity.class, phone.current().getClass());
        // The face entry is visible only when this page treats the account as having a bound face.
        assertEquals(View.VISIBLE, phone.find("tv_face_login").getVisibility());
        // Another face: the platform refuses it and the page stays.
        tap("tv_face_login");
        settle(1000);
        phone.pick(picture(2, 40, 0));
        settle(1500);
        assertEquals(LoginPasswordActivity.class, phone.current().getClass());
        // The bound face, in another light.
        tap("tv_face_login");
        settle(1000);
        phone.pick(picture(20, 20, 6));
        settle(2500);
        assertEquals(MainActivity.class, phone.current().getClass());
        // A token different from the password sign-in's shows the face sign-in obtained its own
        // session.
        assertNotEquals(passwordToken, new JSONObject(ConfigManager.getConfigValue("key_userToken")).getString("access_token"));
    }

    @Test
    public void aSecondConfirmWhileThePasswordIsCheckedActsOnce() throws Exception {
        mainWindow();
        try {
            PageRouter.getsInstance().build("/activity/securitysetting").navigation();
            settle(500);
            // A one-element array lets the lambda count calls, since a captured local must be
            // effectively final.
            int[] confirmed = new int[1];
            PasswordDialog.Builder builder = PasswordDialog.Builder.getInstance().setContext(phone.current())
                    .setTitle(phone.current().getString(R.string.face_bind))
                    .setConfirm(null, (dialog, which) -> confirmed[0]++);
            builder.create().show();
            type("et_password", "Passw0rd!");
            // Both clicks come before settle, so the second lands while the first's password check
            // is still pending; the count below must stay at 1.
            builder.confirmButton.performClick();
            builder.confirmButton.performClick();
            settle(1500);
            assertEquals(1, confirmed[0]);
        } finally {
            // signed out again: the other case starts at the sign-in screen
            AppSession.getInstance().logout();
        }
    }

    /** A camera picture: a lit face (an oval) at x, y on a dark ground, all lighter by light. */
    static File picture(int x, int y, int light) throws Exception {
        // A 64 by 64 RGB frame. The oval is 24 wide and 32 high with its top-left corner at x, y,
        // so (2, 40) runs past the bottom edge and is clipped.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // light is added to every channel of both colours: light 6 gives ground 36 and face (206,
        // 176, 156). Above 55, 200 + light passes 255 and the Color constructor throws.
        g.setColor(new Color(30 + light, 30 + light, 30 + light));
        g.fillRect(0, 0, 64, 64);
        g.setColor(new Color(200 + light, 170 + light, 150 + light));
        g.fillOval(x, y, 24, 32);
        g.dispose();
        // The frame is handed over as a PNG temp file, the form phone.pick is given in these
        // tests.
        File file = File.createTempFile("face", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }
}
