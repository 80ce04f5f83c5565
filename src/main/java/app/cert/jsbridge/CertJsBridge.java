/*
 * Bridges web page requests to a certificate SDK. Each method reads arguments from params, calls
 * an SDK object held in static fields of CertSessionHolder, and answers through callback with
 * applySuccess, applyFail or apply(0, message, map). Setup calls must come first:
 * getCertOperInstance2 stores certOper for the apply, reapply, update, delay, export and info
 * methods; getAsymmetricInstance2 stores certBean for the encrypt and decrypt methods;
 * getSignatureInstance2 stores signature for signing. Apart from input checks, the apply, reapply,
 * update and delay methods do not answer directly; they hand callback to MainActivity and run on
 * its current activity. setPinCache and getPinCache share an encrypted PIN in
 * CertSessionHolder.sessionTag.
 */
package app.cert.jsbridge;

import android.text.TextUtils;
import android.util.Base64;

import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.entity.UserCert;
import com.renlelio.mkey.sof.signature.SignatureWithPin;
import com.quaralia.app.view.MainActivity;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.sdk.crypto.key.asymmetric.AsymmetricCipher;
import app.core.context.AppContext;
import app.core.config.ConfigManager;
import app.util.CryptoUtil;
import app.ejs.fragment.EjsPageView;
import lib.frame.security.HashUtil;
import app.core.util.AppSession;
import app.core.util.LogUtils;
import app.core.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance carries one set of request arguments and one callback, so every method answers the
 * request it was built with; state that must outlive the instance is kept in CertSessionHolder and
 * MainActivity statics.
 */
public class CertJsBridge {
    /**
     * Used only as the source of the Android Context handed to SDK objects in the methods that
     * answer directly.
     */
    public final EJSWebView webView;
    /**
     * Request arguments. optString returns "" for a missing key, which is why the checks against
     * "" below mean "not supplied".
     */
    public final JSONObject params;
    /**
     * Receives the single answer for this request, or is handed to MainActivity by the certificate
     * workflow methods.
     */
    public final Callback callback;

    /**
     * pageView is accepted but not kept.
     */
    public CertJsBridge(EjsPageView pageView, EJSWebView webView, JSONObject json, Callback callback) {
        this.webView = webView;
        this.params = json;
        this.callback = callback;
    }

    /**
     * Starts a certificate update on certOper with the page's PIN, a validity in months and an
     * optional extra parameter; the result is not reported here but through the callback
     * registered with MainActivity.
     */
    public void updateCert2() {
        // 更新证书
        String pin = params.optString("pin");  //从页面获得pin码，做本地缓存

        // The PIN is also kept in the static MainActivity.temporaryPin before the request is sent.
        MainActivity.temporaryPin = pin;
        String monthSt = params.optString("month");
        String month = monthSt;
        int monthInt = StringUtils.toInt(month);
        // parameter stays null when the key is absent, so "not sent" differs from an empty string;
        // delayCert2 does not make this distinction.
        String parameter = null;
        if (params.has("parameter")) {
            parameter = params.optString("parameter");
        }


        // The callback is registered on MainActivity first; this method itself never calls it, and
        // the SDK gets MainActivity.currentActivity rather than the web view's context.
        MainActivity.setCallback(callback);
        CertSessionHolder.certOper.setContext(MainActivity.currentActivity).updateCert(pin, monthInt, parameter);

    }

