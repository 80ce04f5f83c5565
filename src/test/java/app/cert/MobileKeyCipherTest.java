/*
 * Robolectric tests that drive PKCS#7 signing, exchange-key encryption and decryption, double-cert
 * renewal and re-issue, and the PIN lockout through the key-app module's bridge methods, each
 * through MobileKeyCase.call. Every test first puts a cert on the key, with apply for a signing
 * cert only or applyDouble for a signing and an exchange cert. It then opens the operator instance
 * that the later calls use, such as getSignatureInstance before signData or getAsymmetricInstance
 * before pubKeyEncrypt. Answers are read from the page's code, which these assertions expect to be
 * 1 on success and 0 on failure, and from its result object. The PIN 123456 set at apply time is
 * the one the later calls must give.
 */
package app.cert;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;
import java.util.Date;

import app.cert.apply.SofOperator;
import app.cert.jsbridge.CertSessionHolder;
import app.common.ErrorCode;
import app.sdk.impl.ServiceProviderImpl;
import app.sdk.service.ContainerService;
import app.util.DateFormatter;
import com.quaralia.app.view.MainActivity;
import com.renlelio.mkey.sof.entity.AppInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Signing into PKCS#7 and the exchange key's encryption and decryption, as pages ask for them. */
@RunWith(RobolectricTestRunner.class)
public class MobileKeyCipherTest extends MobileKeyCase {

