package app.cert;

import com.quaralia.app.view.MainActivity;
import com.renlelio.mkey.sof.activity.InputPinActivity;
import com.renlelio.mkey.sof.activity.SetPinDialogActivity;

import app.core.util.AppSession;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The key's own PIN screen, asked for when a page leaves the PIN to the key ("showPinInput"). */
@RunWith(RobolectricTestRunner.class)
public class MobileKeyPinScreenTest extends MobileKeyCase {

    @Test
    public void renewAsksThePinOnTheKeyScreen() throws Exception {
        apply("A010");
        Page page = call("updateCert", "{pin:'showPinInput',month:'12',parameter:''}");
        assertEquals(InputPinActivity.class, phone.current().getClass());
        ((EditText) phone.find("6位数字PIN码")).setText("123456");
        phone.find("确定").performClick();
        settle();
        assertEquals(1, page.code());
        assertEquals(MainActivity.class, phone.current().getClass());
    }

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
        phone.find("确定").performClick();
        assertEquals(SetPinDialogActivity.class, phone.current().getClass());
        ((EditText) phone.find("再次输入PIN码")).setText("246810");
        phone.find("确定").performClick();
        settle();
        assertEquals(1, page.code());
        // the PIN set on the screen is the key's PIN from now on
        assertEquals(1, call("getSignatureInstance", "{certApplyNO:'B001',userCN:'Li Si',algorithm:'SM2_1',signAlg:'SM3withSM2'}").code());
        assertEquals(1, call("signData", "{inputData:'cGF5',pin:'246810'}").code());
    }
}
