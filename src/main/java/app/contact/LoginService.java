/*
 * Carries out the login-related requests for one account. login, getUserInfo and getFaceFeature
 * reach a provider named by string through BridgeDispatcher only when the matching feature is
 * enabled, and otherwise report success with null. Most other methods call a SystemApiCall
 * endpoint and turn a null body into failure code -1 with the data_error text. loadLoginIdInfo
 * chooses between a locally cached profile and a server check of the account.
 */
package app.contact;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.contract.ConfigService;
import app.contract.DataSource;
import app.contract.PortalModel;
import app.contract.ShareModel;
import app.helper.LoginIdHistory;

import app.bridge.dispatch.BridgeDispatcher;

import app.core.context.AppContext;
import client.platform.core.callback.ResponseCallback;
import app.core.config.ConfigManager;
import app.net.observer.ResponseObserver;
import app.net.rx.RxSchedulers;
import app.core.util.AppSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录信息提供者。
 */
public class LoginService implements PortalModel, DataSource, ConfigService, ShareModel
{
    /**
     * Empty unless set by the one-argument constructor. login, faceLogin, checkLoginId and
     * loadLocalUserInfo all send or read this value.
     */
    public String loginId = "";
    
    @Override
    public void getUserInfo(Context context, final ResponseCallback<JsonObject> callback)
    {
        
        // When the contact feature is off, success with null is reported so callers can proceed
        // without user info.
        if (AppSession.getInstance().isFeatureEnabled("contact"))
        {
            // The provider picks the operation from the method entry; the result reaches callback
            // through the dispatcher, not through this class.
            Map<String, String> params = new HashMap<>();
            params.put("method", "getUserInfo");
            BridgeDispatcher.getInstance().invokeByName(context, "contact.provider.serverOperation", params, callback);
        }
        else
        {
            if (callback != null)
            {
                callback.onResponse(null);
            }
        }
        
    }
    
    @Override
    public void getFaceFeature(Context context, final ResponseCallback<JsonObject> callback)
    {
        // Like getUserInfo: with arcface off, no provider call is made and the caller gets success
        // with null.
        if (AppSession.getInstance().isFeatureEnabled("arcface"))
        {
            Map<String, String> params = new HashMap<>();
            params.put("method", "getFaceFeature");
            BridgeDispatcher.getInstance().invokeByName(context, "arcface.provider.operation", params, callback);
        }
        else
        {
            if (callback != null)
            {
                callback.onResponse(null);
            }
        }
    }
    
    @Override
    public void login(Context context, String password, Map<String, String> paramsMap,
                          final ResponseCallback<JsonObject> callback)
    {
        if (AppSession.getInstance().isFeatureEnabled("sso"))
        {
            Map<String, String> params = new HashMap<>();
            // Caller parameters go in first, so the fixed entries put after them replace any of
            // the same name. Example: a paramsMap with method set to x still sends getToken.
            if (paramsMap != null)
            {
                params.putAll(paramsMap);
            }
            // The account comes from the field, not from paramsMap; with the no-argument
            // constructor it is empty.
            params.put("loginid", loginId);
            params.put("password", password);
            params.put("encrypttype", "2");
            params.put("method", "getToken");
            BridgeDispatcher.getInstance().invokeByName(context, "sso.provider.serverOperation", params, callback);
        }
        else
        {
            // With sso off, no request is made and the caller gets success with null.
            if (callback != null)
            {
                callback.onResponse(null);
            }
        }
    }
    
    @Override
    public void addReliableByFace(String loginId, String faceFeature, ResponseCallback<JsonObject> callback)
    {
        // The loginId parameter shadows the field here, so the caller's id is sent, not the one
        // given to the constructor.
        SystemApiCall.addReliableByFace(loginId, faceFeature).compose(RxSchedulers.io()).subscribe(
                new ResponseObserver<JsonObject>()
                {
                    @Override
                    public void handleFailure(int code, String message, JsonObject error)
                    {
                        if (callback != null)
                        {
                            callback.onFailure(code, message, error);
                        }
                        
                    }
                    
                    @Override
                    public void handleSuccess(JsonObject data)
                    {
                        // A null body becomes failure code -1 with the data_error text; onResponse
                        // is called only with non-null data.
                        if (data == null)
                        {
                            handleFailure(-1, AppContext.getContext().getString(R.string.data_error), data);
                        }
                        else
                        {
                            if (callback != null)
                            {
                                callback.onResponse(data);
                            }
                        }
                        
                    }
                });
        
    }
    
