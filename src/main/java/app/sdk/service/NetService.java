/*
 * Declares the cert-server calls; most are asynchronous and report through a NetResultCallBack,
 * and a few return a NetResultVo directly. bindContext lets ServiceProviderImpl reattach the
 * current Context to a cached instance. The default methods hold no logic: each forwards its
 * arguments by position to one abstract call, so the caller's parameter names do not match the
 * receiving ones. Changing the parameter order of an abstract method therefore changes what every
 * alias sends.
 */
package app.sdk.service;

import android.content.Context;

import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;

/**
 * 网络服务接口
 * <p>
 * The cert server calls, named as CertApiClient (and MockNetApi) implement them; see CertApiClient
 * for what each sends. The default methods are the names some callers use for the same calls.
 */
public interface NetService {

    /**
     * ServiceProviderImpl.getNetService calls this on every call after the first, so
     * implementations get it repeatedly, with the same Context or a new one.
     */
    public void bindContext(Context context);

    /**
     * certNo is a long here, while queryCertStatus, updateEnterprise and submitUserApplication
     * take it as a String.
     */
    public void applyEnterpriseCert(long certNo, String publicKey, String certApplyNo, String busiNo, Enterprise enterprise, String configKey, String ak, String appName, NetResultCallBack callback);

    public void queryCertStatus(String certNo, int state, int certStatus, String failReason, String code, String time, String parameter, NetResultCallBack callback);

    public void downloadCert(long validity, int field1, String certApplyNo, String busiNo, String configKey, String ak, String appName, NetResultCallBack callback);

    public void registerEnterprise(Enterprise enterprise, String publicKey, String certApplyNo, String identifyType, int callFrom, String configKey, String ak, String appName, String busiNo, int field1, String securityKey, NetResultCallBack callback);

    public void registerUserAccount(User user, String publicKey, int attr, String externalUserId, String securityKey, String accountId, String certParameter, int field1, NetResultCallBack callback);

    public void checkUserExists(String busiNo, String busiUserName, NetResultCallBack callback);

    public void updateEnterprise(String certNo, String publicKey, String certApplyNo, String busiNo, Enterprise enterprise, String configKey, String ak, String appName, String accountId, NetResultCallBack callback);

    /**
     * One of four calls that return a NetResultVo instead of taking a callback; the others are
     * verifyIdentity, checkIdentityResult and fetchDeviceStatus.
     */
    public NetResultVo requestSync(String busiNo, String externalUserId, String certParameter, String publicKey, String signedMessage);

    public void changePassword(String busiNo, String applicationNo, String containerName, NetResultCallBack callback);

    public void getUserInfo(String certApplyNo, String busiNo, int attr, int city, NetResultCallBack callback);

    public void updateUser(User entPublicKey, String enterprise, int enterpriseType, int mobile, String userId, String mobileType, String cardMobile, String publicKey, String configKey, int publicKeyType, String cardName, NetResultCallBack callback);

    public NetResultVo verifyIdentity(String publicKey, String enterprise, String userId, String signData, String originalText, String keyName, String identityNo);

    public void sendVerificationCode(String busiNo, String busiUserName, String busiParameter, NetResultCallBack callback);

    public NetResultVo checkIdentityResult(String publicKey, String enterpriseNo, String enterprisePublicKey, String publicKeyModuleString, String identifyType, String city);

    public void submitUserApplication(String certNo, String publicKey, String certApplyNo, String busiNo, User user, String configKey, String ak, String appName, String accountId, NetResultCallBack callback);

    public void bindDevice(String scSerialNumber, String applicationNo, String mkeyId, long containerName, String enterprise, String enterpriseNo, int certStatus, String enterpriseType, NetResultCallBack callback);

    public void unbindDevice(String busiNo, String mkeyNo, String applicationName, NetResultCallBack callback);

    public NetResultVo fetchDeviceStatus(String mkeyNo, String mac, String mobile, String pkiDeviceId, String mkeyId, String imsi);

    public void renewEnterpriseCert(Enterprise enterprise, String containerName, int algType, String mkeyNo, String applicationName, String busiNo, String certApplyNo, int certType, NetResultCallBack callback);

    public void uploadFile(String signature, String envelopeFormatVersion, String pubKey, String fileText, NetResultCallBack callback);

    public void cancelCert(String busiNo, String busiUserName, String signedMessage, NetResultCallBack callback);

    public void issueCert(long certNo, String publicKey, String certApplyNo, String busiNo, User user, String certParameter, String ak, String scSerialNumber, NetResultCallBack callback);

