package app.cert;

import com.quaralia.app.plugin.MobileshieldNewApi;
import com.quaralia.app.view.MainActivity;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.view.webview.EJSWebView;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Base64;

import app.cert.jsbridge.CertSessionHolder;
import app.core.config.ConfigManager;
import app.core.util.AppSession;
import app.core.util.AppUtils;
import app.ejs.fragment.EjsPageView;
import console.AppConsole;
import stubs.backend.PlatformBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The mobile key as a page drives it through the key-app module (MobileshieldNewApi), after
 * sign-in has opened the main screen, which sets the key up against the CA stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileKeyTest {

    PlatformBackend backend;
    final AppConsole phone = new AppConsole();

    /** The page's side of a bridge call: the {code, msg, result} it is answered. */
    static class Page extends Callback {
        JSONObject answer;

        Page() {
            super("1", null);
        }

        @Override
        public void apply(JSONObject response) {
            answer = response;
        }

        int code() {
            return answer.optInt("code");
        }

        JSONObject result() {
            return answer.optJSONObject("result");
        }
    }

    @Before
    public void signedIn() throws Exception {
        backend = PlatformBackend.load(new File("stubs/backend/platform.json")).start(PlatformBackend.DEFAULT_PORT);
        ConfigManager.setConfigValue("NotFirstUseApp", "1");
        ConfigManager.setConfigValue("ejs_currentVersion", AppUtils.getVersionName(RuntimeEnvironment.getApplication()));
        AppSession.getInstance().setLogin(true);
        AppSession.getInstance().setUserInfo("{\"userguid\":\"u-1001\",\"displayname\":\"Zhang San\"}");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    void launch() {
        phone.launch();
        settle();
        assertEquals(MainActivity.class, phone.current().getClass());
    }

    void settle() {
        for (int i = 0; i < 6; i++) {
            phone.settle(500);
        }
    }

    /** Calls a module method as the bridge does for "EpointJSBridge://MobileshieldNewApi:1/<method>?<json>". */
    Page call(String method, String json) throws Exception {
        Page page = new Page();
        MobileshieldNewApi.class.getMethod(method, EjsPageView.class, EJSWebView.class, JSONObject.class, Callback.class)
                .invoke(null, null, new EJSWebView(phone.current()), new JSONObject(json), page);
        settle();
        return page;
    }

    /** Opens a cert operator and applies for a personal SM2 cert with PIN 123456. */
    Page apply(String applyNo) throws Exception {
        launch();
        assertEquals(1, call("getCertOperInstance", "{certApplyNO:'" + applyNo + "',userCN:'Zhang San',algorithm:'SM2_1',algKeyLen:'256',isDouble:'0'}").code());
        return call("applyUserCert", "{pin:'123456',month:'12',userName:'Zhang San',cardType:'1',cardNo:'370100199001011234'}");
    }

    @Test
    public void signInSetsUpTheKey() throws Exception {
        launch();
        assertEquals("1", ConfigManager.get("initSuccess"));
        assertEquals(((MainActivity) phone.current()).mKeyWithPin, CertSessionHolder.mKey);
    }

    @Test
    public void keySetUpFailsWhenTheCaRefusesTheAppToken() throws Exception {
        launch();
        ConfigManager.setConfigValue("businesskey", "stale-key");
        ((MainActivity) phone.current()).initMKey();
        settle();
        assertEquals("0", ConfigManager.get("initSuccess"));
    }

    @Test
    public void applyListExportAndReadThePersonalCert() throws Exception {
        assertEquals(1, apply("A001").code());

        JSONArray list = new JSONArray(call("getCertList", "{}").result().getString("data"));
        assertEquals("A001", list.getJSONObject(list.length() - 1).getString("certApplyNo"));

        String cert = call("exportUserCert", "{}").result().getString("Cert");
        // the key hands the cert out in its fixed-size buffer: the DER object is at its start
        X509CertificateHolder holder = new X509CertificateHolder(Certificate.getInstance(
                new ASN1InputStream(Base64.getDecoder().decode(cert)).readObject()));
        assertEquals("CN=Stand-in CA,C=CN", holder.getIssuer().toString());
        // each item comes in the key's fixed-size buffer, zero-filled after the text
        assertEquals("Zhang San", call("getCertInfo", "{}").result().getString("subject_CN").trim());
    }

    @Test
    public void signRawDataNeedsThePin() throws Exception {
        apply("A002");
        assertEquals(1, call("getSignatureInstance", "{certApplyNO:'A002',userCN:'Zhang San',algorithm:'SM2_1',signAlg:'SM3withSM2'}").code());
        String data = Base64.getEncoder().encodeToString("pay 100".getBytes());
        Page raw = call("signData", "{inputData:'" + data + "',pin:'123456'}");
        assertEquals(1, raw.code());
        assertEquals(0, call("signData", "{inputData:'" + data + "',pin:'000000'}").code());
    }

    @Test
    public void extendTheCert() throws Exception {
        apply("A006");
        assertEquals(1, call("delayCert", "{month:'6',parameter:''}").code());
    }

    @Test
    public void changePinNeedsTheOldPin() throws Exception {
        apply("A004");
        Page wrong = call("modifyPIN", "{oldPin:'000000',newPin:'654321'}");
        assertEquals(0, wrong.code());
        assertEquals(1, call("modifyPIN", "{oldPin:'123456',newPin:'654321'}").code());
        assertNotEquals("", ConfigManager.get("encPIN_u-1001"));
    }

    @Test
    public void deleteKeyEmptiesTheList() throws Exception {
        apply("A005");
        assertEquals(1, call("deleteKey", "{}").code());
        assertEquals("", call("getCertList", "{}").result().getString("data"));
    }

    @Test
    public void pinCacheOnAndOff() throws Exception {
        launch();
        assertEquals(1, call("setPinCacheStatus", "{isCache:'1',pin:'123456'}").code());
        assertEquals("123456", call("getPinCacheStatus", "{}").result().getString("pin"));
        call("setPinCacheStatus", "{isCache:'0'}");
        assertEquals("0", call("getPinCacheStatus", "{}").result().getString("isCache"));
        assertEquals(0, call("setPinCacheStatus", "{isCache:'1',pin:''}").code());
    }

    @Test
    public void renewReplacesTheCert() throws Exception {
        apply("A007");
        String before = call("exportUserCert", "{}").result().getString("Cert");
        assertEquals(1, call("updateCert", "{pin:'123456',month:'12',parameter:''}").code());
        assertNotEquals(before, call("exportUserCert", "{}").result().getString("Cert"));
    }

    @Test
    public void signP7CarriesTheDataAndVerifies() throws Exception {
        apply("A008");
        assertEquals(1, call("getSignatureInstance", "{certApplyNO:'A008',userCN:'Zhang San',algorithm:'SM2_1',signAlg:'SM3withSM2'}").code());
        String data = Base64.getEncoder().encodeToString("pay 100".getBytes());
        CMSSignedData p7 = new CMSSignedData(Base64.getDecoder().decode(
                call("signDataP7", "{inputData:'" + data + "',pin:'123456'}").result().getString("signData")));
        assertEquals("pay 100", new String((byte[]) p7.getSignedContent().getContent()));
        SignerInformation signer = p7.getSignerInfos().getSigners().iterator().next();
        X509CertificateHolder cert = (X509CertificateHolder) p7.getCertificates().getMatches(signer.getSID()).iterator().next();
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(cert)));
    }

    @Test
    public void encryptToTheExchangeCertAndDecrypt() throws Exception {
        launch();
        assertEquals(1, call("getCertOperInstance", "{certApplyNO:'A009',userCN:'Zhang San',algorithm:'SM2_1',algKeyLen:'256',isDouble:'1'}").code());
        assertEquals(1, call("applyUserCert", "{pin:'123456',month:'12',userName:'Zhang San',cardType:'1',cardNo:'370100199001011234'}").code());
        String cert = call("exportExChangeUserCert", "{}").result().getString("Cert");
        assertEquals(1, call("getAsymmetricInstance", "{certApplyNO:'A009',userCN:'Zhang San',algorithm:'SM2_1'}").code());
        String enc = call("pubKeyEncrypt", "{cert:'" + cert + "',inputData:'hello'}").result().getString("encData");
        assertEquals("hello", call("priKeyDecrypt", "{encData:'" + enc + "',pin:'123456'}").result().getString("outData"));
        assertEquals(0, call("priKeyDecrypt", "{encData:'" + enc + "',pin:'000000'}").code());
    }
}