    @Override
    public void addReliableByDeviceCode(String loginId, String authCode, ResponseCallback<JsonObject> callback)
    {
        // Also sends the loginId parameter rather than the field, together with the authorization
        // code.
        SystemApiCall.addReliableByDeviceCode(loginId, authCode).compose(RxSchedulers.io()).subscribe(
                new ResponseObserver<JsonObject>()
                {
                    @Override
                    public void handleFailure(int code, String message, JsonObject error)
                    {
                        if (callback != null)
                        {
                            callback.onFailure(code, message, error);
                        }
                        
                    }
                    
                    @Override
                    public void handleSuccess(JsonObject data)
                    {
                        if (data == null)
                        {
                            handleFailure(-1, AppContext.getContext().getString(R.string.data_error), data);
                        }
                        else
                        {
                            if (callback != null)
                            {
                                callback.onResponse(data);
                            }
                        }
                        
                    }
                });
        
    }
    
    @Override
    public void verifySms(String loginId, String verificationCode, final ResponseCallback<JsonObject> callback)
    {
        // The code is checked for the id passed in, which may differ from the field.
        SystemApiCall.verifySms(loginId, verificationCode).compose(RxSchedulers.io()).subscribe(
                new ResponseObserver<JsonObject>()
                {
                    @Override
                    public void handleFailure(int code, String message, JsonObject error)
                    {
                        if (callback != null)
                        {
                            callback.onFailure(code, message, error);
                        }
                        
                    }
                    
                    @Override
                    public void handleSuccess(JsonObject data)
                    {
                        if (data == null)
                        {
                            handleFailure(-1, AppContext.getContext().getString(R.string.data_error), data);
                        }
                        else
                        {
                            if (callback != null)
                            {
                                callback.onResponse(data);
                            }
                        }
                        
                    }
                });
        
    }
    
    @Override
    public void getTabList()
    {
        // Refreshes the cached tab list without a callback; failures are ignored and the cache
        // keeps its previous value.
        com.quaralia.app.restapi.SystemApiCall.getTabList().compose(RxSchedulers.io()).subscribe(
                new ResponseObserver<JsonObject>()
                {
                    @Override
                    public void handleFailure(int code, String message, JsonObject error)
                    {
                        
                    }
                    
                    @Override
                    public void handleSuccess(JsonObject data)
                    {
                        if (data != null)
                        {
                            if (data.has("tablist"))
                            {
                                JsonElement tabListRaw = data.get("tablist");
                                // A non-array tablist makes getAsJsonArray throw before anything
                                // is written.
                                String tabList = tabListRaw.getAsJsonArray().toString();
                                String localTabList = ConfigManager.getString("tabList");
                                // Written only when the serialized list differs from what is
                                // cached.
                                if (!TextUtils.equals(tabList, localTabList))
                                {
                                    ConfigManager.put("tabList", tabList);
                                }
                            }
                        }
                    }
                });
    }
    
    @Override
    public void sendSmsCode(String phoneNumber, ResponseCallback<JsonObject> callback)
    {
        // Identified by phone number only; neither loginId value is used.
        SystemApiCall.sendSmsCode(phoneNumber).compose(RxSchedulers.io()).subscribe(
                new ResponseObserver<JsonObject>()
                {
                    @Override
                    public void handleFailure(int code, String message, JsonObject error)
                    {
                        if (callback != null)
                        {
                            callback.onFailure(code, message, error);
                        }
                    }
                    
                    @Override
                    public void handleSuccess(JsonObject data)
                    {
                        if (data == null)
                        {
                            handleFailure(-1, AppContext.getContext().getString(R.string.data_error), data);
                        }
                        else
                        {
                            if (callback != null)
                            {
                                callback.onResponse(data);
                            }
                        }
                    }
                });
    }
    
