/*
 * Robolectric tests of the key-app module as pages call it through MobileKeyCase.call, covering
 * key set-up at sign-in, cert apply, export, signing, renewal, extension, status changes and
 * deletion, PIN changes with backup and restore of the key files, the PIN cache, log upload, the
 * first-sign-in prompts, and the module's image, cache, licence, payment and up-failed list
 * helpers. Several tests replace an SDK collaborator (deviceService or sofApi) with an anonymous
 * NativeSkfApi that returns a fixed status, and put the original back in finally so later tests
 * see it. Others rewrite backend.endpoints or backend.data to shape what the server answers. SDK
 * methods with no page entry are called directly and answer through a callback, whose result code
 * the test keeps in a one-element array.
 */
package app.cert;

import com.quaralia.app.plugin.MobileshieldNewApi;
import com.quaralia.app.project.view.BztModuleFragment;
import com.quaralia.app.restapi.ZTBEJSApi;
import com.quaralia.app.view.MainActivity;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.app.view.MainWindowTest;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.utils.log.LogTimeUploadService;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.bouncycastle.cert.X509CertificateHolder;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import app.cert.api.CertService;
import app.cert.apply.CertManager;
import app.cert.apply.DeviceSignService;
import app.cert.impl.NativeSkfApi;
import app.sdk.service.DeviceService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.function.BiFunction;
import app.cert.jsbridge.CertSessionHolder;
import app.sdk.impl.ServiceProviderImpl;
import console.WeChatApp;
import app.common.ErrorCode;
import app.cert.impl.UserLogQuery;
import app.cert.jsbridge.ZipFileUtil;
import app.core.config.ConfigManager;
import app.core.util.AppSession;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The mobile key as a page drives it through the key-app module (MobileshieldNewApi), after
 * sign-in has opened the main screen, which sets the key up against the CA stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileKeyTest extends MobileKeyCase {

    /**
     * A successful set-up leaves initSuccess at "1" and gives CertSessionHolder a key equal to the
     * main screen's mKeyWithPin.
     */
    @Test
    public void signInSetsUpTheKey() throws Exception {
        launch();
        assertEquals("1", ConfigManager.get("initSuccess"));
        assertEquals(((MainActivity) phone.current()).mKeyWithPin, CertSessionHolder.mKey);
    }

    @Test
    public void keySetUpFailsWhenTheCaRefusesTheAppToken() throws Exception {
        launch();
        // Replacing businesskey after a good launch makes the repeated initMKey fail at the
        // backend, and that failure must set initSuccess back to "0".
        ConfigManager.setConfigValue("businesskey", "stale-key");
        ((MainActivity) phone.current()).initMKey();
        settle();
        assertEquals("0", ConfigManager.get("initSuccess"));
    }

    @Test
    public void applyListExportAndReadThePersonalCert() throws Exception {
        assertEquals(1, apply("A001").code());

        // getCertList answers its list as a JSON string under data, with the newest apply expected
        // last.
        JSONArray list = new JSONArray(call("getCertList", "{}").result().getString("data"));
        assertEquals("A001", list.getJSONObject(list.length() - 1).getString("certApplyNo"));

        // The strict base64 decoder rejects line breaks and stray characters, so the exported text
        // must be exactly one DER cert.
        String cert = call("exportUserCert", "{}").result().getString("Cert");
        // exactly the DER object, as long as the key says it is
        X509CertificateHolder holder = new X509CertificateHolder(Base64.getDecoder().decode(cert));
        assertEquals("CN=Stand-in CA,C=CN", holder.getIssuer().toString());
        // each item as long as the key says it is
        assertEquals("Zhang San", call("getCertInfo", "{}").result().getString("subject_CN"));
    }

    @Test
    public void signRawDataNeedsThePin() throws Exception {
        apply("A002");
        assertEquals(1, call("getSignatureInstance", "{certApplyNO:'A002',userCN:'Zhang San',algorithm:'SM2_1',signAlg:'SM3withSM2'}").code());
        String data = Base64.getEncoder().encodeToString("pay 100".getBytes());
        Page raw = call("signData", "{inputData:'" + data + "',pin:'123456'}");
        assertEquals(1, raw.code());
        Page wrong = call("signData", "{inputData:'" + data + "',pin:'000000'}");
        assertEquals(0, wrong.code());
        // with the key's retries left (10, one used)
        assertEquals("PIN码校验失败9", wrong.answer.getString("msg"));
    }

    @Test
    public void signRawDataFailsWhenTheKeyGivesNoCert() throws Exception {
        apply("A018");
        // The user service is cast to DeviceSignService to reach its deviceService field for the
        // swap below.
        DeviceSignService signer = (DeviceSignService) ServiceProviderImpl.getDefaultInstance().getUserService();
        DeviceService kept = signer.deviceService;
        // unlockDevice now returns a fixed nonzero status on every call, so signing cannot get the
        // cert; finally restores the kept service whatever the assertions do.
        signer.deviceService = new NativeSkfApi() {
            @Override
            public int unlockDevice(Long container, boolean signFlag, byte[] cert, Integer certLen) {
                return 0x0A00001C;
            }
        };
        try {
            assertEquals(1, call("getSignatureInstance", "{certApplyNO:'A018',userCN:'Zhang San',algorithm:'SM2_1',signAlg:'SM3withSM2'}").code());
            // The error arrives as a string under result.code, hence the + "" on the enum's int
            // code.
            assertEquals(ErrorCode.SAR_CERT_EXPORT_FAILED.getCode() + "", call("signData", "{inputData:'cGF5',pin:'123456'}").result().getString("code"));
        } finally {
            signer.deviceService = kept;
        }
    }

    @Test
    public void applyAnswersWhenTheCaLeavesOutItsEncryptionKey() throws Exception {
        // Wraps the backend's updateUser handler so its answer gains a parameter field; apply must
        // then answer code 0 instead of going on.
        BiFunction<JsonObject, String, JsonElement> issue = backend.endpoints.get("mkey/updateUser");
        backend.endpoints.put("mkey/updateUser", (p, base) -> {
            JsonObject answer = issue.apply(p, base).getAsJsonObject();
            answer.addProperty("parameter", "ca=AHCA");
            return answer;
        });
        assertEquals(0, apply("A019").code());
    }

    @Test
    public void savingACertThatIsNotBase64Answers() throws Exception {
        apply("A020");
        int[] code = {-1};
        // "AAAAA" is five characters, not a multiple of four, so it is not valid base64; the
        // callback must report SAR_CERT_SAVE_FAILED.
        ServiceProviderImpl.getDefaultInstance().getStateService().saveCertWithKeyAndTag("AAAAA", "x", null, "", "123456", vo -> code[0] = vo.getResultCode());
        assertEquals(ErrorCode.SAR_CERT_SAVE_FAILED.getCode(), code[0]);
    }

    @Test
    public void extendTheCert() throws Exception {
        apply("A006");
        assertEquals(1, call("delayCert", "{month:'6',parameter:''}").code());
    }

    /**
     * Freezing twice, unfreezing and revoking are sent in turn through the SDK, and each status
     * change's result code is kept in order.
     */
    @Test
    public void freezeUnfreezeAndRevokeAtTheCa() throws Exception {
        apply("A011");
        // the SDK's cert status change (no page calls it): 1 freeze, 2 unfreeze, 0 revoke
        CertService sdk = ServiceProviderImpl.getDefaultInstance().getStateService();
        int[] codes = new int[4];
        long[] statuses = {1, 1, 2, 0};
        for (int i = 0; i < statuses.length; i++) {
            // at copies i because the lambda can only capture an effectively final variable.
            final int at = i;
            sdk.updateCertStatus(statuses[i], "123456", vo -> codes[at] = vo.getResultCode());
            // settle lets each callback land before the next status change is sent.
            settle();
        }
        // a frozen cert cannot be frozen again; the revoked one leaves the key
        assertArrayEquals(new int[]{0, ErrorCode.SAR_UNKNOWN_ERR.getCode(), 0, 0}, codes);
        // After revocation the key holds no cert, and getCertList answers an empty string rather
        // than an empty JSON array.
        assertEquals("", call("getCertList", "{}").result().getString("data"));
    }

    @Test
    public void revokeAnswersWhenTheKeyKeepsTheContainer() throws Exception {
        apply("A021");
        CertManager sdk = (CertManager) ServiceProviderImpl.getDefaultInstance().getStateService();
        DeviceService kept = sdk.sofApi;
        // deleteContainer now returns a fixed nonzero status, so the revoke cannot remove the
        // container and must answer SAR_UNKNOWN_ERR.
        sdk.sofApi = new NativeSkfApi() {
            @Override
            public int deleteContainer(Long appHandle, String containerName) {
                return 0x0A000002;
            }
        };
        int[] code = {-1};
        try {
            sdk.updateCertStatus(0, "123456", vo -> code[0] = vo.getResultCode());
            settle();
        } finally {
            sdk.sofApi = kept;
        }
        assertEquals(ErrorCode.SAR_UNKNOWN_ERR.getCode(), code[0]);
        // the revoked cert is still on the key until the key goes
        assertEquals(1, call("deleteKey", "{}").code());
    }

    @Test
    public void enterpriseInfoUpdatesAnswerTheEnterpriseCallback() throws Exception {
        launch();
        int[] codes = {-1, -1, -1};
        // bad arguments as the first call on a manager
        new CertManager(phone.current()).updateEnterpriseName(null, "123456", vo -> codes[0] = vo.getResultCode());
        new CertManager(phone.current()).updateEnterpriseContact(null, "123456", "", vo -> codes[1] = vo.getResultCode());
        // a container opened for a CSR holds no cert yet
        CertManager sdk = new CertManager(phone.current());
        sdk.appName = "entApp";
        sdk.containerName = "entContainer";
        ContainerInfo opened = new ContainerInfo();
        opened.setAppName(sdk.appName);
        opened.setContainerName(sdk.containerName);
        sdk.containerStore.saveContainerInfo(opened);
        sdk.updateEnterpriseInfo(new Enterprise(), sdk.containerName, vo -> codes[2] = vo.getResultCode());
        assertArrayEquals(new int[]{ErrorCode.SAR_IN_DATA_ERR.getCode(), ErrorCode.SAR_IN_DATA_ERR.getCode(),
                ErrorCode.SAR_CERT_NOT_EXIST.getCode()}, codes);
    }

    @Test
    public void changePinNeedsTheOldPinAndBacksTheKeyUp() throws Exception {
        apply("A004");
        // A wrong old PIN fails the change with code 0 and leaves 123456 in place for the next
        // call.
        Page wrong = call("modifyPIN", "{oldPin:'000000',newPin:'654321'}");
        assertEquals(0, wrong.code());
        assertEquals(1, call("modifyPIN", "{oldPin:'123456',newPin:'654321'}").code());
        // the hash it keeps is the one the page's PIN check (ZTBEJSApi) compares
        Page same = new Page();
        // compareEncPIN receives the new PIN; code 1 shows the stored hash was updated by
        // modifyPIN.
        ZTBEJSApi.compareEncPIN(null, null, new JSONObject("{pin:'654321'}"), same);
        assertEquals(1, same.code());
        // the change backed the key files up to files.zip in the app's own external folder; the first start restores them
        File app = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        assertTrue(new File(app, RuntimeEnvironment.getApplication().getPackageName() + "/files.zip").isFile());
        // Deleting skf_soft_store.dat and restoring must bring back byte-for-byte what the key
        // had.
        File store = new File(RuntimeEnvironment.getApplication().getFilesDir(), "skf_soft_store.dat");
        byte[] kept = Files.readAllBytes(store.toPath());
        store.delete();
        ZipFileUtil.restoreFilesFromBackup(phone.current());
        assertArrayEquals(kept, Files.readAllBytes(store.toPath()));
        // a backup leaves none of the files it zipped open
        File nested = new File(store.getParentFile(), "certs/skf_soft_store.dat");
        nested.getParentFile().mkdirs();
        Files.write(nested.toPath(), new byte[] {7});
        ZipFileUtil.backupFilesToExternal(RuntimeEnvironment.getApplication());
        // Lists this process's open descriptors under /proc/self/fd; none may still point inside
        // the app's files dir after the backup.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(fd.getCanonicalPath().startsWith(RuntimeEnvironment.getApplication().getFilesDir().getCanonicalPath()));
        }
        // a file in a folder of files/ comes back to that folder, beside its namesake at the top
        nested.delete();
        ZipFileUtil.restoreFilesFromBackup(phone.current());
        // Both copies must come back, the nested one under certs/ and the top-level one unchanged.
        assertArrayEquals(new byte[] {7}, Files.readAllBytes(nested.toPath()));
        assertArrayEquals(kept, Files.readAllBytes(store.toPath()));
        // the key app (one per user) outlives this test in the key stand-in: give its PIN back
        assertEquals(1, call("modifyPIN", "{oldPin:'654321',newPin:'123456'}").code());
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
        // Caching with PIN 123456 makes getPinCacheStatus return that PIN; turning it off gives
        // isCache "0", and turning it on with an empty PIN is refused with code 0.
        assertEquals(1, call("setPinCacheStatus", "{isCache:'1',pin:'123456'}").code());
        assertEquals("123456", call("getPinCacheStatus", "{}").result().getString("pin"));
        call("setPinCacheStatus", "{isCache:'0'}");
        assertEquals("0", call("getPinCacheStatus", "{}").result().getString("isCache"));
        assertEquals(0, call("setPinCacheStatus", "{isCache:'1',pin:''}").code());
    }

    @Test
    public void renewReplacesTheCertAndLogsGoUp() throws Exception {
        apply("A007");
        String before = call("exportUserCert", "{}").result().getString("Cert");
        // The renewal is given the PIN directly; temporarycache must then be empty, and the
        // exported cert must differ.
        assertEquals(1, call("updateCert", "{pin:'123456',month:'12',parameter:''}").code());
        // the PIN is kept in no setting
        assertEquals("", ConfigManager.get("temporarycache"));
        assertNotEquals(before, call("exportUserCert", "{}").result().getString("Cert"));
        // the key's operation log goes up to the CA on the upload service's timer and leaves the store
        assertNotEquals(0, new UserLogQuery().getUserLogs().size());
        Robolectric.buildService(LogTimeUploadService.class).create().startCommand(0, 1);
        settle();
        assertEquals(0, new UserLogQuery().getUserLogs().size());
    }

    @Test
    public void firstSignInPromptsOverdueAndMissingCerts() throws Exception {
        // deleteKey removes the cert from the key while the backend still lists it as issued.
        apply("A013");
        call("deleteKey", "{}");
        // the platform still lists the cert the CA issued, and counts two overdue ones
        backend.data.getAsJsonObject("main").getAsJsonObject("profile").addProperty("overnum", 2);
        // With ejs_isFirstLogin set, going home and returning runs the first-sign-in check again.
        ConfigManager.setConfigValue("ejs_isFirstLogin", "1");
        phone.run("home");
        phone.run("return");
        settle();
        // The home module is the first fragment of the main pager, and it owns the overdue dialog.
        BztModuleFragment home = (BztModuleFragment) ((MainActivity) phone.current()).pagerAdapter.getFragments().get(0);
        assertTrue(home.overdueDialog.isShowing());
        assertEquals("您有2张证书需要重新申请", ((android.widget.TextView) home.overdueDialog.findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_cert_status)).getText().toString());
        // its 去申请 opens the platform's apply page (the user's role is 2)
        assertEquals("http://127.0.0.1:18080/h5/certapply.html?path=invalid", home.overdueDialog.certId);
        // 去查找 opens EJSWebLoader on the platform's cert find page, whose served content must hold
        // 查找证书.
        phone.tap(phone.find("去查找"));
        settle();
        assertEquals(EJSWebLoader.class, phone.current().getClass());
        assertEquals("http://127.0.0.1:18080/h5/certfind.html", ((EJSBean) phone.current().getIntent().getSerializableExtra("bean")).pageUrl);
        assertTrue(console.BackendCase.served("http://127.0.0.1:18080/h5/certfind.html").contains("查找证书"));
        // back on the main window, the overdue prompt under the closed one is on screen
        phone.run("back");
        settle();
        assertSame(home.overdueDialog, phone.dialog());
    }

    @Test
    public void firstSignInWithNoCertListShowsNoError() throws Exception {
        launch();
        // the platform answers its certificate list without a list
        backend.endpoints.put("mcert/app/page/certlist", (p, base) -> null);
        ConfigManager.setConfigValue("ejs_isFirstLogin", "1");
        phone.run("home");
        phone.run("return");
        settle();
        assertEquals("", ConfigManager.getConfigValue("ejs_isFirstLogin"));
        assertTrue(!org.robolectric.shadows.ShadowToast.showedToast("服务器响应数据格式错误或者数据解析失败"));
    }

    @Test
    public void moduleReloadsTheUserCompressesAndCleansTheCache() throws Exception {
        // signedInStart signs in against the backend's user; reloadHomeView must then load role
        // type "2" and user guid user-0001.
        MainWindowTest.signedInStart(phone, backend);
        assertEquals(1, call("reloadHomeView", "{}").code());
        assertEquals("2", ConfigManager.get("ejs_roleType"));
        assertEquals("user-0001", AppSession.getInstance().getUserInfo().optString("userguid"));

        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 40x30 ARGB bitmap is sent as a PNG data URL; the answer must be a JPEG data URL, whose
        // base64 starts with /9j/.
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        String image = call("compressImage", "{image:'data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()) + "'}").result().getString("image");
        // a JPEG now
        assertTrue(image.startsWith("data:image/jpeg;base64,/9j/"));

        // A one-byte file in the cache dir must be gone after cleanCacheWithoutAlert.
        File page = new File(phone.current().getCacheDir(), "page.tmp");
        Files.write(page.toPath(), new byte[]{1});
        assertEquals(1, call("cleanCacheWithoutAlert", "{}").code());
        assertTrue(!page.exists());
    }

    @Test
    public void licenceMiniProgramAndPayAnswerThroughTheChatApp() throws Exception {
        launch();
        // dzyyzzCall gets no answer until the chat app's mini-program response is delivered to
        // WXEntryActivity; the response's extMsg is then passed through to the page.
        Page licence = call("dzyyzzCall", "{qrdata:'LIC-1',ruteid:'LICLIST'}");
        WXLaunchMiniProgram.Resp back = new WXLaunchMiniProgram.Resp();
        back.extMsg = "{licence:'LIC-1'}";
        phone.start(WeChatApp.answer(RuntimeEnvironment.getApplication(), back, ".wxapi.WXEntryActivity"));
        settle();
        assertEquals("{licence:'LIC-1'}", licence.result().getString("extMsg"));
        // the pay app is left unpaid: the chat app answers the payment cancelled
        Page pay = call("CNPay", "{payType:'WXPAY',authCode:'{partnerid:\\'p1\\',prepayid:\\'wx-pre-1\\'}'}");
        PayResp unpaid = new PayResp();
        unpaid.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        phone.start(WeChatApp.answer(RuntimeEnvironment.getApplication(), unpaid, ".wxapi.WXPayEntryActivity"));
        settle();
        assertEquals("errCode=-2", pay.answer.getString("msg"));
        // the Alipay SDK, without its app on the phone, answers unpaid too
        assertEquals(0, call("CNPay", "{payType:'ALIPAY',authCode:'app_id=2021&biz_content=x'}").code());
    }

    @Test
    public void upFailedCertsAreNotedOnceAndDropped() throws Exception {
        // c1 is saved twice but kept once, and the list stays comma-separated in the order first
        // saved.
        for (String id : new String[]{"c1", "c2", "c1"}) {
            MobileshieldNewApi.saveUpFailed(null, null, new JSONObject("{certID:'" + id + "',listName:'upFailed'}"), new Page());
        }
        assertEquals("c1,c2", ConfigManager.get("upFailed"));
        // Deleting c1 removes only that id from the list under upFailed.
        MobileshieldNewApi.deleteUpFailed(null, null, new JSONObject("{certID:'c1',listName:'upFailed'}"), new Page());
        assertEquals("c2", ConfigManager.get("upFailed"));
    }
}