    /**
     * Builds an Enterprise from the page's company and contact fields and asks certOper to apply
     * for an enterprise certificate with the PIN, a validity in months and an optional parameter.
     */
    public void applyEnterpriseCert2() {

        // 申请企业证书
        String pin = params.optString("pin");
        MainActivity.temporaryPin = pin;
        String month = params.optString("month");  //证书有效期 单位：月
        // month must be a decimal integer string; empty or non-numeric input makes
        // Integer.parseInt throw NumberFormatException before anything is sent.
        int monthInt = Integer.parseInt(month);
        String entName = params.optString("entName");
        String entCreditCode = params.optString("entCreditCode");
        String entRegNo = params.optString("entRegNo");
        String entOrgCode = params.optString("entOrgCode");
        String entTINNo = params.optString("entTINNo");
        String province = params.optString("province");
        String city = params.optString("city");
        String country = params.optString("country");
        String zipCode = params.optString("zipCode");
        String email = params.optString("email");
        String fax = params.optString("fax");
        String contactMan = params.optString("contactMan");
        String contactCardType = params.optString("contactCardType");
        String contactCardNo = params.optString("contactCardNo");
        String contactGender = params.optString("contactGender");
        String contactEmail = params.optString("contactEmail");
        String contactMoblie = params.optString("contactMoblie");
        String contactAddress = params.optString("contactAddress");
        String contactZipCode = params.optString("contactZipCode");
        String contactProvince = params.optString("contactProvince");
        String contactCity = params.optString("contactCity");
        String contactUnit = params.optString("contactUnit");
        String contactOrg = params.optString("contactOrg");
        String parameter = null;
        if (params.has("parameter")) {
            parameter = params.optString("parameter");
        }

        // Only non-empty fields are copied, so any key the page omits leaves the Enterprise
        // default in place.
        Enterprise e = new Enterprise();
        // The two numeric fields are parsed without a range check; a non-numeric value such as "a"
        // throws NumberFormatException and aborts the request.
        if (!"".equals(contactCardType)) {
            e.setContactCardType(Integer.parseInt(contactCardType));
        }

        if (!"".equals(contactGender)) {
            e.setContactGender(Integer.parseInt(contactGender));
        }

        if (!"".equals(city)) {
            e.setCity(city);
        }
        if (!"".equals(contactAddress)) {
            e.setContactAddress(contactAddress);
        }
        if (!"".equals(contactCardNo)) {
            e.setContactCardNo(contactCardNo);
        }
        if (!"".equals(contactCity)) {
            e.setContactCity(contactCity);
        }
        if (!"".equals(contactEmail)) {
            e.setContactEmail(contactEmail);
        }
        if (!"".equals(contactMan)) {
            e.setContactMan(contactMan);
        }
        if (!"".equals(contactMoblie)) {
            e.setContactMoblie(contactMoblie);
        }
        if (!"".equals(contactOrg)) {
            e.setContactOrg(contactOrg);
        }
        if (!"".equals(contactProvince)) {
            e.setContactProvince(contactProvince);
        }
        if (!"".equals(contactUnit)) {
            e.setContactUnit(contactUnit);
        }
        if (!"".equals(contactZipCode)) {
            e.setContactZipCode(contactZipCode);
        }
        if (!"".equals(country)) {
            e.setCountry(country);
        }
        if (!"".equals(email)) {
            e.setEmail(email);
        }
        if (!"".equals(entCreditCode)) {
            e.setEntCreditCode(entCreditCode);
        }
        if (!"".equals(entName)) {
            e.setEntName(entName);
        }
        if (!"".equals(entOrgCode)) {
            e.setEntOrgCode(entOrgCode);
        }
        if (!"".equals(entRegNo)) {
            e.setEntRegNo(entRegNo);
        }
        if (!"".equals(entTINNo)) {
            e.setEntTINNo(entTINNo);
        }
        if (!"".equals(fax)) {
            e.setFax(fax);
        }
        if (!"".equals(province)) {
            e.setProvince(province);
        }
        if (!"".equals(zipCode)) {
            e.setZipCode(zipCode);
        }

        // As in updateCert2, the outcome goes to the callback registered with MainActivity, not to
        // a direct reply here.
        MainActivity.setCallback(callback);
        CertSessionHolder.certOper.setContext(MainActivity.currentActivity).applyEnterpriseCert(e, pin, monthInt, parameter);

    }

    /**
     * Builds a User from the page's personal fields and asks certOper to apply for a personal
     * certificate with the PIN, a validity in months and an optional parameter.
     */
    public void applyUserCert2() {
        // 申请个人证书
        String month = params.optString("month");   //证书有效期 单位：月
        // This is parsed before the name check, so a bad month throws even when the name is also
        // missing.
        int monthInt = Integer.parseInt(month);
        String pin = params.optString("pin");
        MainActivity.temporaryPin = pin;
        String userName = params.optString("userName");   //姓名
        String cardType = params.optString("cardType");   //证件类型
        String cardNo = params.optString("cardNo");       //证件号码
        String mobile = params.optString("mobile");   //手机号（非必填）
        String address = params.optString("address");  //地址 （非必填）
        String zipcode = params.optString("zipcode");  //邮政编码 （非必填）
        String email = params.optString("email");    // 邮箱 （非必填）
        String gender = params.optString("gender");   //性别（非必填）
        String province = params.optString("province"); //（非必填）
        String city = params.optString("city");     // （非必填）
        String unit = params.optString("unit");     // 单位(非必填)
        String country = params.optString("country");   //国家(非必填)
        String org = params.optString("org");      //组(非必填)

        String parameter = null;
        if (params.has("parameter")) {
            parameter = params.optString("parameter");
        }


        // An empty userName is the only check that answers the page directly; it fails without
        // registering the callback or contacting the SDK.
        User u = new User();
        if (TextUtils.equals(userName, "")) {
            callback.applyFail("没有用户姓名");
        } else {
            u.setUserName(userName);

            // cardType is set only when the text occurs in "1234569": for example "3" becomes 3,
            // while "8" is skipped and the User keeps its default.
            if (!TextUtils.equals(cardType, "") && "1234569".contains(cardType)) {
                u.setCardType(Integer.parseInt(cardType));
            }
            if (!TextUtils.equals(cardNo, "")) {
                u.setCardNo(cardNo);
            }
            if (!TextUtils.equals(mobile, "")) {
                u.setMobile(mobile);
            }
            if (!TextUtils.equals(address, "")) {
                u.setAddress(address);
            }
            if (!TextUtils.equals(zipcode, "")) {
                u.setZipcode(zipcode);
            }
            if (!TextUtils.equals(email, "")) {
                u.setEmail(email);
            }
            // gender is accepted the same way against "12": "1" or "2" is stored, "3" is dropped.
            if (!TextUtils.equals(gender, "") && "12".contains(gender)) {
                u.setGender(Integer.parseInt(gender));
            }
            if (!TextUtils.equals(province, "")) {
                u.setProvince(province);
            }
            if (!TextUtils.equals(city, "")) {
                u.setCity(city);
            }
            if (!TextUtils.equals(unit, "")) {
                u.setUnit(unit);
            }
            if (!TextUtils.equals(country, "")) {
                u.setCountry(country);
            }
            if (!TextUtils.equals(org, "")) {
                u.setOrg(org);
            }

            // Optional fields left empty stay unset; the request then goes to certOper with
            // MainActivity's current activity, and the answer arrives through the registered
            // callback.
            MainActivity.setCallback(callback);
            CertSessionHolder.certOper.setContext(MainActivity.currentActivity).applyUserCert(u, pin, monthInt, parameter);
        }

    }

