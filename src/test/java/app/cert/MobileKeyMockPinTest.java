package app.cert;

import com.quaralia.app.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConfig;

import static org.junit.Assert.assertEquals;

/** The key's switches (AppConfig): signDataParser "0" puts the mock PIN service in place of the PIN screens. */
@RunWith(RobolectricTestRunner.class)
public class MobileKeyMockPinTest extends MobileKeyCase {

    @Test
    public void mockPinServiceAnswersWithoutAScreen() throws Exception {
        AppConfig.signDataParser = "0";
        launch();
        assertEquals(1, call("getCertOperInstance", "{certApplyNO:'C001',userCN:'Zhang San',algorithm:'SM2_1',algKeyLen:'256',isDouble:'0'}").code());
        // the key app is new: the mock sets its PIN (111111) where the screen would ask for one
        assertEquals(1, call("applyUserCert", "{pin:'showPinInput',month:'12',userName:'Zhang San',cardType:'1',cardNo:'370100199001011234'}").code());
        assertEquals(MainActivity.class, phone.current().getClass());
        assertEquals(1, call("getSignatureInstance", "{certApplyNO:'C001',userCN:'Zhang San',algorithm:'SM2_1',signAlg:'SM3withSM2'}").code());
        assertEquals(1, call("signData", "{inputData:'cGF5',pin:'111111'}").code());
    }
}
