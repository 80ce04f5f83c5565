/*
 * Declares form-encoded Retrofit POST endpoints for sign-in, token refresh, one-time passwords and
 * sign-out. Each call takes a field map and returns an RxJava Observable of BaseData wrapping a
 * JsonObject. The relative paths resolve against whatever base URL the caller builds the interface
 * with.
 */
package app.login.api;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The methods come in pairs, one per endpoint family. LoginApiClient pairs mobileLogout with
 * appLogout, mobileOneTimePassword with getOneTimePassword, mobileLogin with appLogin and
 * mobileRefreshLogin with refreshToken, choosing by isNewVersion. mobileLogin and appLogin also
 * set an explicit UTF-8 form Content-Type header.
 */
public interface LoginApi {

    /**
     * 登出
     */
    @FormUrlEncoded
    @POST("mobilelogout")
    Observable<BaseData<JsonObject>> mobileLogout(@FieldMap Map<String, String> parameterMap);

    /**
     * 旧版本登出
     */
    @FormUrlEncoded
    @POST("applogout")
    Observable<BaseData<JsonObject>> appLogout(@FieldMap Map<String, String> parameterMap);

    /**
     * 获取一次性密码
     */
    @FormUrlEncoded
    @POST("mobileonetimepassword")
    Observable<BaseData<JsonObject>> mobileOneTimePassword(@FieldMap Map<String, String> map);

    /**
     * 旧版本获取一次性密码
     */
    @FormUrlEncoded
    @POST("common/getOneTimePassword")
    Observable<BaseData<JsonObject>> getOneTimePassword(@FieldMap Map<String, String> map);

    /**
     * 新版登录接口
     */
    @FormUrlEncoded
    @POST("mobileappclient/mobilelogin")
    @retrofit2.http.Headers({
            "Content-Type:application/x-www-form-urlencoded;charset=UTF-8"
    })
    Observable<BaseData<JsonObject>> mobileLogin(@FieldMap Map<String, String> map);

    /**
     * 新版刷新token
     */
    @FormUrlEncoded
    @POST("mobileappclient/mobilerefreshlogin")
    Observable<BaseData<JsonObject>> mobileRefreshLogin(@FieldMap Map<String, String> map);

    /**
     * App登入接口
     */
    @FormUrlEncoded
    @retrofit2.http.Headers({
            "Content-Type:application/x-www-form-urlencoded;charset=UTF-8"
    })
    @POST("applogin")
    Observable<BaseData<JsonObject>> appLogin(@FieldMap Map<String, String> map);

    /**
     * 刷新Token接口
     */
    @FormUrlEncoded
    @POST("refreshtoken")
    Observable<BaseData<JsonObject>> refreshToken(@FieldMap Map<String, String> map);
}
