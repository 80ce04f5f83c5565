/*
 * Builds Retrofit calls for the certificate app's REST endpoints. Each method resolves a base URL
 * from the session, creates an IBztApi proxy on it through ApiClient, and packs its arguments into
 * a JSON string sent as the single form field "params". The caller receives an unexecuted Call, or
 * null when no proxy could be created, and must enqueue or execute it itself. refreshToken is the
 * exception: it targets the platform's login service and sends either plain form fields or one
 * encrypted field.
 */
package com.quaralia.app.project.restapi;

import android.text.TextUtils;

import com.quaralia.sso.bean.SsoConfigBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.cert.jsbridge.AppHelper;
import app.core.config.ConfigManager;
import app.core.context.AppContext;
import app.frame.core.net.ApiClient;
import app.core.util.crypto.Crypto;
import mobile.framework.core.util.device.ScreenUtil;
import app.core.util.AppSession;
import shared.framework.web.bridge.params.SessionParams;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * api请求
 */
public class BztApiCall
{
    /**
     * 获取基础url
     */
    public static String getDefalutBaseUrl() {
        // Retrofit resolves the endpoint paths in IBztApi against this base, so it must end in
        // "/". For example, the path "modifypwd" under the "user/" suffix becomes rest URL +
        // "mcert/app/user/modifypwd".
        String baseUrl = AppSession.getInstance().getRestUrl() + "mcert/app/";
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        return baseUrl;
    }

    public static String getOAuthUrl() {
        // A platform URL "p" becomes "p/mobilelogin/", and one already ending in "/" gets no
        // second slash.
        String baseUrl = AppSession.getInstance().getPlatformUrl();
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        baseUrl += "mobilelogin/";
        return baseUrl;
    }

