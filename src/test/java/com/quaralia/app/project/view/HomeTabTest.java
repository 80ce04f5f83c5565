package com.quaralia.app.project.view;

import com.quaralia.app.view.MainWindowTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The key-app home tab: platform by location, the portal's cards, switching to the nearest platform. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends HomeCase {

    @Test
    public void homeShowsLastPlatformCardsAndSwitchesToTheNearest() {
        MainWindowTest.signedInStart(phone, backend);
        BztModuleFragment first = home();
        assertEquals("济南市政务平台", first.tvPlatform.getText().toString());
        List<String> texts = cardTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("常用应用", "证书申请", "电子印章", "更多", "通知公告")));

        // the phone is in Qingdao: the prompt offers its platform
        phone.tap(phone.find("btn_cut_to"));
        for (int i = 0; i < 6; i++) {
            phone.settle(500);
        }
        // The switch rebuilds the tabs (event 1114119); the new home page loads the chosen platform.
        assertNotSame(first, home());
        assertEquals("青岛市政务平台", home().tvPlatform.getText().toString());
        assertEquals(android.view.View.GONE, home().binding.flCutTo.getVisibility());
        assertTrue(cardTexts().toString(), cardTexts().containsAll(List.of("青岛应用", "税务办理")));
    }

    /** M11: 扫一扫 opens the platform's scan page with the scanned code. */
    @Test
    public void scanOpensTheScanPageWithTheCode() throws Exception {
        MainWindowTest.signedInStart(phone, backend);
        phone.run("tap tv_scan");
        phone.settle(500);
        phone.run("scan pc-login-7f3a");
        phone.settle(1000);
        String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) phone.find("wv")).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18080/h5/scan.html?qrcodeId=pc-login-7f3a", url);
        assertTrue(console.BackendCase.served(url).contains("扫码结果"));
    }

    /** M11, M21: the home card's 证书申请 opens its page; a quick entry naming a route (click type 3) opens that screen. */
    @Test
    public void homeEntrancesOpenTheirPageAndARouteItsScreen() throws Exception {
        com.google.gson.JsonArray quick = backend.data.getAsJsonObject("main").getAsJsonArray("quicklist");
        quick.add(PortalHomeTest.entrance("扫一扫", "3", "android", "/func/scan"));
        quick.add(PortalHomeTest.entrance("申请", "0", "h5", ""));
        quick.add(PortalHomeTest.entrance("设置", "3", "android", "/activity/systemsetting"));
        quick.add(PortalHomeTest.entrance("邮箱", "0", "h5", ""));
        MainWindowTest.signedInStart(phone, backend);
        phone.run("tap 证书申请");
        phone.settle(1000);
        assertEquals(com.quaralia.ejs.view.EJSWebLoader.class, phone.current().getClass());
        String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) phone.find("wv")).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/h5/certapply.html"));
        phone.current().finish();
        phone.settle(500);

        phone.run("tap tv_stamp");
        phone.settle(1000);
        assertEquals(com.quaralia.app.view.SystemSettingActivity.class, phone.current().getClass());
    }
}
