/*
 * Holds the process-wide login and platform state, built once by getInstance through a constructor
 * that reads persisted values from ConfigManager and string resources in a fixed order.
 * initChangePlatform runs first because changePlatformEnabled decides whether the init methods for
 * app key, platform URL, platform type and security type prefer stored overrides such as
 * key_AppKey or fall back to resources. initSecurityType must run before initRestConfig, since
 * initSecurityParam parses securityType. setLogin and setUserInfo also write through to
 * ConfigManager, so a later construction reads those values back; logout and resetPrivacy clear
 * persisted state.
 */
package app.core.util;

import android.text.TextUtils;
import android.util.Base64;

import com.quaralia.core.R;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.core.util.security.SecurityParam;

import app.core.context.AppContext;
import app.db.ClearablePrefs;
import app.core.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSession {
    /**
     * Mirrors the persisted key_isLogin flag: initLoginState reads it, setLogin writes it, and
     * logout sets it false and deletes the key.
     */
    public boolean login;
    public boolean privacyAccepted = false;
    public String platformUrl;
    public String appKey;
    public String restUrl;
    /**
     * Parsed from key_userToken at construction. It stays null if nothing is stored or the stored
     * text is not valid JSON, and getUserToken then substitutes an empty object.
     */
    public JSONObject userToken;
    public JSONObject userInfo;
    /**
     * getHeaders returns this map itself rather than a copy. addHeader overwrites any existing
     * value for the same key.
     */
    public Map<String, String> headers = new HashMap<>();
    public String securityType;
    /**
     * Rebuilt from securityType by initSecurityParam on each initRestConfig call.
     */
    public SecurityParam securityParam;
    public int tokenTime = 0;
    /**
     * When true, platform settings come from stored config keys before resource defaults. Only
     * initChangePlatform sets it.
     */
    public boolean changePlatformEnabled = false;
    public String platformType;

    public static AppSession instance;

    /**
     * Order matters: changePlatformEnabled must be set before the init methods that test it, and
     * securityType must be set before initRestConfig builds the security parameters from it.
     */
    public AppSession() {
        initChangePlatform();
        loadUserToken();
        initPlatformUrl();
        initClientId();
        initPlatformVersion();
        initAppKey();
        initPlatformType();
        initSecurityType();
        initLoginState();
        loadUserInfo();
        initUserPwd();
        initRestConfig();
    }

    /**
     * Returns the single shared session and constructs it on the first call. The constructor reads
     * string resources through AppContext.getInstance(), so that context must already be
     * available.
     */
    public static synchronized AppSession getInstance() {
        if (instance == null) {
            synchronized (AppSession.class) {
                if (instance == null) {
                    instance = new AppSession();
                }
            }
        }
        return instance;
    }


    public boolean isLogin() {
        return login;
    }

    public boolean isPrivacyAccepted() {
        return privacyAccepted;
    }

    /**
     * True only when the config value msg-access-control is exactly "1"; a missing value or any
     * other value gives false.
     */
    public Boolean isMsgAccessControlEnabled(){
        return TextUtils.equals("1", ConfigManager.getConfigValue("msg-access-control"));
    }

    // "|" separates alternatives; the feature counts as enabled if any of them is.
    public boolean isFeatureEnabled(String feature){
        if(feature.contains("|")){
            // Each alternative is checked recursively and the loop stops at the first enabled one;
            // for example "a|b" returns true as soon as a_enable is "1", without checking b.
            for(String item : feature.split("\\|")){
                boolean enable = isFeatureEnabled(item);
                if(enable){
                    return true;
                }
            }
            return false;
        }
        // A single name is looked up as the string resource name + "_enable" (for "ejs" that is
        // ejs_enable). It counts only if that resource exists and equals "1", because getResString
        // returns "" when it is absent.
        return "1".equals(getResString(feature + "_enable"));
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setRestUrl(String restUrl) {
        this.restUrl = restUrl;
    }

    /**
     * Persists "1" or "0" under key_isLogin, the same key initLoginState reads on construction.
     */
    public void setLogin(boolean login) {
        this.login = login;
        ConfigManager.setConfigValue("key_isLogin", login ? "1" : "0");
    }

    public void setPrivacyAccepted(boolean privacyAccepted) {
        this.privacyAccepted = privacyAccepted;
    }

    public void setPlatformUrl(String platformUrl) {
        this.platformUrl = platformUrl;
    }

    public void setPlatformVersion(String version) {
    }

    public void setTokenTime(int tokenTime) {
        this.tokenTime = tokenTime;
    }

    public void setUserToken(JSONObject userToken) {
        this.userToken = userToken;
    }

    /**
     * Stores the raw string, with null saved as "", and keeps a parsed copy in memory. Empty or
     * malformed JSON gives an empty object rather than null.
     */
    public void setUserInfo(String userInfo) {
        ConfigManager.setConfigValue("key_userInfo",userInfo==null? "":userInfo);
        JSONObject userInfoObj;
        if(TextUtils.isEmpty(userInfo)){
            userInfoObj= new JSONObject();
        }else{
            try {
                userInfoObj= new JSONObject(userInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                userInfoObj= new JSONObject();
            }
        }
        this.userInfo=userInfoObj;

    }

    public void setUserPwd(String userPwd) {
        ConfigManager.setConfigValue("key_userPwd", userPwd);
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * Reads PrivacyisAgree and platformurls before ClearablePrefs.clearAll and writes them back
     * afterwards, so those two values are kept across the reset. Blanking restUrl makes resolveUrl
     * return relative URLs unchanged until initRestUrl runs again.
     */
    public void resetPrivacy(){
        String privacy = ConfigManager.getConfigValue("PrivacyisAgree");
        String platformurls = ConfigManager.getConfigValue("platformurls");
        ClearablePrefs.getInstance().clearAll();
        ConfigManager.setConfigValue("PrivacyisAgree", privacy);
        ConfigManager.setConfigValue("platformurls", platformurls);
        setRestUrl("");
    }

    public String resolveUrl(String url){
        if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(restUrl) && !url.startsWith("http://") && !url.startsWith("https://")) {
            String root = restUrl.contains("/rest/") ? restUrl.substring(0, restUrl.indexOf("/rest/") + 1) : restUrl;
            // The three branches join root and path with exactly one slash, whichever side
            // supplies it.
            if(root.endsWith("/") && url.startsWith("/")) {
                url = root + url.substring(1);
            } else if(root.endsWith("/") || url.startsWith("/")) {
                url = root + url;
            } else {
                url = root + "/" + url;
            }
        }
        return url;
    }

    /**
     * A missing photourl gives "" from optString, and resolveUrl returns that unchanged.
     */
    public String getPhotoUrl(){
        String photoUrl = this.getUserInfo().optString("photourl");
        return resolveUrl(photoUrl);
    }

    /**
     * Clears the login flag and token in memory, deletes the token, token-time and login keys from
     * config, then asks EjsUtil to clear web cookies. userInfo and the app and platform settings
     * are left in place.
     */
    public void logout() {
        this.login = false;
        this.userToken = null;
        ConfigManager.deleteConfigValue("key_userToken");
        ConfigManager.deleteConfigValue("key_userGetTokenTime");
        ConfigManager.deleteConfigValue("key_isLogin");
        EjsUtil.clearCookie(AppContext.getInstance());
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Looks up a string resource by name through ResManager. An id of zero means there is no such
     * resource, and the method then returns "".
     */
    public String getResString(String name){
        int resId = ResManager.getStringInt(name);
        if(resId != 0){
            return AppContext.getInstance().getString(resId);
        }
        return "";
    }

    public String getRestUrl() {
        return restUrl;
    }

    /**
     * Defaults to "cookie" when oauth-mobile-authorize is unset or empty.
     */
    public String getMobileAuthMode(){
        String mode = ConfigManager.getConfigValue("oauth-mobile-authorize");
        if(TextUtils.isEmpty(mode)) {
            mode = "cookie";
        }
        return mode;
    }

    public String getMobileAuthUrl(){
        return ConfigManager.getConfigValue("oauth-mobile-authorize-url");
    }

    /**
     * Splits the semicolon-separated ejs-authorize-domains value. When the value is unset it
     * returns null rather than an empty array, so callers must check for null.
     */
    public String[] getAuthorizeDomains(){
        String authorizeDomains = ConfigManager.getConfigValue("ejs-authorize-domains");
        if(TextUtils.isEmpty(authorizeDomains)) {
            return null;
        }
        return authorizeDomains.split(";");
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getPlatformUrl() {
        return platformUrl;
    }

    public String getPlatformType() {
        return platformType;
    }

    public SecurityParam getSecurityParam() {
        return securityParam;
    }

    public String getSecurityType() {
        return securityType;
    }

    public int getTokenTime() {
        return tokenTime;
    }

    /**
     * Replaces a null token with an empty object and keeps it, so later calls return the same
     * instance.
     */
    public JSONObject getUserToken() {
        if (this.userToken == null) {
            this.userToken = new JSONObject();
        }
        return userToken;
    }

    public JSONObject getUserInfo() {
        if (this.userInfo == null) {
            this.userInfo = new JSONObject();
        }
        return userInfo;
    }

    /**
     * Recomputes only while appKey is empty or platform switching is on. With switching on, a
     * stored key_AppKey wins; otherwise the app_key resource is used, and if that resource is
     * missing appKey ends up as "".
     */
    public final void initAppKey() {
        if (TextUtils.isEmpty(appKey) || changePlatformEnabled) {
            String appKey = changePlatformEnabled ? ConfigManager.getConfigValue("key_AppKey") : "";

            if (TextUtils.isEmpty(appKey)) {
                int resId = ResManager.getStringInt("app_key");
                if (resId != 0) {
                    appKey = AppContext.getInstance().getString(resId);
                }
            }
            this.appKey = appKey;
        }
    }

    public final void initRestUrl() {
        this.restUrl = ConfigManager.getConfigValue("business-rest-url");
    }

    /**
     * Platform switching is on only if the show_change_platform resource exists and equals "1".
     */
    public final void initChangePlatform() {
        int resId = ResManager.getStringInt("show_change_platform");
        if (resId == 0) {
            changePlatformEnabled = false;
        } else {
            changePlatformEnabled = TextUtils.equals(AppContext.getInstance().getString(resId), "1");
        }
    }

    /**
     * Follows the same override pattern as initAppKey, but the fallback is a resource referenced
     * directly through R, so there is no missing-resource branch.
     */
    public final void initPlatformType() {
        if (TextUtils.isEmpty(platformType) || changePlatformEnabled) {
            String platformType = changePlatformEnabled ? ConfigManager.getConfigValue("key_PlatformType") : "";

            if (TextUtils.isEmpty(platformType)) {
                int resId = R.string.platform;
                platformType = AppContext.getInstance().getString(resId);
            }

            this.platformType = platformType;
        }
    }

    public final void initPlatformUrl() {
        if (TextUtils.isEmpty(platformUrl) || changePlatformEnabled) {
            String platformUrl = changePlatformEnabled ? ConfigManager.getConfigValue("key_PlatformURL") : "";

            if (TextUtils.isEmpty(platformUrl)) {
                int resId = R.string.platform_url;
                platformUrl = AppContext.getInstance().getString(resId);
            }

            this.platformUrl = platformUrl;
        }
    }

    public void initRestConfig(){
        initRestUrl();
        initSecurityParam();
    }

    /**
     * StringUtils.toInt turns securityType into the type number that selects the keys. Type 1
     * builds two keys from key1 and key2, and any decode or parse error leaves both as "". Type 2
     * takes sm2-public-key as its only key, and any other type passes a null key array.
     */
    public final void initSecurityParam() {
        SecurityParam param;
        int type = StringUtils.toInt(securityType);
        String[] key = null;
        if(type == 1) {
            key = new String[2];
            try {
                // key1 is stored base64-encoded and reversed, key2 base64-encoded with an offset of 2018
                String key1 = ConfigManager.getConfigValue("key1");
                String key1Value = new String(Base64.decode(key1, 0));
                key[0] = new StringBuilder(key1Value).reverse().toString();
                String key2 = ConfigManager.getConfigValue("key2");
                String key2Value = new String(Base64.decode(key2, 0));
                // Example: a key2 that decodes to "2020" gives key[1] = "2". A decoded value that
                // is not a whole number throws NumberFormatException and ends in the catch block.
                long val = Long.parseLong(key2Value) - 2018;
                key[1] = String.valueOf(val);
            } catch (Exception e) {
                e.printStackTrace();
                key[0] = "";
                key[1] = "";
            }
        } else if(type == 2) {
            key = new String[1];
            String smPubKey = ConfigManager.getConfigValue("sm2-public-key");
            key[0] = smPubKey;
        }
        param = new SecurityParam(type, key);
        securityParam = param;
    }

    public final void initSecurityType() {
        if (TextUtils.isEmpty(securityType) || changePlatformEnabled) {
            String securityType = changePlatformEnabled ? ConfigManager.getConfigValue("key_SecurityType") : "";

            if (TextUtils.isEmpty(securityType)) {
                int resId = R.string.security_type;
                securityType = AppContext.getInstance().getString(resId);
            }

            this.securityType = securityType;
        }
    }

    /**
     * Any stored value other than exactly "1", including no value, means logged out.
     */
    public final void initLoginState() {
        String isLogin = ConfigManager.getConfigValue("key_isLogin");
        this.login = "1".equals(isLogin);
    }

    public final void initPlatformVersion(){
        String version = ConfigManager.getConfigValue("key_PlatformVersion");
    }

    /**
     * Leaves userToken untouched, which is null on a fresh instance, when nothing is stored or
     * parsing fails.
     */
    public final void loadUserToken() {
        String userToken = ConfigManager.getConfigValue("key_userToken");
        if (!TextUtils.isEmpty(userToken)) {
            try {
                this.userToken = new JSONObject(userToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads from key_userInfo only while userInfo is unset. A stored string that fails to parse
     * sets userInfo to null, which getUserInfo later turns into an empty object.
     */
    public final void loadUserInfo() {
        JSONObject userInfoObj=null;
        if(userInfo==null||TextUtils.isEmpty(userInfo.toString())){
            String userInfo = ConfigManager.getConfigValue("key_userInfo");
            try {
                userInfoObj= TextUtils.isEmpty(userInfo)? new JSONObject(): new JSONObject(userInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.userInfo=userInfoObj;
        }
    }

    public final void initUserPwd(){
        String password = ConfigManager.getConfigValue("key_userPwd");
    }

    /**
     * Stores the OAuth client id in config as oauth-client-id. It uses the same
     * key_AppKey-then-app_key choice as initAppKey, reading the resource directly through
     * R.string.app_key.
     */
    public final void initClientId() {
        String clientId = changePlatformEnabled ? ConfigManager.getConfigValue("key_AppKey") : "";
        if (TextUtils.isEmpty(clientId)) {
            clientId = AppContext.getInstance().getString(R.string.app_key);
        }
        ConfigManager.setConfigValue("oauth-client-id", clientId);
    }


}
