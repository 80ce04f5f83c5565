/*
 * Declares the certificate calls the app can make for a User or an Enterprise, along with CSR
 * generation and a few getters. Of its 43 methods, 33 return void and take a callback interface as
 * their last parameter, so their outcome reaches the caller only through that callback. The other
 * ten either return a value at once (a UserCert, a list of them, or a String) or return void with
 * no callback. Several methods have the same parameter list as another method, so the compiler
 * cannot catch a call to the wrong one.
 */
package app.cert.api;

import android.content.Context;

import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.entity.UserCert;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.CheckWhiteListCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SaveCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertStatusCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;

import java.util.List;

public interface CertService {
    void updateUserName(User user, String appId, UpdateUserInfoCallBack callBack);
    void reapplyUserCertAlt(User user, String devSn, String sdkId, ReApplyUserCertCallBack callBack);
    /**
     * Returns at once, unlike the callback methods. Being a reference, the result may be null, and
     * the declaration promises nothing more.
     */
    UserCert getDefaultCert();
    /**
     * saveEncCert has exactly this parameter list and callback type, so swapping the two calls
     * still compiles.
     */
    void saveCert(String randomBase64StrWithPin, String appSignOrgTypeCert, EncKeyInfo valueOf, String certSN, SaveCertCallBack certCallBack);
    void applyEnterpriseCertWithTag(Enterprise enterprise, String certRandomBase64, int i, String key, ApplyEnterpriseCertCallBack callBack);
    void updateEnterpriseContact(Enterprise enterprise, String userId, String tag, UpdateEntInfoCallBack callBack);
    /**
     * Takes two leading Strings, the EncKeyInfo and then two strings, serverSN and SN, where
     * saveCert takes a single certSN.
     */
    void saveCertWithKeyAndTag(String oid, String oid2_enc, EncKeyInfo keyInfo, String serverSN, String SN, SaveCertCallBack callBack);
    /**
     * applyEnterpriseCertByType has this identical parameter list. applyEnterpriseCertWithTag
     * differs by taking an extra String before the int.
     */
    void applyEnterpriseCert(Enterprise enterprise, int i, String lavaUrl, ApplyEnterpriseCertCallBack callBack);
    void updateEnterpriseInfo(Enterprise enterprise, String userId, UpdateEntInfoCallBack callBack);
    void updateUserContact(User bean, String sdkId, String mac, UpdateUserInfoCallBack callBack);
    void reapplyEnterpriseCert(Enterprise enterprise, String certId, String appId, String tag, ReApplyEnterpriseCertCallBack callBack);
    void reapplyUserCert(User user, String devId, String sdkId, String deviceSn, ReApplyUserCertCallBack callBack);
    void updateUserInfo(User bean, String sdkId, UpdateUserInfoCallBack callBack);
    void reapplyEnterpriseCertSimple(Enterprise enterprise, String appId, String deviceSn, ReApplyEnterpriseCertCallBack callBack);
    void checkWhiteList(Context mApplication, CheckWhiteListCallBack callBack);
    void updateCertByType(int i, String cidPlain, String oid, UpdateCertCallBack callBack);
    String getValueByName(String name);
    /**
     * All three user CSR methods report through GenUserCSRCallBack. Only genUserCsrWithPin also
     * takes a pin String; this method and genUserCsrDirect have identical parameter lists.
     */
    void genUserCsr(User bean, GenUserCSRCallBack callBack);
    void genUserCsrDirect(User bean, GenUserCSRCallBack callBack);
    void genUserCsrWithPin(User bean, String pin, GenUserCSRCallBack callBack);
    void applyEnterpriseCertByType(Enterprise enterprise, int i, String uuid, ApplyEnterpriseCertCallBack callBack);
    void updateEnterpriseName(Enterprise enterprise, String userId, UpdateEntInfoCallBack callBack);
    String getVersion();
    /**
     * mContext here is a String, not an android Context like the parameter of init and
     * checkWhiteList.
     */
    void delayCert(int i, String mContext, DelayCertCallBack callBack);
    void saveEncCert(String randomBase64StrWithPin, String appEncOrgTypeCert, EncKeyInfo valueOf, String certSN, SaveCertCallBack certCallBack);
    /**
     * applyUserCertByType has the identical parameter list (User, int, String,
     * ApplyUserCertCallBack).
     */
    void applyUserCertSimple(User bean, int type, String devSn, ApplyUserCertCallBack callBack);
    void genEnterpriseCsr(Enterprise bean, String pin, GenEnterpriseCSRCallBack callBack);
    void applyUserCert(User user, String devId, int certType, String lavaUrl, ApplyUserCertCallBack callBack);
    void reapplyUserCertWithTag(User user, String via, String sn, ReApplyUserCertCallBack callBack);
    List<UserCert> listUserCerts();
    /**
     * type is a primitive long and cannot be null, whereas registerUser takes certType and status
     * as boxed Long values, which can be null.
     */
    void updateCertStatus(long type, String pin, UpdateCertStatusCallBack callBack);
    /**
     * Takes twelve arguments but returns void and has no callback, so nothing reports the outcome
     * to the caller. mContext is a String here as well.
     */
    void registerUser(String mContext, String cidPlain, String sn, String appId, String devId, String sdkId, Long certType, String tag, Long status, String ts, int keyType, boolean isMobile);
    void init(Context mContext);
    void applyUserCertByType(User bean, int i, String uuid, ApplyUserCertCallBack callBack);
    /**
     * Same parameter list as genEnterpriseCsrBasic. Of the three enterprise CSR methods, only
     * genEnterpriseCsr also takes a pin.
     */
    void genEnterpriseCsrDirect(Enterprise bean, GenEnterpriseCSRCallBack callBack);
    String getStringByCode(int codes);
    /**
     * renewCert has the same shape (int, String, UpdateCertCallBack), and updateCertByType reports
     * through the same callback type.
     */
    void updateCert(int certType, String keyType, UpdateCertCallBack certCallBack);
    void reapplyEnterpriseCertWithTag(Enterprise enterprise, String alsXjlsh, String lavaUrl, ReApplyEnterpriseCertCallBack callBack);

    void genEnterpriseCsrBasic(Enterprise bean, GenEnterpriseCSRCallBack callBack);
    /**
     * bindDevice and closeSession return void and take no callback, so neither reports an outcome.
     */
    void bindDevice(String cid, String iid, String pic, Long status);
    void closeSession(Long state);
    String getSerialNumber();
    void renewCert(int certType, String spec, UpdateCertCallBack callBack);
}