    public void recoverPin(String pkiDeviceId, String mkeyId, String imsi, String enterprise, String enterprisePublicKey, NetResultCallBack callback);

    public void resetPin(String busiNo, String busiUserName, String identifyType, String mobile, NetResultCallBack callback);

    public void revokeCert(String mobile, String reason, String appToken, String key, String busiNo, long remark, NetResultCallBack callback);

    public void sendCertRequest(long interval, String mac, int time, String mobile, String signData, String userId, String mobileType, String idNumber, NetResultCallBack callback);

    default void checkWhiteListPhone(String busiNo, String mobile, NetResultCallBack callBack) {
        // The phone number goes in as busiUserName.
        checkUserExists(busiNo, mobile, callBack);
    }

    default void verifyWhiteListAuth(String busiNo, String mobile, String smsVeriCode, NetResultCallBack callBack) {
        // mobile fills the busiUserName slot and smsVeriCode the busiParameter slot.
        sendVerificationCode(busiNo, mobile, smsVeriCode, callBack);
    }

    default void uploadDevice(String busiNo, String mkeyNo, String applicationName, NetResultCallBack callBack) {
        // Forwards to unbindDevice, keeping busiNo, mkeyNo and applicationName in the same
        // positions.
        unbindDevice(busiNo, mkeyNo, applicationName, callBack);
    }

    default void requestEncKeyInfo(String certApplyNo, String busiNo, int algType, int algKeyLen, NetResultCallBack callBack) {
        // algType lands in attr and algKeyLen in city.
        getUserInfo(certApplyNo, busiNo, algType, algKeyLen, callBack);
    }

    default void requestUpdateCert(long certNo, String publicKey, int month, String a, String b, String c, String d,
                                   String e, NetResultCallBack callBack) {
        // Positional mapping: certNo becomes interval, publicKey becomes mac and month becomes
        // time. Then a through e fill mobile, signData, userId, mobileType and idNumber.
        sendCertRequest(certNo, publicKey, month, a, b, c, d, e, callBack);
    }

    default void reApplyEnterpriseCert(String a, String b, String c, String d, Enterprise enterprise, String e, String f,
                                       String g, String h, NetResultCallBack callBack) {
        // a to d map to certNo, publicKey, certApplyNo and busiNo; e to h become configKey, ak,
        // appName and accountId.
        updateEnterprise(a, b, c, d, enterprise, e, f, g, h, callBack);
    }

    default void reApplyUserCert(String a, String b, String c, String d, User user, String e, String f, String g,
                                 String h, NetResultCallBack callBack) {
        // Uses the same slot mapping as reApplyEnterpriseCert, with User in place of Enterprise.
        submitUserApplication(a, b, c, d, user, e, f, g, h, callBack);
    }

    default void saveEntCert(long certNo, String a, String b, String c, Enterprise enterprise, String d, String e,
                             String f, NetResultCallBack callBack) {
        // certNo stays a long here, matching the first parameter of applyEnterpriseCert. a to c
        // fill publicKey, certApplyNo and busiNo, and d to f fill configKey, ak and appName.
        applyEnterpriseCert(certNo, a, b, c, enterprise, d, e, f, callBack);
    }

    default void saveUserCert(long certNo, String a, String b, String c, User user, String d, String e, String f,
                              NetResultCallBack callBack) {
        // d fills certParameter, e fills ak and f fills scSerialNumber.
        issueCert(certNo, a, b, c, user, d, e, f, callBack);
    }

    default void queryCertOwner(String a, String b, String c, String d, String e, long certNo, NetResultCallBack callBack) {
        // The trailing certNo fills remark; a to e become mobile, reason, appToken, key and
        // busiNo.
        revokeCert(a, b, c, d, e, certNo, callBack);
    }

    /**
     * Overloads the abstract applyEnterpriseCert. A call whose first argument is an Enterprise
     * resolves here and goes to registerEnterprise, not to the abstract method.
     */
    default void applyEnterpriseCert(Enterprise enterprise, String a, String b, String c, int d, String e, String f,
                                     String g, String h, int i, String j, NetResultCallBack callBack) {
        registerEnterprise(enterprise, a, b, c, d, e, f, g, h, i, j, callBack);
    }

    default void applyUserCert(User user, String a, int b, int c, String d, String e, String f, String g, String h,
                               int i, String j, NetResultCallBack callBack) {
        // Goes to updateUser, whose first parameter is named entPublicKey but typed User. a fills
        // enterprise, the ints b and c land in enterpriseType and mobile, and i lands in
        // publicKeyType.
        updateUser(user, a, b, c, d, e, f, g, h, i, j, callBack);
    }
}
