package com.quaralia.ejs;

import android.app.Dialog;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.quaralia.ejs.api.EventApi;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.mobileframenew.mshield.shandong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bridge.dispatch.BridgeDispatcher;
import app.core.config.ConfigManager;
import app.core.util.AppSession;
import app.core.util.crypto.Crypto;
import org.json.JSONObject;
import client.platform.core.callback.ResponseCallback;
import net.jalvovia.HttpClientConfig;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import console.BackendCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * W1/W3: a web page opened through ejs.provider and the bridge between its script and the modules;
 * W4 its sign-in session, W10 its authorisation, W23/W24 the workplatform provider, W25 the web hooks and the region client.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest extends BackendCase {

    /**
     * Some tests reassign this to a page of another host; call always goes to whatever page holds
     * at that moment.
     */
    WebPage page;
    WebView web;

    @Before
    public void openPage() throws Exception {
        page = new WebPage("http://127.0.0.1:18080/page.html?ejs_pagestyle=1");
        // The inherited phone field is set to this page's phone, so current(), stack and settle
        // act on the activities the page started.
        phone = page.phone;
        web = page.web;
    }

    String call(String message) {
        return page.call(message);
    }

    @Test
    public void pageOpensAndClearsCookies() {
        assertEquals(EJSWebLoader.class, phone.current().getClass());
        assertEquals("http://127.0.0.1:18080/page.html?ejs_pagestyle=1", shadowOf(web).getLastLoadedUrl());

        // A cookie is set first so that the null below proves clearCookie removed it, not that
        // none was there; the clear goes through the provider name with no callback.
        CookieManager.getInstance().setCookie("http://127.0.0.1:18080/", "sid=1");
        Map<String, String> params = new HashMap<>();
        params.put("method", "clearCookie");
        BridgeDispatcher.getInstance().invokeByName(RuntimeEnvironment.getApplication(), "ejs.provider.openNewPage", params, null);
        assertEquals(null, CookieManager.getInstance().getCookie("http://127.0.0.1:18080/"));
    }

    /** A rotation keeps one web page: the restored one, not a second on top. */
    @Test
    public void pageKeepsOneWebPageOverARotation() {
        // Recreating the topmost activity, as a configuration change does; settle lets the
        // restored fragment attach before the fragments are counted.
        phone.stack.get(phone.stack.size() - 1).recreate();
        phone.settle(300);
        EJSWebLoader loader = (EJSWebLoader) phone.current();
        // Exactly one fragment, and it is the one the loader holds in ejsFragment, so the restored
        // fragment was reused and no second one was added.
        assertEquals(1, loader.getSupportFragmentManager().getFragments().size());
        assertEquals(loader.ejsFragment, loader.getSupportFragmentManager().getFragments().get(0));
    }

    @Test
    public void promptReachesModulesAndAnswersThePage() {
        // A page outside the authorised domains must authorise (event.config) first.
        assertTrue(call("EpointJSBridge://runtime:7/getAppVersion?{}").contains("\"code\":0"));

        // Once the page's host is listed in ejs-authorize-domains, the same call succeeds with
        // code 1, and port 8 comes back as responseId 8 inside the
        // JSBridge._handleMessageFromNative wrapper.
        ConfigManager.putString("ejs-authorize-domains", "127.0.0.1");
        String answer = call("EpointJSBridge://runtime:8/getAppVersion?{}");
        assertTrue(answer, answer.startsWith("JSBridge._handleMessageFromNative({\"responseId\":\"8\",\"responseData\":{\"code\":1"));
        assertTrue(answer, answer.contains("\"version\""));
        // a project module, registered at the application's start
        answer = call("EpointJSBridge://ZTBEJSApi:9/getURLScheme?{}");
        assertTrue(answer, answer.contains("\"code\":1") && answer.contains("urlScheme"));
        // the io module, registered under its own name
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.txt");
        // Only responseId 10 is checked, not the code, because a.txt is never created here; the
        // point is that the io module was found under its name.
        answer = call("EpointJSBridge://io:10/getFileSize?{\"path\":\"" + file.getAbsolutePath() + "\"}");
        assertTrue(answer, answer.contains("\"responseId\":\"10\""));

        // Three refusals with code 0: an unknown module, an unknown method of a known module, and
        // an empty method name.
        assertTrue(call("EpointJSBridge://nosuch:11/x?{}").contains("\"responseId\":\"11\",\"responseData\":{\"code\":0"));
        assertTrue(call("EpointJSBridge://ui:12/nosuch?{}").contains("\"responseId\":\"12\",\"responseData\":{\"code\":0"));
        assertTrue(call("EpointJSBridge://ui:13/?{}").contains("\"responseId\":\"13\",\"responseData\":{\"code\":0"));
    }

    @Test
    public void pageKeepsTheSignInSessionAndRenewsIt() throws Exception {
        // The OAuth REST address points at the local backend, the same host the pages below load
        // from.
        ConfigManager.putString("oauth-rest-url", "http://127.0.0.1:18080/rest/");
        ConfigManager.putString("oauth-rest-path", "/");
        signIn();
        // A jsessionid is added to the stored token; opening a page turns it into a JSESSIONID
        // cookie for that host, as the next assertion checks.
        AppSession.getInstance().setUserToken(AppSession.getInstance().getUserToken().put("jsessionid", "s-1"));
        // The old access token is kept to show later that the sign-in address made the session
        // renew it.
        String token = AppSession.getInstance().getUserToken().optString("access_token");

        WebPage signed = new WebPage("http://127.0.0.1:18080/app/page.html");
        assertTrue(CookieManager.getInstance().getCookie("http://127.0.0.1:18080/app/page.html").contains("JSESSIONID=s-1"));
        // the sign-in page of the session: a new token, then the page again
        signed.web.loadUrl("about:blank");
        // A true result means the client took over the sign-in address instead of letting the web
        // view load it.
        assertTrue(shadowOf(signed.web).getWebViewClient().shouldOverrideUrlLoading(signed.web, "http://127.0.0.1:18080/login/oauth2login?x=1"));
        // The renewal finishes later, so the loop settles in 100 ms steps, up to 40 times (4 s),
        // until page.html has been loaded again.
        for (int i = 0; i < 40 && !"http://127.0.0.1:18080/app/page.html".equals(shadowOf(signed.web).getLastLoadedUrl()); i++) {
            signed.phone.settle(100);
        }
        assertEquals("http://127.0.0.1:18080/app/page.html", shadowOf(signed.web).getLastLoadedUrl());
        assertNotEquals(token, AppSession.getInstance().getUserToken().optString("access_token"));

        // A one-element array lets the anonymous handler record the cancel, since a local it
        // captures must be effectively final.
        boolean[] cancelled = {false};
        // The SslError argument is null, so only the handler's cancel and the toast text are
        // observed.
        shadowOf(signed.web).getWebViewClient().onReceivedSslError(signed.web, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
        assertEquals("此服务器证书无效", ShadowToast.getTextOfLatestToast());
    }

    /** W4: a link to the platform's authorize page is opened with the sign-in session in its address. */
    @Test
    public void authorizeLinkCarriesTheSession() throws Exception {
        ConfigManager.putString("oauth-rest-url", "http://127.0.0.1:18080/rest/");
        ConfigManager.putString("oauth-rest-path", "/");
        signIn();
        AppSession.getInstance().setUserToken(AppSession.getInstance().getUserToken().put("jsessionid", "s-1"));
        WebPage signed = new WebPage("http://127.0.0.1:18080/app/page.html");
        // The session id goes into the path as ;jsessionid=s-1 before the query and is also
        // appended as sid=s-1 after the existing client_id.
        assertTrue(shadowOf(signed.web).getWebViewClient().shouldOverrideUrlLoading(signed.web, "http://127.0.0.1:18080/rest/oauth2/authorize?client_id=k1"));
        assertEquals("http://127.0.0.1:18080/rest/oauth2/authorize;jsessionid=s-1?client_id=k1&sid=s-1", shadowOf(signed.web).getLastLoadedUrl());
    }

    /** What a password sign-in leaves behind: the stand-in's token for the user, kept as the app keeps it. */
    void signIn() throws Exception {
        // The password is encrypted with the public key the backend publishes in its startparams,
        // so the endpoint can decrypt it; the same key is put in the configuration for the app's
        // code.
        String key = backend.data.getAsJsonObject("startparams").get("sm2-public-key").getAsString();
        ConfigManager.setConfigValue("sm2-public-key", key);
        ConfigManager.setConfigValue("business-rest-url", "http://127.0.0.1:18080/rest/");
        // initRestUrl runs after business-rest-url is set so that it picks up the local address.
        AppSession.getInstance().initRestUrl();
        JsonObject params = new JsonObject();
        params.addProperty("loginid", "13800000001");
        params.addProperty("password", Crypto.encrypt("Passw0rd!", key, 2));
        // The endpoint is called straight from the backend's table, not over HTTP; its answer is
        // the user token JSON, which is stored in the session and under key_userToken.
        String token = backend.endpoints.get("mobilelogin/applogin").apply(params, "").toString();
        AppSession.getInstance().setUserToken(new JSONObject(token));
        ConfigManager.setConfigValue("key_userToken", token);
    }

    /**
     * Calls a named provider and records how its callback ended: "ok", "fail " plus the message,
     * or null if neither callback ran within the 300 ms settle. Returning the array, not a string,
     * lets a caller keep polling when the answer comes later, as the rate-limit test does.
     */
    String[] provider(String name, Map<String, String> params) {
        String[] answer = {null};
        BridgeDispatcher.getInstance().invokeByName(phone.current(), name, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                answer[0] = "ok";
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                answer[0] = "fail " + msg;
            }
        });
        phone.settle(300);
        return answer;
    }

    @Test
    public void workplatformOpensNativePages() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "goContactDetail");
        params.put("userguid", "user-0002");
        assertEquals("ok", provider("workplatform.provider.openNewPage", params)[0]);
        assertEquals("ContactDetailActivity", phone.current().getClass().getSimpleName());
        params.clear();
        params.put("method", "ccimopenlinkcard");
        params.put("pageUrl", "h5://demo/index.html");
        provider("workplatform.provider.openNewPage", params);
        assertEquals("Epth5AppletsWebLoader", phone.current().getClass().getSimpleName());
        // params still holds pageUrl from the previous call; only the method changes, so the
        // failure comes from the unknown method name.
        params.put("method", "nosuch");
        assertTrue(provider("workplatform.provider.openNewPage", params)[0].startsWith("fail"));
    }

    @Test
    public void rateLimitedOperationGoesOnWithTheRightPassword() throws Exception {
        signIn();
        Map<String, String> params = new HashMap<>();
        params.put("method", "validateOperationRateLimit");
        // errorinfo is the JSON of a 429 answer that asks for a password; operationratelimituuid
        // identifies the limited operation, and msgcontext is left empty.
        params.put("errorinfo", "{\"httpstatuscode\":429,\"operationratelimituuid\":\"u-1\",\"mode\":\"password\",\"msgcontext\":\"\"}");
        // The wrong password goes first and then the right one, so the same flow must fail with
        // the server's message and then succeed.
        for (String password : new String[]{"wrong", "Passw0rd!"}) {
            String[] answer = provider("workplatform.provider.serverOperation", params);
            // provider returns before the dialog is answered, so answer[0] stays null until the
            // password is sent; the loop then waits up to 4 s for it.
            Dialog dialog = phone.dialog();
            ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
            dialog.findViewById(R.id.btn_positive).performClick();
            for (int i = 0; i < 40 && answer[0] == null; i++) {
                phone.settle(100);
            }
            assertEquals(password.equals("wrong") ? "fail 密码错误" : "ok", answer[0]);
        }
    }

    @Test
    public void keyAppPagesAreNotToldOfResumes() {
        // The host is authorised first; an unauthorised page is refused, as the first call in
        // promptReachesModulesAndAnswersThePage shows.
        ConfigManager.putString("ejs-authorize-domains", "127.0.0.1");
        // Port 41 is where the page wants OnPageResume delivered, so the pause and resume that
        // follow must send responseId 41 to the script.
        call("EpointJSBridge://event:1/registerEvent?{\"key\":\"OnPageResume\",\"port\":\"41\"}");
        phone.stack.get(phone.stack.size() - 1).pause().resume();
        phone.settle(100);
        assertTrue(page.evaluated(), page.evaluated().contains("\"responseId\":\"41\""));
        // With ejs_isByt set, the text evaluated after the resume still carries responseId 2 of
        // the platform call, so the resume sent nothing newer to the page.
        ConfigManager.setConfigValue("ejs_isByt", "1");
        call("EpointJSBridge://runtime:2/platform?{}");
        phone.stack.get(phone.stack.size() - 1).pause().resume();
        phone.settle(100);
        assertTrue(page.evaluated(), page.evaluated().contains("\"responseId\":\"2\""));
    }

    @Test
    public void authCodeIsEncryptedWithThePlatformKey() throws Exception {
        signIn();
        // The login flag is raised only around the call and reset right after it, because
        // AppSession is a shared singleton.
        AppSession.getInstance().setLogin(true);
        ConfigManager.putString("ejs-authorize-domains", "127.0.0.1");
        String answer = call("EpointJSBridge://auth:1/getAuthCode?{}");
        AppSession.getInstance().setLogin(false);
        assertTrue(answer, answer.contains("\"code\":1,\"msg\":\"\",\"result\":{\"authCode\":\""));
    }

    @Test
    public void pageIsAuthorisedByThePlatformSignature() throws Exception {
        signIn();
        // a page of a domain the platform does not authorise by itself
        page = new WebPage("http://localhost:18080/page.html");
        // An empty config is refused as malformed; with an appKey and an empty jsApiList it
        // succeeds, and after that getAppVersion is answered with code 1.
        assertTrue(call("EpointJSBridge://event:1/config?{}").contains("鉴权失败(参数不规范)"));
        String answer = call("EpointJSBridge://event:2/config?{\"appKey\":\"k1\",\"jsApiList\":[]}");
        assertTrue(answer, answer.contains("\"responseId\":\"2\",\"responseData\":{\"code\":1"));
        assertTrue(call("EpointJSBridge://runtime:3/getAppVersion?{}").contains("\"code\":1"));
    }

    @Test
    public void pageIsAuthorisedByItsTicketWhenNoSignatureComes() throws Exception {
        // Builds isv_compatibility_params from the backend's key pair as JSON, encrypted with
        // AES/CBC under a fixed key and IV and Base64-encoded, so the app holds the private half
        // matching the public key that ticketCode is encrypted with.
        String pub = backend.data.getAsJsonObject("startparams").get("sm2-public-key").getAsString();
        JsonObject keys = new JsonObject();
        keys.addProperty("public", pub);
        keys.addProperty("private", backend.data.get("sm2privatekey").getAsString());
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("^^^^^^^^^^^^^^^^".getBytes(), "AES"), new IvParameterSpec("PLACEHOLDER_IV16".getBytes()));
        ConfigManager.putString("isv_compatibility_params", Base64.getEncoder().encodeToString(aes.doFinal(keys.toString().getBytes())));
        page = new WebPage("http://localhost:18080/page.html");
        // The signature covers the appkey, jsticket, noncestr and timestamp pairs in alphabetical
        // order, with jsticket T1, the same ticket carried in ticketCode; %d takes the port and %s
        // the encrypted ticket.
        String config = "EpointJSBridge://event:%d/config?{\"appKey\":\"k2\",\"timestamp\":\"1\",\"nonceStr\":\"n1\",\"signature\":\""
                + EventApi.signTicket("appkey=k2&jsticket=T1&noncestr=n1&timestamp=1") + "\",\"ticketCode\":\"%s\"}";
        // expiredTime=1 is a millisecond time long past, so this ticket is refused as expired even
        // though the signature matches.
        String expired = Crypto.encrypt("expiredTime=1&jsTicket=T1", pub, 2);
        assertTrue(call(String.format(config, 1, expired)).contains("鉴权失败(ticket过期)"));
        // A ticket valid for another 60000 ms passes with the same signature, since only
        // expiredTime differs.
        String ticket = Crypto.encrypt("expiredTime=" + (System.currentTimeMillis() + 60000) + "&jsTicket=T1", pub, 2);
        assertTrue(call(String.format(config, 2, ticket)).contains("\"responseId\":\"2\",\"responseData\":{\"code\":1"));
    }

    @Test
    public void clientsSendTheRegionTokenToTheRegionHostOnly() throws Exception {
        // ejs_thirdEmp names the region host and ejs_subToken its token; the interceptor added
        // last runs after the builder's own interceptors, so it records the headers actually sent.
        ConfigManager.setConfigValue("ejs_thirdEmp", "http://localhost:18080");
        ConfigManager.setConfigValue("ejs_subToken", "sub-1");
        List<Request> sent = new ArrayList<>();
        OkHttpClient client = HttpClientConfig.getClientBuilderFactory().newClientBuilder(null, true)
                .addInterceptor(chain -> { sent.add(chain.request()); return chain.proceed(chain.request()); }).build();
        client.newCall(new Request.Builder().url("http://localhost:18080/rest/a").build()).execute().close();
        client.newCall(new Request.Builder().url("http://127.0.0.1:18080/rest/applogin").build()).execute().close();
        assertEquals("Bearer sub-1", sent.get(0).header("Authorization"));
        assertEquals(null, sent.get(1).header("Authorization"));
    }
}