    /**
     * Decrypts encData with the private key behind certBean and reports only whether that worked,
     * never the plaintext.
     */
    public void verifyEncData() {
        //使用非对称私钥解密，只返回是否成功
        String encData = params.optString("encData");
        String pin = params.optString("pin");
        // certBean must already have been stored by getAsymmetricInstance2; priKeyDecrypt takes
        // the data first and the PIN second.
        String result = CertSessionHolder.certBean.setContext(webView.getContext()).priKeyDecrypt(encData, pin);
        JsonObject object = new JsonObject();
        // Null and empty both count as failure. The error detail is then read from
        // mKey.getLastError, and apply(0, ...) gets the result code both as the message and under
        // "code".
        if (result == null || "".equals(result)) {
            ResultVo resultVo = CertSessionHolder.mKey.setContext(webView.getContext()).getLastError();
            object.addProperty("msg", resultVo.getResultDesc());
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("code", resultVo.getResultCode() + "");
            callback.apply(0, resultVo.getResultCode() + "", map);
        } else {
            // Success is signalled with msg "true" and an empty code.
            object.addProperty("msg", "true");
            object.addProperty("code", "");
            callback.applySuccess(object);
        }

    }


    /**
     * Asks certOper to extend the current certificate by the given number of months, with the
     * result delivered through MainActivity's callback.
     */
    public void delayCert2() {
        // 延期证书
        String monthSt = params.optString("month");
        String month = monthSt;
        // Read with optString alone, so a missing parameter is passed as "" rather than null as in
        // the apply and update methods.
        String parameter = params.optString("parameter");
        // No PIN is read or cached for this call, and a non-numeric month throws
        // NumberFormatException.
        int monthInt = Integer.parseInt(month);
        MainActivity.setCallback(callback);
        CertSessionHolder.certOper.setContext(MainActivity.currentActivity).delayCert(monthInt, parameter);
    }

    /**
     * Deletes the key through mKey. Only on success are the app's files backed up to external
     * storage, and that backup runs before the page is told it succeeded.
     */
    public void deleteKey2() {
        //删除密钥

        boolean delKey = CertSessionHolder.mKey.setContext(webView.getContext()).deleteKey();
        if (delKey) {
            // 备份key
            ZipFileUtil.backupFilesToExternal(AppContext.getInstance().getContext());
            callback.applySuccess();
        } else {
            // Failure sends a fixed message without mKey's last error.
            callback.applyFail("失败");
        }


    }

    /**
     * Returns the exchange certificate exported by certOper under the key "Cert"; the string is
     * passed on unchecked, so a failed export is still reported through applySuccess.
     */
    public void exportExChangeUserCert2() {
        //导出交换证书


        String certStr = CertSessionHolder.certOper.setContext(webView.getContext()).exportExChangeUserCert();


        JsonObject object = new JsonObject();
        object.addProperty("Cert", certStr);
        callback.applySuccess(object);

    }

    /**
     * Same as exportExChangeUserCert2, but for the user certificate.
     */
    public void exportUserCert2() {
        // 导出用户证书

        String certStr = CertSessionHolder.certOper.setContext(webView.getContext()).exportUserCert();


        JsonObject object = new JsonObject();
        object.addProperty("Cert", certStr);
        callback.applySuccess(object);

    }

    /**
     * Creates a cipher for the certificate identified by certApplyNO, userCN and algorithm and
     * keeps it in CertSessionHolder.certBean for the encrypt and decrypt methods.
     */
    public void getAsymmetricInstance2() {
        // 此接口可以实例化一个非对称加解密类
        String certApplyNO = params.optString("certApplyNO");
        String userCN = params.optString("userCN");
        String algorithm = params.optString("algorithm");


        AsymmetricCipher asymmetricCipher = CertSessionHolder.mKey.setContext(webView.getContext()).getAsymmetricInstance(certApplyNO, userCN, algorithm);
        // On failure the previously stored certBean is left as it was; on success the page is
        // answered first and the new cipher is stored right after.
        if (asymmetricCipher == null) {
            callback.applyFail("获取非对称加解密类实例失败");
        } else {
            callback.applySuccess();
            CertSessionHolder.certBean = asymmetricCipher;
        }


    }

    /**
     * Reads each certificate attribute from certOper by a 1-based code and returns them all in one
     * object.
     */
    public void getCertInfo() {
        JsonObject object = new JsonObject();
        // Position matters: the entry at index i is the name for code i + 1, so "version" is code
        // 1 and "serial" is code 3. Inserting or removing a name shifts every later code.
        String[] cn = {"version", "subject_CN", "serial", "issuer_C", "issuer_O", "issuer_OU"
                , "issuer_ST", "issuer_CN", "issuer_L", "issuer_Email", "notBeforeTime", "notAfterTime", "subject_C", "subject_O", "subject_OU", "subject_ST", "", "subject_L", "subject_Email"};


        // Runs 19 times, for codes 1 through 19, with one SDK call each.
        for (int i = 0; i < cn.length; i++) {
            String msg = CertSessionHolder.certOper.setContext(webView.getContext()).getCertInfo(i + 1);
            object.addProperty(cn[i], msg);
        }
        callback.applySuccess(object);

    }

