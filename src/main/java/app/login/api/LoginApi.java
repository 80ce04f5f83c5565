package app.login.api;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import e.a.i_2;

import java.util.Map;

import n.w.c_2;
import n.w.d_2;
import n.w.m_2;

/**
 * Paths are relative. The mobile* methods are used with the base from getSoaBaseUrl, and the
 * others with getMobileLoginUrl. LoginApiClient picks between the two through isNewVersion. Calls
 * get a string map holding one JSON "params" entry, except the one-time-password calls, which get
 * an empty map.
 */
public interface LoginApi {

    /**
     * 登出
     */
    @d_2
    @m_2("mobilelogout")
    i_2<BaseData<JsonObject>> mobileLogout(@c_2 Map<String, String> parameterMap);

    /**
     * 旧版本登出
     */
    @d_2
    @m_2("applogout")
    i_2<BaseData<JsonObject>> appLogout(@c_2 Map<String, String> parameterMap);

    /**
     * 获取一次性密码
     */
    @d_2
    @m_2("mobileonetimepassword")
    i_2<BaseData<JsonObject>> mobileOneTimePassword(@c_2 Map<String, String> map);

    /**
     * 旧版本获取一次性密码
     */
    @d_2
    @m_2("common/getOneTimePassword")
    i_2<BaseData<JsonObject>> getOneTimePassword(@c_2 Map<String, String> map);

    /**
     * 新版登录接口
     */
    @d_2
    @m_2("mobileappclient/mobilelogin")
    @n.w.i_2({
            "Content-Type:application/x-www-form-urlencoded;charset=UTF-8"
    })
    i_2<BaseData<JsonObject>> mobileLogin(@c_2 Map<String, String> map);

    /**
     * 新版刷新token
     */
    @d_2
    @m_2("mobileappclient/mobilerefreshlogin")
    i_2<BaseData<JsonObject>> mobileRefreshLogin(@c_2 Map<String, String> map);

    /**
     * App登入接口
     */
    @d_2
    @n.w.i_2({
            "Content-Type:application/x-www-form-urlencoded;charset=UTF-8"
    })
    @m_2("applogin")
    i_2<BaseData<JsonObject>> appLogin(@c_2 Map<String, String> map);

    /**
     * 刷新Token接口
     */
    @d_2
    @m_2("refreshtoken")
    i_2<BaseData<JsonObject>> refreshToken(@c_2 Map<String, String> map);
}
