package app.cert;

import com.quaralia.app.plugin.MobileshieldNewApi;
import com.quaralia.app.view.MainActivity;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.view.webview.EJSWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.core.config.ConfigManager;
import app.core.util.AppSession;
import app.core.util.AppUtils;
import app.ejs.fragment.EjsPageView;
import console.AppConsole;
import stubs.backend.PlatformBackend;

import static org.junit.Assert.assertEquals;

/**
 * Base of the mobile key tests: a page drives the key through the key-app module
 * (MobileshieldNewApi), after sign-in has opened the main screen, which sets the key up against
 * the CA stand-in.
 */
public abstract class MobileKeyCase {

    PlatformBackend backend;
    final AppConsole phone = new AppConsole();

    /** The page's side of a bridge call: the {code, msg, result} it is answered. */
    static class Page extends Callback {
        JSONObject answer;

        Page() {
            super("1", null);
        }

        @Override
        public void apply(JSONObject response) {
            answer = response;
        }

        int code() {
            return answer.optInt("code");
        }

        JSONObject result() {
            return answer.optJSONObject("result");
        }
    }

    @Before
    public void signedIn() throws Exception {
        backend = PlatformBackend.load(new File("stubs/backend/platform.json")).start(PlatformBackend.DEFAULT_PORT);
        ConfigManager.setConfigValue("NotFirstUseApp", "1");
        ConfigManager.setConfigValue("ejs_currentVersion", AppUtils.getVersionName(RuntimeEnvironment.getApplication()));
        AppSession.getInstance().setLogin(true);
        AppSession.getInstance().setUserInfo("{\"userguid\":\"u-1001\",\"displayname\":\"Zhang San\"}");
    }

    @After
    public void stopBackend() {
        console.BackendCase.quiet();
        backend.stop();
    }

    void launch() {
        phone.launch();
        settle();
        assertEquals(MainActivity.class, phone.current().getClass());
    }

    void settle() {
        for (int i = 0; i < 6; i++) {
            phone.settle(500);
        }
    }

    /** Calls a module method as the bridge does for "EpointJSBridge://MobileshieldNewApi:1/<method>?<json>". */
    Page call(String method, String json) throws Exception {
        Page page = new Page();
        MobileshieldNewApi.class.getMethod(method, EjsPageView.class, EJSWebView.class, JSONObject.class, Callback.class)
                .invoke(null, null, new EJSWebView(phone.current()), new JSONObject(json), page);
        settle();
        return page;
    }

    /** Opens a cert operator and applies for a personal SM2 cert with PIN 123456. */
    Page apply(String applyNo) throws Exception {
        launch();
        assertEquals(1, call("getCertOperInstance", "{certApplyNO:'" + applyNo + "',userCN:'Zhang San',algorithm:'SM2_1',algKeyLen:'256',isDouble:'0'}").code());
        return call("applyUserCert", "{pin:'123456',month:'12',userName:'Zhang San',cardType:'1',cardNo:'370100199001011234'}");
    }
}