    /**
     * The base64 signData answer is parsed as CMS SignedData, which checks both that the content
     * is attached and that the signature verifies against the cert carried inside the message.
     */
    @Test
    public void signP7CarriesTheDataAndVerifies() throws Exception {
        apply("A008");
        // signDataP7 works on this signature instance, opened for the same apply number and
        // algorithm as the cert just applied for.
        assertEquals(1, call("getSignatureInstance", "{certApplyNO:'A008',userCN:'Zhang San',algorithm:'SM2_1',signAlg:'SM3withSM2'}").code());
        String data = Base64.getEncoder().encodeToString("pay 100".getBytes());
        CMSSignedData p7 = new CMSSignedData(Base64.getDecoder().decode(
                call("signDataP7", "{inputData:'" + data + "',pin:'123456'}").result().getString("signData")));
        assertEquals("pay 100", new String((byte[]) p7.getSignedContent().getContent()));
        // Takes the first signer and looks its cert up in the message's own cert store by signer
        // ID, so the check uses no cert from outside the PKCS#7.
        SignerInformation signer = p7.getSignerInfos().getSigners().iterator().next();
        X509CertificateHolder cert = (X509CertificateHolder) p7.getCertificates().getMatches(signer.getSID()).iterator().next();
        // The verifier is built for the provider named BC, which must be registered for build to
        // succeed.
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider("BC").build(cert)));
    }

    /**
     * Encrypts to the exported exchange cert and decrypts on the key, then covers a wrong PIN,
     * empty input, oversized input, lookup by key serial, and encryption after the cert is
     * extended.
     */
    @Test
    public void encryptToTheExchangeCertAndDecrypt() throws Exception {
        // applyDouble puts an exchange cert beside the signing cert, and exportExChangeUserCert
        // reads that exchange cert.
        applyDouble("A009");
        String cert = call("exportExChangeUserCert", "{}").result().getString("Cert");
        // pubKeyEncrypt and priKeyDecrypt below run through the asymmetric instance opened here.
        assertEquals(1, call("getAsymmetricInstance", "{certApplyNO:'A009',userCN:'Zhang San',algorithm:'SM2_1'}").code());
        String enc = call("pubKeyEncrypt", "{cert:'" + cert + "',inputData:'hello'}").result().getString("encData");
        // exactly the DER SM2Cipher, nothing after it
        assertEquals(4, ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(Base64.getMimeDecoder().decode(enc))).size());
        assertEquals("hello", call("priKeyDecrypt", "{encData:'" + enc + "',pin:'123456'}").result().getString("outData"));
        // This wrong attempt spends one of the key's PIN retries, so the same key app is not used
        // for the lockout test.
        assertEquals(0, call("priKeyDecrypt", "{encData:'" + enc + "',pin:'000000'}").code());
        // no data, or no PIN: answered as missing input
        assertEquals(ErrorCode.SAR_IN_DATA_ERR.getCode() + "", call("priKeyDecrypt", "{encData:'',pin:'showPinInput'}").result().getString("code"));
        // Called on the session's cert bean directly, not through the bridge, so a null PIN comes
        // back as null rather than as an answered error code.
        assertNull(CertSessionHolder.certBean.priKeyDecrypt(enc, null));
        // a text the key does not encrypt (too long for its buffer) is answered without a cipher text
        String big = "汉".repeat(500);
        // 500 copies of a three-byte UTF-8 character make 1500 bytes of input, and the answer
        // carries a null encData instead of a cipher text.
        Page bigEnc = call("pubKeyEncrypt", "{cert:'" + cert + "',inputData:'" + big + "'}");
        assertTrue(bigEnc.result().isNull("encData"));
        // the key's certs by serial: a page's list of certs finds the one to decrypt with
        String serial = call("getSerialList", "{}").result().getString("data").split(",")[0];
        // The certList entry pairs the key's first serial from getSerialList with this cert's
        // apply number and algorithm, as a page would send it.
        String certs = "{certs:[{dognum:'" + serial + "',certapplyno:'A009',certid:'Zhang San',alg:'SM2_1'}]}";
        assertEquals("hello", call("priKeyLoopDecrypt", "{encData:'" + enc + "',pin:'123456',certList:" + certs + "}").result().getString("outData"));
        // extended: the key holds the CA's new exchange cert, for the same key
        assertEquals(1, call("delayCert", "{month:'6',parameter:''}").code());
        // After delayCert the exported exchange cert differs, yet text encrypted to it still
        // decrypts with the same PIN.
        String extended = call("exportExChangeUserCert", "{}").result().getString("Cert");
        assertNotEquals(cert, extended);
        enc = call("pubKeyEncrypt", "{cert:'" + extended + "',inputData:'hello'}").result().getString("encData");
        assertEquals("hello", call("priKeyDecrypt", "{encData:'" + enc + "',pin:'123456'}").result().getString("outData"));
    }

    /**
     * Renewing a double cert replaces the exchange cert, and the renewed one must still work for
     * encryption and decryption.
     */
    @Test
    public void renewingADoubleCertRenewsItsExchangeCertAndKey() throws Exception {
        applyDouble("A016");
        String cert = call("exportExChangeUserCert", "{}").result().getString("Cert");
        assertEquals(1, call("updateCert", "{pin:'123456',month:'12',parameter:''}").code());
        String renewed = call("exportExChangeUserCert", "{}").result().getString("Cert");
        assertNotEquals(cert, renewed);
        // The asymmetric instance is opened only after the renewal, and encryption to the renewed
        // cert must decrypt with it.
        assertEquals(1, call("getAsymmetricInstance", "{certApplyNO:'A016',userCN:'Zhang San',algorithm:'SM2_1'}").code());
        String enc = call("pubKeyEncrypt", "{cert:'" + renewed + "',inputData:'hello'}").result().getString("encData");
        assertEquals("hello", call("priKeyDecrypt", "{encData:'" + enc + "',pin:'123456'}").result().getString("outData"));
        // the renewal done, the cert is extended
        assertEquals(1, call("delayCert", "{month:'6',parameter:''}").code());
    }

    /** K3: a deleted key re-issues its double cert under the old cert's serial as the key read it (hex); the CA revokes that one. */
    @Test
    public void reIssuingADoubleCertAfterTheKeyIsDeleted() throws Exception {
        // The serial is taken from getCertInfo item 2 before deleteKey, because after deletion the
        // key no longer holds it.
        applyDouble("A017");
        String serial = call("getCertInfo", "{item:'2'}").result().getString("serial");
        assertEquals(1, call("deleteKey", "{}").code());
        // reApplyUserCert gets the old serial as the key read it; the new cert must then carry a
        // different serial.
        assertEquals(1, call("reApplyUserCert", "{certSerial:'" + serial + "',pin:'123456',userName:'Zhang San',cardType:'1',cardNo:'370100199001011234'}").code());
        assertNotEquals(serial, call("getCertInfo", "{item:'2'}").result().getString("serial"));
        assertTrue(call("exportExChangeUserCert", "{}").result().getString("Cert").length() > 0);
    }

    /**
     * Ten wrong PINs lock the key app, and even the right PIN then fails with the
     * retry-after-24-hours message until the stored lock time is moved back.
     */
    @Test
    public void aKeyLockedByWrongPinsOpensAgainAfterADay() throws Exception {
        apply("A015");
        assertEquals(1, call("getSignatureInstance", "{certApplyNO:'A015',userCN:'Zhang San',algorithm:'SM2_1',signAlg:'SM3withSM2'}").code());
        String sign = "{inputData:'" + Base64.getEncoder().encodeToString("pay 100".getBytes()) + "',pin:'%s'}";
        // Ten wrong tries use up the ten retries that signRawDataNeedsThePin counts down from.
        for (int i = 0; i < 10; i++) {
            call("signData", String.format(sign, "000000"));
        }
        Page locked = call("signData", String.format(sign, "123456"));
        assertEquals(0, locked.code());
        assertTrue(locked.answer.getString("msg").endsWith("请在24小时后重试！"));
        // the lock was recorded 25 hours ago
        ContainerService store = ServiceProviderImpl.getDefaultInstance().getContainerService();
        // The key app's record is found by SofOperator.hashString over the main screen's md5 of
        // the user guid u-1001 set in signedIn.
        AppInfo app = store.getAppInfo(SofOperator.hashString(((MainActivity) phone.current()).md5("u-1001"), null));
        // 25 * 3600 * 1000 ms is 90,000,000 ms, one hour past the 24-hour window, formatted with
        // the same stamp pattern the record uses.
        app.setPinLockTimeST(DateFormatter.formatDate(new Date(System.currentTimeMillis() - 25 * 3600 * 1000L), DateFormatter.STAMP_PATTERN));
        // registerApp writes the changed record back, so the next signData reads the old lock
        // time.
        store.registerApp(app);
        assertEquals(1, call("signData", String.format(sign, "123456")).code());
    }

    /** A double cert (signing and exchange) applied for on the key, as a page asks it. */
    void applyDouble(String applyNo) throws Exception {
        launch();
        // isDouble '1' asks for the signing and exchange pair; the apply below must answer code 1
        // before any exchange-cert call.
        assertEquals(1, call("getCertOperInstance", "{certApplyNO:'" + applyNo + "',userCN:'Zhang San',algorithm:'SM2_1',algKeyLen:'256',isDouble:'1'}").code());
        assertEquals(1, call("applyUserCert", "{pin:'123456',month:'12',userName:'Zhang San',cardType:'1',cardNo:'370100199001011234'}").code());
    }
}
