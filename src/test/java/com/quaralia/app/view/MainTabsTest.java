/*
 * Robolectric tests drive the signed-in main window's tabs and the screens they open, each test
 * first reaching the main window through MainWindowTest.signedInStart on the console phone and
 * backend that BackendCase supplies. Views are found by id name or visible text, and recycler
 * views are measured and laid out by hand so their rows exist before a click. phone.settle lets
 * posted work and backend answers finish before each assertion. Results are read from the current
 * activity and its intent extras, the backend's JSON data, ConfigManager and AppSession, and the
 * two BYT tests share one tab list.
 */
package com.quaralia.app.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.project.byt.view.BytMainActivity;
import com.quaralia.app.project.view.BztLoginActivity;
import com.quaralia.ejs.WebPage;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.widget.previewimage.PhotoPagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.config.ConfigManager;
import app.core.util.AppSession;
import app.ejs.fragment.EjsFragment;
import app.home.ui.MainSettingFragment;
import app.tab.adapter.MainTabBar;
import app.ui.binding.MineFragmentBinding2;
import console.BackendCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other tabs and screens of the main window: contacts, mine, search, the BYT region and the photo pager. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends BackendCase {

    @Before
    public void authoriseBridge() {
        // The platform authorises the bridge for its own pages.
        ConfigManager.putString("ejs-authorize-domains", "127.0.0.1");
    }

    /**
     * The cast only holds while the main window is on top; calling this after another screen
     * opened throws ClassCastException.
     */
    MainActivity main() {
        return (MainActivity) phone.current();
    }

    @Test
    public void contactTabListsTheContactJustCalledAndOpensHim() throws Exception {
        // Granted up front so the call button acts on its first click instead of asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainWindowTest.signedInStart(phone, backend);
        ContactDetailActivity.go(main(), "user-0002");
        phone.settle(1000);
        android.app.Activity detail = phone.current();
        phone.find("电话").performClick();
        // Closing the detail screen returns to the main window; the call has already recorded 李华
        // as a recent contact.
        detail.finish();
        phone.settle(1000);

        // Index 3 of the pager's fragments is the contact tab; a change in tab order breaks this
        // cast.
        MainContactFragment tab = (MainContactFragment) main().pagerAdapter.getFragments().get(3);
        // The main window comes back to the front (the console does not pause it under the detail screen).
        phone.run("home");
        // Home then return sends the main window through pause and resume, and the resume is what
        // reloads the recent contacts.
        phone.run("return");
        phone.settle(1000);
        // Exactly one recent row, from the single call made above.
        assertEquals(1, tab.contactRecentUserRv.getAdapter().getItemCount());
        // Measuring with zero specs and laying out at 480 by 800 gives the rows bounds, so
        // findContainingItemView can map a text view to its row.
        tab.contactRecentUserRv.measure(0, 0);
        tab.contactRecentUserRv.layout(0, 0, 480, 800);
        // shownText finds the name's TextView, and findContainingItemView climbs to the row whose
        // click opens the person.
        tab.contactRecentUserRv.findContainingItemView(shownText(tab.contactRecentUserRv, "李华")).performClick();
        phone.settle(1000);
        assertEquals(ContactDetailActivity.class, phone.current().getClass());
        assertEquals("user-0002", phone.current().getIntent().getStringExtra("userguid"));
    }

    /** A rotation keeps one web page in the notice tab: the restored one, not a second on top. */
    @Test
    public void noticeTabKeepsOneWebPageOverARotation() {
        MainWindowTest.signedInStart(phone, backend);
        // Recreating the top activity, the main window, replays a rotation with a saved state to
        // restore.
        phone.stack.get(phone.stack.size() - 1).recreate();
        phone.settle(1000);
        int tabs = 0;
        for (androidx.fragment.app.Fragment tab : main().getSupportFragmentManager().getFragments()) {
            if (tab instanceof app.tabs.MessageTabFragment) {
                tabs++;
                // One child fragment means the restored web page was reused and onCreate did not
                // add a second one.
                assertEquals(1, tab.getChildFragmentManager().getFragments().size());
            }
        }
        assertEquals(1, tabs);
    }

    @Test
    public void mineTabShowsTheUserAndARowOpensItsScreen() {
        MainWindowTest.signedInStart(phone, backend);
        // Index 4 is the mine tab; its binding exposes the views directly.
        MineFragmentBinding2 mine = ((MainSettingFragment) main().pagerAdapter.getFragments().get(4)).getBinding();
        assertEquals("张晓明", mine.tvDisplayname.getText().toString());
        mine.rvSettingItem.measure(0, 0);
        mine.rvSettingItem.layout(0, 0, 480, 1600);
        mine.rvSettingItem.findContainingItemView(shownText(mine.rvSettingItem, "关于")).performClick();
        phone.settle(500);
        assertEquals(AboutActivity.class, phone.current().getClass());
    }

    @Test
    public void mineTabOpensMyCardApplet() {
        MainWindowTest.signedInStart(phone, backend);
        ((MainSettingFragment) main().pagerAdapter.getFragments().get(4)).getBinding().ivCard.performClick();
        // The applet's index.html under the files directory's cache folder, as a file URL.
        String card = "file://" + new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "MIDEVIK_Caches/mycard/index.html").getAbsolutePath();
        // Polls at most 40 times at 100 ms steps, about four seconds, stopping as soon as the
        // WebView's last loaded URL matches; on timeout the assertion below shows the last URL.
        for (int i = 0; i < 40 && !card.equals(shadowOf((WebView) phone.find("wv")).getLastLoadedUrl()); i++) {
            phone.settle(100);
        }
        assertEquals(card, shadowOf((WebView) phone.find("wv")).getLastLoadedUrl());
    }

    @Test
    public void mineTabAndItsSettingsOfferSignOutWhichLeadsToTheSignInScreen() {
        MainWindowTest.signedInStart(phone, backend);
        MineFragmentBinding2 mine = ((MainSettingFragment) main().pagerAdapter.getFragments().get(4)).getBinding();
        assertEquals(View.VISIBLE, mine.btnLogout.getVisibility());
        mine.rvSettingItem.measure(0, 0);
        mine.rvSettingItem.layout(0, 0, 480, 1600);
        mine.rvSettingItem.findContainingItemView(shownText(mine.rvSettingItem, "设置")).performClick();
        phone.settle(500);
        assertEquals(SystemSettingActivity.class, phone.current().getClass());
        phone.find("btn_logout").performClick();
        phone.settle(300);
        // button1 is the confirmation dialog's positive button; signing out must also clear the
        // session.
        phone.find("button1").performClick();
        phone.settle(1500);
        assertEquals(BztLoginActivity.class, phone.current().getClass());
        assertFalse(AppSession.getInstance().isLogin());
    }

    @Test
    public void personalInfoFieldEditIsSavedOnThePlatform() throws Exception {
        MainWindowTest.signedInStart(phone, backend);
        ((MainSettingFragment) main().pagerAdapter.getFragments().get(4)).getBinding().tvDisplayname.performClick();
        phone.settle(1500);
        assertEquals(PersonalInfoActivity.class, phone.current().getClass());
        // The console's text commands: tapping the field's row opens its edit screen, titled with
        // the field's name.
        phone.run("tap 短号");
        phone.settle(500);
        assertEquals("短号", ((TextView) phone.find("nbTitle")).getText().toString());
        phone.run("type et 6688");
        phone.run("tap 保存");
        phone.settle(1500);
        assertEquals(PersonalInfoActivity.class, phone.current().getClass());
        // User 0 of the backend's data is the signed-in user, so the saved short number must have
        // reached the server store.
        assertEquals("6688", backend.data.getAsJsonObject("contacts").getAsJsonArray("users").get(0).getAsJsonObject().get("shortmobile").getAsString());
    }

    @Test
    public void mineTabSwitchesToTheSecondDepartment() {
        MainWindowTest.signedInStart(phone, backend);
        MineFragmentBinding2 mine = ((MainSettingFragment) main().pagerAdapter.getFragments().get(4)).getBinding();
        // This user's department switcher is expected visible; clicking it fills rvOus with the
        // departments.
        assertEquals(View.VISIBLE, mine.ivShowOus.getVisibility());
        mine.ivShowOus.performClick();
        mine.rvOus.measure(0, 0);
        mine.rvOus.layout(0, 0, 480, 800);
        mine.rvOus.findContainingItemView(shownText(mine.rvOus, "信息中心")).performClick();
        phone.settle(1000);
        assertEquals("信息中心", mine.tvOu.getText().toString());
        // Switching updates the session's ouguid as well as the label.
        assertEquals("ou-0002", AppSession.getInstance().getUserInfo().optString("ouguid"));
    }

    /**
     * Collects every view under root and returns the first TextView whose text equals the given
     * text exactly, so 李 does not match 李华. When none matches, it throws AssertionError, failing
     * the test with "no <text>" rather than returning null.
     */
    View shownText(View root, String text) {
        List<View> shown = new ArrayList<>();
        phone.collect(root, shown);
        for (View v : shown) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
                return v;
            }
        }
        throw new AssertionError("no " + text);
    }

    @Test
    public void contactTabSearchFindsAPersonAndOpensHim() {
        MainWindowTest.signedInStart(phone, backend);
        MainContactFragment tab = (MainContactFragment) main().pagerAdapter.getFragments().get(3);
        // Clicking the search bar opens SearchActivity instead of typing in place.
        tab.searchBar.searchInput.performClick();
        phone.settle(500);
        SearchActivity search = (SearchActivity) phone.current();
        search.pageHolder.searchInput.setText("李");
        // An Enter key-down stands for the keyboard's search action and submits the keyword.
        search.pageHolder.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        phone.settle(1000);
        search.resultRecyclerView.measure(0, 0);
        search.resultRecyclerView.layout(0, 0, 480, 1600);
        // The row's info icon opens the person (a plain tap starts a chat).
        search.resultRecyclerView.findContainingItemView(shownText(search.resultRecyclerView, "李华")).findViewById(R.id.iv_info).performClick();
        phone.settle(1000);
        assertEquals(ContactDetailActivity.class, phone.current().getClass());
        assertEquals("user-0002", phone.current().getIntent().getStringExtra("userguid"));
    }

    @Test
    public void contactAvatarOpensTheFullScreenPhotoPager() {
        // User 1 of the backend's data is user-0002; the photo is set before sign-in so the detail
        // screen loads it with its avatar.
        backend.data.getAsJsonObject("contacts").getAsJsonArray("users").get(1).getAsJsonObject().addProperty("photourl", "http://127.0.0.1:18080/photo/lihua.png");
        MainWindowTest.signedInStart(phone, backend);
        ContactDetailActivity.go(main(), "user-0002");
        phone.settle(1000);
        phone.find("iv_head").performClick();
        phone.settle(500);
        assertEquals(PhotoPagerActivity.class, phone.current().getClass());
        // The pager receives exactly that URL as a one-element list.
        assertEquals(List.of("http://127.0.0.1:18080/photo/lihua.png"), phone.current().getIntent().getStringArrayListExtra("photos"));
    }

    /**
     * Two tabs: type 1 is an h5 page, type 0 a native fragment route; ismaindefault 1 makes the
     * second the tab selected at start.
     */
    static final String BYT_TABS = "[{\"type\":\"1\",\"name\":\"办事\",\"tabguid\":\"byt-work\",\"h5\":\"http://127.0.0.1:18080/h5/notice.html\",\"ismaindefault\":0,\"selecttextcolor\":\"#2e6be6\",\"unselecttextcolor\":\"#666666\"},"
            + "{\"type\":\"0\",\"name\":\"我的\",\"tabguid\":\"byt-mine\",\"android\":\"/fragment/mainsetting\",\"ismaindefault\":1,\"selecttextcolor\":\"#2e6be6\",\"unselecttextcolor\":\"#666666\"}]";

    @Test
    public void pageEntersTheBytRegionAndLeavesIt() {
        MainWindowTest.signedInStart(phone, backend);
        // Kept to check that closing the region restores it.
        String platform = AppSession.getInstance().getPlatformUrl();
        WebPage page = new WebPage("http://127.0.0.1:18080/h5/notice.html");
        // Each # becomes %23 because the parameters travel inside a URL, where a raw # would begin
        // a fragment and cut the JSON short. ejs_thirdEmp is expected to hold platformurl's
        // scheme, host and port without its path.
        page.call("EpointJSBridge://BZTEJSApi:1/openBYTRegion?{\"platformurl\":\"http://127.0.0.1:18081/byt/rest/\",\"tablist\":{\"custom\":{\"tablist\":" + BYT_TABS.replace("#", "%23") + "}}}");
        phone.settle(500);
        assertEquals("1", ConfigManager.get("ejs_isByt"));
        assertEquals("http://127.0.0.1:18081", ConfigManager.get("ejs_thirdEmp"));
        // The bridge call ran on the WebPage's own console, so the region screen is read from
        // there.
        Activity byt = page.phone.current();
        assertEquals(BytMainActivity.class, byt.getClass());

        // A page inside the region closes it: the platform's own settings come back.
        Fragment work = ((FragmentPagerAdapter) ((ViewPager) byt.findViewById(R.id.vp)).getAdapter()).getItem(0);
        // Tab 0 is the h5 tab, an EjsFragment whose WebView can deliver a bridge call.
        WebView web = ((EjsFragment) work).webView;
        // Delivers the close call as the page's script would, through onJsPrompt; the prompt
        // result's callback ignores its argument.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), "EpointJSBridge://BZTEJSApi:2/closeBYTRegion?{}", "", new JsPromptResult(r -> { }));
        phone.settle(300);
        assertTrue(byt.isFinishing());
        // Closing clears both flags to empty strings and puts back the platform URL saved before
        // entering.
        assertEquals("", ConfigManager.get("ejs_isByt"));
        assertEquals("", ConfigManager.get("ejs_thirdEmp"));
        assertEquals(platform, AppSession.getInstance().getPlatformUrl());
    }

    @Test
    public void bytMainScreenBuildsItsTabsAndSwitches() {
        MainWindowTest.signedInStart(phone, backend);
        // Stored before the start, since BytMainActivity builds its tabs from this config value.
        ConfigManager.setConfigValue("ejs_bytTabList", BYT_TABS);
        main().startActivity(new Intent(main(), BytMainActivity.class));
        phone.settle(1000);
        BytMainActivity byt = (BytMainActivity) phone.current();
        MainTabBar bar = BytMainActivity.getTabHelper(byt);
        assertEquals("办事", bar.getTabHolder(0).titleView.getText().toString());
        assertEquals("我的", bar.getTabHolder(1).titleView.getText().toString());
        ViewPager pager = byt.findViewById(R.id.vp);
        // Item 1, the tab whose ismaindefault is 1.
        assertEquals(1, pager.getCurrentItem());
        ((View) bar.getTabHolder(0).titleView.getParent()).performClick();
        // The click switches pages at once, with no settle needed.
        assertEquals(0, pager.getCurrentItem());
    }

}
