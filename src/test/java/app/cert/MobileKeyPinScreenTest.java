/*
 * Robolectric tests for the key's own screens. When a page passes pin 'showPinInput', the key
 * opens its PIN entry or PIN setting screen, and the test fills fields located with phone.find by
 * their on-screen text and clicks 确定. Each test checks which activity is on top, then waits with
 * settle() for the bridge callback and reads the page's code. Cancelling the entry screen leads to
 * the PIN change screen. The white-list test starts the check from the SDK and reads the SMS code
 * the backend prints on standard output.
 */
package app.cert;

import com.quaralia.app.view.MainActivity;
import com.renlelio.mkey.sof.activity.ChangePinActivity;
import com.renlelio.mkey.sof.activity.CheckWhiteListActivity;
import com.renlelio.mkey.sof.activity.InputPinActivity;
import com.renlelio.mkey.sof.activity.SetPinDialogActivity;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.util.AppSession;
import app.sdk.impl.ServiceProviderImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The key's own PIN screens (enter, set, change) and its white-list screen; the PIN ones asked for when a page leaves the PIN to the key ("showPinInput"). */
@RunWith(RobolectricTestRunner.class)
public class MobileKeyPinScreenTest extends MobileKeyCase {

    /**
     * The updateCert answer reaches the page only after the PIN is confirmed on InputPinActivity
     * and the looper has settled.
     */
    @Test
    public void renewAsksThePinOnTheKeyScreen() throws Exception {
        apply("A010");
        // The call returns while the screen is still open, so page has no answer until the confirm
        // click below.
        Page page = call("updateCert", "{pin:'showPinInput',month:'12',parameter:''}");
        assertEquals(InputPinActivity.class, phone.current().getClass());
        ((EditText) phone.find("6位数字PIN码")).setText("123456");
        phone.find("确定").performClick();
        settle();
        assertEquals(1, page.code());
        assertEquals(MainActivity.class, phone.current().getClass());
    }

    /**
     * A new user guid means a new key app with no PIN, so applying with showPinInput opens
     * SetPinDialogActivity instead of the entry screen.
     */
    @Test
    public void firstApplySetsThePinOnTheKeyScreen() throws Exception {
        // a user of their own: the key app is new, with no PIN yet
        AppSession.getInstance().setUserInfo("{\"userguid\":\"u-2002\",\"displayname\":\"Li Si\"}");
        launch();
        assertEquals(1, call("getCertOperInstance", "{certApplyNO:'B001',userCN:'Li Si',algorithm:'SM2_1',algKeyLen:'256',isDouble:'0'}").code());
        Page page = call("applyUserCert", "{pin:'showPinInput',month:'12',userName:'Li Si',cardType:'1',cardNo:'370100199001011235'}");
        assertEquals(SetPinDialogActivity.class, phone.current().getClass());
        ((EditText) phone.find("6位数字PIN码")).setText("246810");
        ((EditText) phone.find("再次输入PIN码")).setText("246811");
        // The two entries differ (246810 and 246811), so the dialog must stay on top rather than
        // finish.
        phone.find("确定").performClick();
        assertEquals(SetPinDialogActivity.class, phone.current().getClass());
        ((EditText) phone.find("再次输入PIN码")).setText("246810");
        phone.find("确定").performClick();
        settle();
        assertEquals(1, page.code());
        // the PIN set on the screen is the key's PIN from now on
        assertEquals(1, call("getSignatureInstance", "{certApplyNO:'B001',userCN:'Li Si',algorithm:'SM2_1',signAlg:'SM3withSM2'}").code());
        // Signing with 246810 shows that the PIN chosen on the screen is the key's PIN.
        assertEquals(1, call("signData", "{inputData:'cGF5',pin:'246810'}").code());
    }

    /**
     * Cancelling the PIN entry screen opens ChangePinActivity; a wrong old PIN there is refused
     * with the retries left, and the right one then changes the PIN to 654321.
     */
    @Test
    public void cancellingThePinScreenOffersThePinChange() throws Exception {
        apply("A014");
        call("updateCert", "{pin:'showPinInput',month:'12',parameter:''}");
        phone.find("取消").performClick();
        settle();
        assertEquals(ChangePinActivity.class, phone.current().getClass());
        ((EditText) phone.find("原PIN码")).setText("000000");
        ((EditText) phone.find("新PIN码")).setText("654321");
        ((EditText) phone.find("再次输入新PIN码")).setText("654321");
        phone.find("确定").performClick();
        settle();
        // a wrong PIN tells the key's tries left
        assertEquals("PIN码校验失败9", ShadowToast.getTextOfLatestToast());
        ((EditText) phone.find("原PIN码")).setText("123456");
        phone.find("确定").performClick();
        settle();
        assertEquals(MainActivity.class, phone.current().getClass());
        // the key's PIN is the new one (then given back: the key app outlives this test)
        assertEquals(1, call("modifyPIN", "{oldPin:'654321',newPin:'123456'}").code());
    }

    /**
     * System.out is copied into a buffer so the SMS code the backend prints can be read, and
     * finally restores the original stream even when an assertion fails.
     */
    @Test
    public void whiteListScreenChecksThePhoneAndItsSmsCode() throws Exception {
        // the SMS code, as the user reads it off the CA stand-in's console
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Each byte goes to the original stream and to the buffer; the PrintStream flushes on each
        // newline.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int c) {
                out.write(c);
                console.write(c);
            }
        }, true));
        try {
            launch();
            // A one-element array lets the lambda store the result code, and -1 marks that no
            // answer has come yet.
            int[] answer = {-1};
            // the SDK's white-list check (no page calls it)
            ServiceProviderImpl.getDefaultInstance().getStateService().checkWhiteList(phone.current(), vo -> answer[0] = vo.getResultCode());
            settle();
            assertEquals(CheckWhiteListActivity.class, phone.current().getClass());
            ((EditText) phone.find("手机号")).setText("13900000000");
            // codeButton is reached through a static field of the activity and clicked directly.
            CheckWhiteListActivity.codeButton.performClick();
            settle();
            // For 13900000000 the callback must not report 0; the screen stays open for another
            // number.
            assertNotEquals(0, answer[0]);
            ((EditText) phone.find("手机号")).setText("13800000000");
            CheckWhiteListActivity.codeButton.performClick();
            settle();
            // Picks up the digits printed after "SMS to 13800000000: "; find fails if no code was
            // printed for that number.
            Matcher sms = Pattern.compile("SMS to 13800000000: (\\d+)").matcher(console.toString());
            assertTrue(sms.find());
            ((EditText) phone.find("短信验证码")).setText(sms.group(1));
            phone.find("确定").performClick();
            settle();
            // 0 from the callback means the number and code were accepted, and the screen closes
            // back to the main window.
            assertEquals(0, answer[0]);
            assertEquals(MainActivity.class, phone.current().getClass());
        } finally {
            System.setOut(out);
        }
    }
}