    /**
     * Lists the local user certificates from mKey. Gson serializes the list into JSON text that is
     * sent as the string value of "data", so the page must parse it again.
     */
    public void getUserList2() {
        UserCert userCert = CertSessionHolder.mKey.setContext(webView.getContext()).getUserList();
        JsonObject object = new JsonObject();
        if (userCert != null) {
            object.addProperty("data", new Gson().toJson(userCert.getCertList()));
            callback.applySuccess(object);
        } else {
            // A null list is still answered with applySuccess and an empty "data", plus an error
            // log; an empty list would instead give "[]".
            object.addProperty("data", "");
            callback.applySuccess(object);
            LogUtils.errorTagged("MobileshieldSDKUtil", "获取获取用户证书列表失败");
        }


    }

    /**
     * Builds the certificate operation object used by the apply, update, delay, export and info
     * methods and stores it in CertSessionHolder.certOper.
     */
    public void getCertOperInstance2() {
        // 初始化证书操作类实例
        String certApplyNO = params.optString("certApplyNO");
        String userCN = params.optString("userCN");
        String algorithm = params.optString("algorithm");
        String algKeyLen = params.optString("algKeyLen");
        String isDouble = params.optString("isDouble");
        int algKeyLenANum = 0;
        try {
            // An unparsable algKeyLen, including a missing one (""), fails the request before the
            // existing certOper is touched.
            algKeyLenANum = Integer.parseInt(algKeyLen);
        } catch (Exception e) {
            e.printStackTrace();
            callback.applyFail("algKeyLen数据格式错误！");
            return;
        }
        //判断是否是双证书
        boolean isDoubleCert = TextUtils.equals("1", isDouble);


        //获取证书操作对象实例
        CertSessionHolder.certOper = null;
        // certOper is cleared before the call, so if getCertOperInstance throws, the holder is
        // left null instead of keeping the old object. Only the exact text "1" in isDouble selects
        // a double certificate.
        CertSessionHolder.certOper = CertSessionHolder.mKey.setContext(webView.getContext()).getCertOperInstance(certApplyNO, userCN, algorithm, algKeyLenANum, isDoubleCert);

        // mKey's last error is logged on every call, success or failure.
        LogUtils.errorTagged("getLastError", CertSessionHolder.mKey.getLastError().getResultDesc() + CertSessionHolder.mKey.getLastError().getResultCode());

        // A null result leaves certOper null, so the methods that use it cannot run until this
        // call succeeds.
        if (CertSessionHolder.certOper == null) {
            callback.applyFail("证书操作类实例初始化失败");
            LogUtils.errorTagged("MobileshieldSDKUtil", "证书操作类实例初始化失败");
        } else {
            callback.applySuccess();
        }


    }

    /**
     * Returns the cached PIN in clear text with isCache "1", or an empty pin with isCache "0" when
     * nothing is cached.
     */
    public void getPinCache() {
        // A null tag is normalised to "" so the comparison below treats "never set" and "cleared"
        // alike.
        if (null == CertSessionHolder.sessionTag) {
            CertSessionHolder.sessionTag = "";
        }
        String pinChache = CertSessionHolder.sessionTag;

        JsonObject object = new JsonObject();
        if (TextUtils.equals("", pinChache)) {
            object.addProperty("pin", "");
            object.addProperty("isCache", "0");
        } else {
            // The tag holds the PIN that setPinCache encrypted with this same fixed key;
            // decrypting it here gives back the original text.
            String des = CryptoUtil.decrypt("YOUR_PIN_CACHE_KEY", pinChache);
            object.addProperty("pin", des);
            object.addProperty("isCache", "1");
        }
        callback.applySuccess(object);

    }