    /**
     * 获取用户信息
     */
    public static Call<ResponseBody> getUserInfo() {
        // Every method in this class returns null when ApiClient cannot build the proxy, so
        // callers must null-check before enqueuing.
        IBztApi iApi = ApiClient.create(getDefalutBaseUrl(), IBztApi.class);
        if (iApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("devicenumber", ScreenUtil.getDeviceNumber(AppContext.getContext()));
        return iApi.getUserInfo(param.toString());
    }

    /**
     * 获取未处理消息数
     */
    public static Call<ResponseBody> getUndealMessageNum() {
        // The "message/" suffix is added before the proxy is built, so the relative endpoint path
        // lands under that folder.
        IBztApi iApi = ApiClient.create(getDefalutBaseUrl() + "message/", IBztApi.class);
        if (iApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("devicenumber", ScreenUtil.getDeviceNumber(AppContext.getContext()));
        return iApi.getUndealMessageNum(param.toString());
    }

    /**
     * 修改密码
     *
     * @param settype    修改类型
     * @param prepwd     原密码
     * @param newpwd     新密码
     */
    public static Call<ResponseBody> editPassWord(String settype, String prepwd, String newpwd) {
        IBztApi iApi = ApiClient.create(getDefalutBaseUrl() + "user/", IBztApi.class);
        if (iApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("settype", settype);
        // The login id comes from the session's user info rather than from the caller, so a user
        // must already be loaded in AppSession.
        param.addProperty("loginid", AppSession.getInstance().getUserInfo().optString("loginid"));
        param.addProperty("prepwd", prepwd);
        param.addProperty("newpwd", newpwd);
        return iApi.editPassWord(param.toString());
    }

    /**
     * 短信发送
     *
     * @param vcodetype   验证码类型
     * @param mobile 手机号
     */
    public static Call<ResponseBody> sendsmsvcode(String vcodetype, String mobile) {
        IBztApi iApi = ApiClient.create(getDefalutBaseUrl() + "common/", IBztApi.class);
        if (iApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("vcodetype", vcodetype);
        param.addProperty("mobile", mobile);
        // Area code and autotest flag are read from config on every call, so config changes apply
        // to the next request.
        param.addProperty("areacode", ConfigManager.get("ejs_areacode"));
        param.addProperty("autotest", ConfigManager.get("ejs_autotest"));
        return iApi.sendSmsvcode(param.toString());
    }

    /**
     * 验证码验证
     *
     * @param vcodetype   验证码类型
     * @param vcode 验证码
     */
    public static Call<ResponseBody> checkVcode(String vcodetype, String vcode) {
        IBztApi iApi = ApiClient.create(getDefalutBaseUrl() + "common/", IBztApi.class);
        if (iApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("vcodetype", vcodetype);
        param.addProperty("vcode", vcode);
        return iApi.checkVcode(param.toString());
    }

    /**
     * 获取帮助信息
     */
    public static Call<ResponseBody> getHelpInfo(String type, String tag) {
        IBztApi iApi = ApiClient.create(getDefalutBaseUrl() + "common/", IBztApi.class);
        if (iApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("type", type);
        param.addProperty("tag", tag);
        param.addProperty("areacode", ConfigManager.get("ejs_areacode"));
        return iApi.getHelpInfo(param.toString());
    }

    /**
     * 更新移动设备编号
     */
    public static Call<ResponseBody> updateDeviceNum(String deviceNum) {
        IBztApi iApi = ApiClient.create(getDefalutBaseUrl(), IBztApi.class);
        if (iApi == null) {
            return null;
        }
        // The session's display name is sent under the "username" key.
        String displayname = AppSession.getInstance().getUserInfo().optString("displayname");
        JsonObject param = new JsonObject();
        param.addProperty("username", displayname);
        param.addProperty("channelid", AppHelper.getUserDeviceId());
        param.addProperty("devicenumber", deviceNum);
        return iApi.updateDeviceNum(param.toString());
    }

    /**
     * 获取证照列表
     */
    public static Call<ResponseBody> getCertlist() {
        IBztApi iApi = ApiClient.create(getDefalutBaseUrl(), IBztApi.class);
        if (iApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        // The certificate status filter is fixed at "1"; callers cannot choose another status.
        param.addProperty("certstatus", "1");
        return iApi.getCertlist(param.toString());
    }

    /**
     * 获取证照数
     */
    public static Call<ResponseBody> getCertCount(String objectguid) {
        IBztApi iApi = ApiClient.create(getDefalutBaseUrl(), IBztApi.class);
        if (iApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        // The caller's guid is sent under the key "platformcode", as selectplatform also does.
        param.addProperty("platformcode", objectguid);
        return iApi.getCertCount(param.toString());
    }


    /**
     * 获取首页信息
     */
    public static Call<ResponseBody> getMainpageInfo() {
        IBztApi iApi = ApiClient.create(getDefalutBaseUrl(), IBztApi.class);
        if (iApi == null) {
            return null;
        }
        // No arguments are needed, so an empty object, serialized as "{}", is sent.
        JsonObject param = new JsonObject();
        return iApi.getMainpageInfo(param.toString());
    }

    /**
     * 刷新token
     */
    public static Call<ResponseBody> refreshToken(SsoConfigBean bean, Map<String, String> additionParam) {
        // Nothing is sent without a config bean, because the client secret below comes from it.
        if (bean == null) {
            return null;
        }
        IBztApi iApi = ApiClient.create(getOAuthUrl(), IBztApi.class);
        if (iApi == null) {
            return null;
        }

        Map<String, String> refreshParam = new HashMap<>();
        // When ejs_isByt is "1", the client id comes from the ejs_subInfo JSON and the refresh
        // token from SessionParams. Each is added only if ejs_subInfo has the matching key. If
        // ejs_subInfo is empty, neither is added, and the request carries only the secret, the
        // grant type and any extra parameters.
        if (TextUtils.equals(ConfigManager.get("ejs_isByt"), "1")) {
            String initInfo = ConfigManager.get("ejs_subInfo");
            if (!TextUtils.isEmpty(initInfo)) {
                // Gson throws here if ejs_subInfo is not valid JSON or is not a JSON object.
                JsonObject initJson = new JsonParser().parse(initInfo).getAsJsonObject();
                if (initJson.has("refreshToken")) {
                    // Only the presence of the "refreshToken" key in ejs_subInfo is used; the
                    // token value itself is read from the session parameters.
                    String refreshToken = SessionParams.get("refreshToken");
                    refreshParam.put("refresh_token", refreshToken);
                }
                if (initJson.has("clienId")) {
                    refreshParam.put("client_id", initJson.get("clienId").getAsString());
                }
            }
        } else {
            // Otherwise the client id comes from the bean and the refresh token from the stored
            // user token.
            refreshParam.put("client_id", bean.oauthclientid);
            refreshParam.put("refresh_token", AppSession.getInstance().getUserToken().optString("refresh_token"));
        }
        refreshParam.put("client_secret", bean.oauthclientsecret);
        refreshParam.put("grant_type", "refresh_token");

        // Extra parameters are merged last, so an entry with the same key, such as grant_type,
        // replaces the default set above.
        if (additionParam != null && !additionParam.isEmpty()) {
            refreshParam.putAll(additionParam);
        }

        Map<String, String> params = new HashMap<>();
        // With security checks on, the whole parameter map is turned into JSON, encrypted with the
        // session's security parameter, and sent as one "params" field. Otherwise each entry
        // becomes its own form field.
        if (AppHelper.isSecurityCheckEnabled()) {
            params.put("params", Crypto.encrypt(new Gson().toJson(refreshParam), AppSession.getInstance().getSecurityParam()));
        } else {
            params.putAll(refreshParam);
        }

        return iApi.refreshToken(params);
    }


    /**
     * 获取单位信息
     */
    public static Call<ResponseBody> getplatform(double longitude, double latitude) {
        IBztApi iApi = ApiClient.create(getDefalutBaseUrl(), IBztApi.class);
        if (iApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        // Coordinates go into the JSON as numbers, not strings.
        param.addProperty("longitude", longitude);
        param.addProperty("latitude", latitude);
        return iApi.getplatform(param.toString());
    }

    /**
     * 获取最近的单位
     */
    public static Call<ResponseBody> getnearestplatforms(double longitude, double latitude, int num) {
        IBztApi iApi = ApiClient.create(getDefalutBaseUrl(), IBztApi.class);
        if (iApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("longitude", longitude);
        param.addProperty("latitude", latitude);
        // The requested count is sent under the key "limit".
        param.addProperty("limit", num);
        return iApi.getnearestplatforms(param.toString());
    }

    /**
     * 选择单位信息
     */
    public static Call<ResponseBody> selectplatform(String objectguid) {
        IBztApi iApi = ApiClient.create(getDefalutBaseUrl(), IBztApi.class);
        if (iApi == null) {
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("platformcode", objectguid);
        return iApi.selectplatform(param.toString());
    }
}