    @Override
    public void smsLogin(String phoneNumber, String smsCode, final ResponseCallback<JsonObject> callback)
    {
        // SMS login also uses the phone number, so it does not depend on the loginId field.
        SystemApiCall.smsLogin(phoneNumber, smsCode).compose(RxSchedulers.io()).subscribe(
                new ResponseObserver<JsonObject>()
                {
                    @Override
                    public void handleFailure(int code, String message, JsonObject error)
                    {
                        if (callback != null)
                        {
                            callback.onFailure(code, message, error);
                        }
                    }
                    
                    @Override
                    public void handleSuccess(JsonObject data)
                    {
                        if (data == null)
                        {
                            handleFailure(-1, AppContext.getContext().getString(R.string.data_error), data);
                        }
                        else
                        {
                            if (callback != null)
                            {
                                callback.onResponse(data);
                            }
                        }
                    }
                });
    }
    
    /**
     * Runs synchronously with no network request: the callback is called before this method
     * returns.
     */
    public void loadLocalUserInfo(ResponseCallback<JsonObject> callback)
    {
        String displayName;
        String photoUrl;
        
        JSONObject prefJson = LoginIdHistory.loadJsonPref(loginId);
        
        // With no cached entry for this id, the caller gets failure code -1 with a fixed message
        // and no body.
        if (prefJson == null)
        {
            if (callback != null)
            {
                callback.onFailure(-1, "无数据", null);
            }
            return;
        }
        else
        {
            // optString returns an empty string for a missing key, so the result always has both
            // properties, possibly empty.
            displayName = prefJson.optString("displayname");
            photoUrl = prefJson.optString("photourl");
            JsonObject jsonObject=new JsonObject();
            jsonObject.addProperty("displayname",displayName);
            jsonObject.addProperty("photourl",photoUrl);
            if (callback != null)
            {
                callback.onResponse(jsonObject);
            }
        }
    }
    
    @Override
    public void faceLogin(String key, final ResponseCallback<JsonObject> callback)
    {
        // The field loginId is sent with the face key, so the account is the one given to the
        // constructor.
        SystemApiCall.faceLogin(loginId, key).compose(RxSchedulers.io()).subscribe(
                new ResponseObserver<JsonObject>()
                {
                    @Override
                    public void handleFailure(int code, String message, JsonObject error)
                    {
                        if (callback != null)
                        {
                            callback.onFailure(code, message, error);
                        }
                        
                    }
                    
                    @Override
                    public void handleSuccess(JsonObject data)
                    {
                        if (data == null)
                        {
                            handleFailure(-1, AppContext.getContext().getString(R.string.data_error), data);
                        }
                        else
                        {
                            if (callback != null)
                            {
                                callback.onResponse(data);
                            }
                        }
                        
                    }
                });
        
    }
    
    /** 认证是否使用缓存 **/
    @Override
    public void loadLoginIdInfo(boolean fromHistory, ResponseCallback<JsonObject> callback)
    {
        // When fromHistory is true, the answer comes from the local cache synchronously; when
        // false, the server is asked about the field loginId.
        if (fromHistory)
        {
            loadLocalUserInfo(callback);
        }
        else
        {
            checkLoginId(callback);
        }
    }
    
    public void checkLoginId(ResponseCallback<JsonObject> callback)
    {
        // Sends the same request as LoginIdChecker, but with the field as the id and no loading
        // indicator.
        SystemApiCall.checkLoginId(loginId).compose(RxSchedulers.io()).subscribe(
                new ResponseObserver<JsonObject>()
                {
                    @Override
                    public void handleFailure(int code, String message, JsonObject error)
                    {
                        if (callback != null)
                        {
                            callback.onFailure(code, message, error);
                        }
                    }
                    
                    @Override
                    public void handleSuccess(JsonObject data)
                    {
                        if (data == null)
                        {
                            handleFailure(-1, AppContext.getContext().getString(R.string.data_error), data);
                        }
                        else
                        {
                            if (callback != null)
                            {
                                callback.onResponse(data);
                            }
                        }
                    }
                });
    }
    
    public LoginService()
    {
        
    }
    
    public LoginService(String loginId)
    {
        // Stored as given; a null id is not replaced by the empty default and is passed to the
        // requests as is.
        this.loginId = loginId;
    }
    
}