    /**
     * Joins the serial of every local certificate, each followed by a comma: serials A and B give
     * "A,B,", and an empty list gives "".
     */
    public void getCertSerials() {
        UserCert userCert = CertSessionHolder.mKey.setContext(webView.getContext()).getUserList();
        if (userCert != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < userCert.getCertList().size(); i++) {
                // Each element is cast to CertInfo; an element of another type would throw
                // ClassCastException.
                builder.append(((CertInfo) userCert.getCertList().get(i)).getSerial());
                builder.append(",");
            }
            JsonObject object = new JsonObject();
            object.addProperty("data", builder.toString());
            callback.applySuccess(object);
        } else {
            // A null list is answered like an empty one, with data "" and applySuccess, and an
            // error is logged.
            JsonObject object = new JsonObject();
            object.addProperty("data", "");
            callback.applySuccess(object);
            LogUtils.errorTagged("MobileshieldSDKUtil", "获取获取用户证书列表失败");
        }


    }

    /**
     * Creates a signer for the given certificate and signing algorithm and stores it in
     * CertSessionHolder.signature for signData and signDataP7; on failure the previous signer
     * stays.
     */
    public void getSignatureInstance2() {
        // 此接口获取签名实例,为后面的签名作准备
        String certApplyNO = params.optString("certApplyNO");
        String userCN = params.optString("userCN");
        String algorithm = params.optString("algorithm");
        String signAlg = params.optString("signAlg");  //签名算法
        SignatureWithPin signature = CertSessionHolder.mKey.setContext(webView.getContext()).getSignatureInstance(certApplyNO, userCN, algorithm, signAlg);
        if (signature == null) {
            callback.applyFail("获取签名类实例失败");
            LogUtils.errorTagged("MobileshieldSDKUtil", "获取签名类实例失败");
        } else {
            callback.applySuccess();
            CertSessionHolder.signature = signature;
        }


    }

    /**
     * Decrypts encData with certBean through the encoded variant, which takes the PIN first; like
     * verifyEncData it returns only msg "true", not the plaintext.
     */
    public void decryptData() {
        //使用非对称解密该证书私钥
        String encData = params.optString("encData");
        String pin = params.optString("pin");

        // Exceptions from this call are not caught here, unlike in decryptPriKeyWithEncode, so
        // they propagate to the caller of this method.
        String result = CertSessionHolder.certBean.setContext(webView.getContext()).priKeyDecryptWithEncode(pin, encData);

        JsonObject object = new JsonObject();
        // On failure the result code is sent both as the message and in the "code" map.
        if (result == null || "".equals(result)) {
            ResultVo resultVo = CertSessionHolder.mKey.setContext(webView.getContext()).getLastError();
            object.addProperty("msg", resultVo.getResultDesc());
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("code", resultVo.getResultCode() + "");
            callback.apply(0, resultVo.getResultCode() + "", map);
        } else {
            object.addProperty("msg", "true");
            object.addProperty("code", "");
            callback.applySuccess(object);
        }


    }

    /**
     * Decrypts encData with certBean and returns the plaintext as outData.
     */
    public void decryptPriKeyWithEncode() {
        //使用非对称解密该证书私钥
        String encData = params.optString("encData");
        String pin = params.optString("pin");

        String s;
        try {
            // Any exception from decryption, whatever its cause, is reported as "ERROR BASE64".
            // The argument order is PIN, then data.
            s = CertSessionHolder.certBean.setContext(webView.getContext()).priKeyDecryptWithEncode(pin, encData);
        } catch (Exception e) {
            callback.applyFail("ERROR BASE64");
            e.printStackTrace();
            return;
        }
        // Null or empty output counts as failure, with the SDK's description as the message and
        // its result code under "code".
        if (s == null || "".equals(s)) {
            ResultVo resultVo = CertSessionHolder.mKey.setContext(webView.getContext()).getLastError();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("code", resultVo.getResultCode() + "");
            callback.apply(0, resultVo.getResultDesc(), map);
        } else {
            JsonObject object = new JsonObject();
            object.addProperty("outData", s);
            callback.applySuccess(object);
        }
    }

    /**
     * Tries to decrypt encData with every local certificate that the page's certList also names,
     * and returns the first plaintext found.
     */
    public void decryptWithCertListEncode() {
        //使用非对称解密该证书私钥,循环本地所有证书进行解密
        String encData = params.optString("encData");
        String pin = params.optString("pin");
        JSONObject object = params.optJSONObject("certList");  //js传递过来的json串，要和本地所有的证书对比序列号
        //获取本地证书所有的list
        List<CertInfo> userCertList = CertListLoader.getUserCertList(webView.getContext());
        if (userCertList.size() == 0) {
            callback.applyFail("本地无匹配证书，解密失败");
            return;
        }
        String s;
        // 先对加密数据进行切分
        String[] s1 = encData.split("\\*\\*_@@_##");
        // encData may hold several ciphertexts joined by the literal "**_@@_##", and the split
        // pattern escapes the asterisks: "X**_@@_##Y" gives ["X", "Y"], and text without the
        // separator gives one segment.
        try {
            //再对json串里遍历
            if (object != null && object.has("certs")) {
                JSONArray array = object.getJSONArray("certs");
                // 对加密数据里的每一段进行循环，json数组里面进行解密，全部循环进去
                for (String aS1 : s1) {
                    // Loop order sets priority: each segment in turn, then each server entry in
                    // "certs", then each local certificate. The first non-empty decryption answers
                    // the page and ends the method.
                    LogUtils.errorTagged("certdebug","priKeyLoopDecrypt: "+aS1);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = (JSONObject) array.get(i);
                        for (int j = 0; j < userCertList.size(); j++) {
                            // A server entry matches only when its "dognum" equals a local serial
                            // exactly. Its "certapplyno", "certid" and "alg" then pick the key,
                            // and json.get throws JSONException if any of them is missing.
                            if (TextUtils.equals(json.get("dognum").toString(), userCertList.get(j).getSerial())) {
                                String certAppNo = json.get("certapplyno").toString();
                                String userCN = json.get("certid").toString();
                                String alg = json.get("alg").toString();
                                // A new cipher is built for each match and is not stored in
                                // certBean.
                                AsymmetricCipher asymmetricCipher = CertSessionHolder.mKey.setContext(webView.getContext()).getAsymmetricInstance(certAppNo, userCN, alg);
                                if (asymmetricCipher != null) {  //如果有匹配的dn能获取到实例
                                    try {
                                        // An exception or an empty result moves on to the next
                                        // local certificate.
                                        s = asymmetricCipher.setContext(webView.getContext()).priKeyDecryptWithEncode(pin, aS1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        continue;
                                    }
                                    if (s != null && !"".equals(s)) {
                                        JsonObject object1 = new JsonObject();
                                        object1.addProperty("outData", s);
                                        callback.applySuccess(object1);
                                        return;
                                    }

                                }

                            }
                        }
                    }
                }

                // Reached only when no segment could be decrypted by any matching certificate.
                callback.applyFail("解密失败");
            } else {
                // Without a certList object that contains "certs", nothing is tried.
                callback.applyFail("未获取到服务器证书列表");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Changes the key PIN through mKey. On success a digest of a 6-character new PIN is saved for
     * the current user and the key files are backed up.
     */
    public void changePin() {
        //修改pin码
        String oldPin = params.optString("oldPin");//输入的旧的pin码值
        String newPin = params.optString("newPin");//新的pin码值
        boolean resultCode = CertSessionHolder.mKey.setContext(webView.getContext()).modifyPIN(oldPin, newPin);
        if (resultCode) {

            // Only a PIN of exactly 6 characters is digested, as the first 2 characters, then a
            // fixed infix, then the last 4: "123456" is hashed as "12" + infix + "3456". Other
            // lengths save nothing but still succeed.
            if (!TextUtils.isEmpty(newPin) && newPin.length() == 6) {
                // 对新的pin码进行处理，保存到缓存中
                String s = HashUtil.digest(newPin.substring(0, 2) + "epbzt@0228" + newPin.substring(2, 6));
                // Stored under "encPIN_" plus the current user's userguid from AppSession,
                // replacing any earlier value.
                ConfigManager.setConfigValue("encPIN_" + AppSession.getInstance().getUserInfo().optString("userguid"), s);

            }

            // The page is told it succeeded before the backup runs, the reverse of deleteKey2's
            // order.
            callback.applySuccess();
            // 备份key
            ZipFileUtil.backupFilesToExternal(AppContext.getInstance().getContext());


        } else {
            // Failure returns the SDK's description as the message and its result code under
            // "code".
            ResultVo resultVo = CertSessionHolder.mKey.setContext(webView.getContext()).getLastError();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("code", resultVo.getResultCode() + "");
            callback.apply(0, resultVo.getResultDesc(), map);
        }
    }

    /**
     * Same as decryptPriKeyWithEncode, but it uses priKeyDecrypt, which takes the data first and
     * the PIN second.
     */
    public void decryptPriKey() {
        //使用非对称解密该证书私钥
        String encData = params.optString("encData");
        String pin = params.optString("pin");

        String s;
        try {
            s = CertSessionHolder.certBean.setContext(webView.getContext()).priKeyDecrypt(encData, pin);
        } catch (Exception e) {
            callback.applyFail("ERROR BASE64");
            e.printStackTrace();
            return;
        }
        if (s == null || "".equals(s)) {
            ResultVo resultVo = CertSessionHolder.mKey.setContext(webView.getContext()).getLastError();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("code", resultVo.getResultCode() + "");
            callback.apply(0, resultVo.getResultDesc(), map);
        } else {
            JsonObject object = new JsonObject();
            object.addProperty("outData", s);
            callback.applySuccess(object);
        }
    }

    /**
     * Same search as decryptWithCertListEncode, but each segment goes to priKeyDecrypt with the
     * data first and the PIN second; the two loops otherwise match step for step.
     */
    public void decryptWithCertList() {
        //使用非对称解密该证书私钥,循环本地所有证书进行解密
        String encData = params.optString("encData");
        String pin = params.optString("pin");
        JSONObject object = params.optJSONObject("certList");  //js传递过来的json串，要和本地所有的证书对比序列号
        //获取本地证书所有的list
        List<CertInfo> userCertList = CertListLoader.getUserCertList(webView.getContext());
        // No local certificates means immediate failure.
        if (userCertList.size() == 0) {
            callback.applyFail("本地无匹配证书，解密失败");
            return;
        }
        String s;
        // 先对加密数据进行切分
        String[] s1 = encData.split("\\*\\*_@@_##");
        try {
            //再对json串里遍历
            if (object != null && object.has("certs")) {
                JSONArray array = object.getJSONArray("certs");
                // 对加密数据里的每一段进行循环，json数组里面进行解密，全部循环进去
                for (String aS1 : s1) {
                    LogUtils.errorTagged("certdebug","priKeyLoopDecrypt: "+aS1);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = (JSONObject) array.get(i);
                        for (int j = 0; j < userCertList.size(); j++) {
                            if (TextUtils.equals(json.get("dognum").toString(), userCertList.get(j).getSerial())) {
                                String certAppNo = json.get("certapplyno").toString();
                                String userCN = json.get("certid").toString();
                                String alg = json.get("alg").toString();
                                AsymmetricCipher asymmetricCipher = CertSessionHolder.mKey.setContext(webView.getContext()).getAsymmetricInstance(certAppNo, userCN, alg);
                                if (asymmetricCipher != null) {  //如果有匹配的dn能获取到实例
                                    try {
                                        // A throwing or empty decryption moves on to the next
                                        // local certificate.
                                        s = asymmetricCipher.setContext(webView.getContext()).priKeyDecrypt(aS1, pin);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        continue;
                                    }
                                    if (s != null && !"".equals(s)) {
                                        JsonObject object1 = new JsonObject();
                                        object1.addProperty("outData", s);
                                        callback.applySuccess(object1);
                                        return;
                                    }

                                }

                            }
                        }
                    }
                }

                callback.applyFail("解密失败");
            } else {
                callback.applyFail("未获取到服务器证书列表");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Encrypts inputData against the certificate text given in cert, through the cipher stored by
     * getAsymmetricInstance2.
     */
    public void encryptData() {
        //使用证书公钥加密数据
        String inputData = params.optString("inputData");
        String cert = params.optString("cert");
        // The result is returned unchecked as encData, so a failed encryption still reaches the
        // page through applySuccess.
        String encData = CertSessionHolder.certBean.setContext(webView.getContext()).pubKeyEncrypt(cert, inputData);

        JsonObject object = new JsonObject();
        object.addProperty("encData", encData);

        callback.applySuccess(object);
    }

    /**
     * Same Enterprise assembly as applyEnterpriseCert2, but it sends certSerial instead of a
     * validity in months, so no month is parsed.
     */
    public void reApplyEnterpriseCert2() {
        //企业证书重新申请
        String pin = params.optString("pin");
        MainActivity.temporaryPin = pin;
        String certSerial = params.optString("certSerial");
        String entName = params.optString("entName");
        String entCreditCode = params.optString("entCreditCode");
        String entRegNo = params.optString("entRegNo");
        String entOrgCode = params.optString("entOrgCode");
        String entTINNo = params.optString("entTINNo");
        String province = params.optString("province");
        String city = params.optString("city");
        String country = params.optString("country");
        String zipCode = params.optString("zipCode");
        String email = params.optString("email");
        String fax = params.optString("fax");
        String contactMan = params.optString("contactMan");
        String contactCardType = params.optString("contactCardType");
        String contactCardNo = params.optString("contactCardNo");
        String contactGender = params.optString("contactGender");
        String contactEmail = params.optString("contactEmail");
        String contactMoblie = params.optString("contactMoblie");
        String contactAddress = params.optString("contactAddress");
        String contactZipCode = params.optString("contactZipCode");
        String contactProvince = params.optString("contactProvince");
        String contactCity = params.optString("contactCity");
        String contactUnit = params.optString("contactUnit");
        String contactOrg = params.optString("contactOrg");
        String parameter = null;
        if (params.has("parameter")) {
            parameter = params.optString("parameter");
        }

        // Empty fields stay unset, and the two numeric fields throw NumberFormatException on
        // non-numeric text.
        Enterprise e = new Enterprise();
        if (!"".equals(contactCardType)) {
            e.setContactCardType(Integer.parseInt(contactCardType));
        }

        if (!"".equals(contactGender)) {
            e.setContactGender(Integer.parseInt(contactGender));
        }

        if (!"".equals(city)) {
            e.setCity(city);
        }
        if (!"".equals(contactAddress)) {
            e.setContactAddress(contactAddress);
        }
        if (!"".equals(contactCardNo)) {
            e.setContactCardNo(contactCardNo);
        }
        if (!"".equals(contactCity)) {
            e.setContactCity(contactCity);
        }
        if (!"".equals(contactEmail)) {
            e.setContactEmail(contactEmail);
        }
        if (!"".equals(contactMan)) {
            e.setContactMan(contactMan);
        }
        if (!"".equals(contactMoblie)) {
            e.setContactMoblie(contactMoblie);
        }
        if (!"".equals(contactOrg)) {
            e.setContactOrg(contactOrg);
        }
        if (!"".equals(contactProvince)) {
            e.setContactProvince(contactProvince);
        }
        if (!"".equals(contactUnit)) {
            e.setContactUnit(contactUnit);
        }
        if (!"".equals(contactZipCode)) {
            e.setContactZipCode(contactZipCode);
        }
        if (!"".equals(country)) {
            e.setCountry(country);
        }
        if (!"".equals(email)) {
            e.setEmail(email);
        }
        if (!"".equals(entCreditCode)) {
            e.setEntCreditCode(entCreditCode);
        }
        if (!"".equals(entName)) {
            e.setEntName(entName);
        }
        if (!"".equals(entOrgCode)) {
            e.setEntOrgCode(entOrgCode);
        }
        if (!"".equals(entRegNo)) {
            e.setEntRegNo(entRegNo);
        }
        if (!"".equals(entTINNo)) {
            e.setEntTINNo(entTINNo);
        }
        if (!"".equals(fax)) {
            e.setFax(fax);
        }
        if (!"".equals(province)) {
            e.setProvince(province);
        }
        if (!"".equals(zipCode)) {
            e.setZipCode(zipCode);
        }

        // The outcome is reported through the callback registered with MainActivity.
        MainActivity.setCallback(callback);
        CertSessionHolder.certOper.setContext(MainActivity.currentActivity).reApplyEnterpriseCert(e, pin, certSerial, parameter);
    }


    /**
     * Same User rules as applyUserCert2, with certSerial in place of month.
     */
    public void reApplyUserCert2() {
        //个人证书重新申请
        String certSerial = params.optString("certSerial");//证书序列号
        String pin = params.optString("pin");
        MainActivity.temporaryPin = pin;
        String userName = params.optString("userName");   //姓名
        String cardType = params.optString("cardType");   //证件类型
        String cardNo = params.optString("cardNo");       //证件号码
        String mobile = params.optString("mobile");   //手机号（非必填）
        String address = params.optString("address");  //地址 （非必填）
        String zipcode = params.optString("zipcode");  //邮政编码 （非必填）
        String email = params.optString("email");    // 邮箱 （非必填）
        String gender = params.optString("gender");   //性别（非必填）
        String province = params.optString("province"); //（非必填）
        String city = params.optString("city");     // （非必填）
        String unit = params.optString("unit");     // 单位(非必填)
        String country = params.optString("country");   //国家(非必填)
        String org = params.optString("org");      //组(非必填)

        String parameter = null;
        if (params.has("parameter")) {
            parameter = params.optString("parameter");
        }


        User u = new User();
        // An empty userName is answered with applyFail, and nothing is sent.
        if (TextUtils.equals(userName, "")) {
            callback.applyFail("没有用户姓名");
        } else {
            u.setUserName(userName);

            // Same accepted card types and genders as applyUserCert2.
            if (!TextUtils.equals(cardType, "") && "1234569".contains(cardType)) {
                u.setCardType(Integer.parseInt(cardType));
            }
            if (!TextUtils.equals(cardNo, "")) {
                u.setCardNo(cardNo);
            }
            if (!TextUtils.equals(mobile, "")) {
                u.setMobile(mobile);
            }
            if (!TextUtils.equals(address, "")) {
                u.setAddress(address);
            }
            if (!TextUtils.equals(zipcode, "")) {
                u.setZipcode(zipcode);
            }
            if (!TextUtils.equals(email, "")) {
                u.setEmail(email);
            }
            if (!TextUtils.equals(gender, "") && "12".contains(gender)) {
                u.setGender(Integer.parseInt(gender));
            }
            if (!TextUtils.equals(province, "")) {
                u.setProvince(province);
            }
            if (!TextUtils.equals(city, "")) {
                u.setCity(city);
            }
            if (!TextUtils.equals(unit, "")) {
                u.setUnit(unit);
            }
            if (!TextUtils.equals(country, "")) {
                u.setCountry(country);
            }
            if (!TextUtils.equals(org, "")) {
                u.setOrg(org);
            }

            MainActivity.setCallback(callback);
            CertSessionHolder.certOper.setContext(MainActivity.currentActivity).reApplyUserCert(u, pin, certSerial, parameter);
        }

    }

    /**
     * Turns PIN caching on or off for the session. With isCache "1", a non-empty pin is stored
     * encrypted in sessionTag, and an empty pin fails and keeps the previous cache; any other
     * isCache value clears it.
     */
    public void setPinCache() {
        String pin = params.optString("pin");
        //缓存输入的密码还是不缓存
        String isCache = params.optString("isCache"); // 是否缓存  1:缓存
        // Only the flag is logged, not the PIN.
        LogUtils.errorTagged("CertUitl.pin", "isCache" + isCache);
        if ("1".equals(isCache)) {
            if ("".equals(pin)) {
                callback.applyFail("缺少pin码");
            } else {
                // Encrypted with the same fixed key that getPinCache uses to decrypt, so the two
                // must change together.
                String enc = CryptoUtil.encrypt("YOUR_PIN_CACHE_KEY", params.optString("pin"));
                CertSessionHolder.sessionTag = enc;
                callback.applySuccess();
            }

        } else {
            CertSessionHolder.sessionTag = "";
            callback.applySuccess();
        }


    }

    /**
     * Signs Base64 input with the signer stored by getSignatureInstance2 and returns the signature
     * as signData.
     */
    public void signData() {
        //签名
        String inputData = params.optString("inputData");
        String pin = params.optString("pin");
        SignResultVo signResultVo;
        String code;
        try {
            // The input is decoded with NO_WRAP. Invalid Base64 and any failure inside signing
            // both end as "ERROR BASE64".
            byte[] decode = Base64.decode(inputData, Base64.NO_WRAP);
            signResultVo = CertSessionHolder.signature.setContext(webView.getContext()).signDataWithByte(decode, pin);
        } catch (Exception e) {
            e.printStackTrace();
            callback.applyFail("ERROR BASE64");
            return;
        }
        // Only result code 0 counts as success; any other code returns the SDK description, with
        // the code under "code".
        code = "" + signResultVo.getResultCode();
        if (code.equals("0")) {
            String sign = signResultVo.getSignData();  //签名的返回结果
            JsonObject object = new JsonObject();
            object.addProperty("signData", sign);
            callback.applySuccess(object);
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("code", signResultVo.getResultCode() + "");
            callback.apply(0, signResultVo.getResultDesc(), map);

        }
    }

    /**
     * Same input handling as signData, but it produces a P7-format signature string, returned
     * without any result code check.
     */
    public void signDataP7() {
        //对数据进行P7格式签名
        String inputData = params.optString("inputData");
        String pin = params.optString("pin");
        String sign;
        try {
            byte[] decode = Base64.decode(inputData, Base64.NO_WRAP);
            sign = CertSessionHolder.signature.setContext(webView.getContext()).signDataByP7WithByte(decode, pin);
        } catch (Exception e) {
            e.printStackTrace();
            callback.applyFail("ERROR BASE64");
            return;
        }

        JsonObject object = new JsonObject();
        object.addProperty("signData", sign);
        callback.applySuccess(object);
    }

}
