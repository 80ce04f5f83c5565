package app.cert;

import com.quaralia.app.view.MainActivity;
import com.renlelio.mkey.sof.activity.InputPinActivity;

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
}
