/*
 * Exercises the portal home tab that MainModuleFragment renders once the first tab's route is
 * switched to it. Each test edits the backend's JSON data (tab list, quick list, IM data) before
 * MainWindowTest.signedInStart, so the main window is built from the edited data. The tests then
 * act on the fragment's views directly or through the AppConsole phone. Web cards are driven by
 * sending bridge messages to their WebView through the chrome client's prompt hook. The helpers at
 * the end build quick-list entries, send prompts, walk up the view parents and gather visible
 * texts.
 */
package com.quaralia.app.project.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.SystemSettingActivity;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.app.view.MainModuleFragment;
import com.quaralia.app.view.MainWindowTest;
import com.quaralia.app.widget.card.BigCardView;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.mobileframenew.mshield.shandong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.config.ConfigManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The portal home tab: the chosen portal's cards, the portal drawer, the big card and the nav quick icons. */
@RunWith(RobolectricTestRunner.class)
public class PortalHomeTest extends HomeCase {

    /**
     * The portal order and names come from the backend data; the drawer's list is a RecyclerView,
     * so only items that have been scrolled into view can be found.
     */
    @Test
    public void portalHomeShowsTheChosenPortalsCardsAndTheDrawerSwitches() {
        // Points the first tab at the home fragment route; this must happen before signedInStart,
        // otherwise the window is built from the unchanged tab list.
        backend.data.getAsJsonArray("tablist").get(0).getAsJsonObject().addProperty("android", "/fragment/mainmodule");
        MainWindowTest.signedInStart(phone, backend);
        // Fragment index 0 in the pager adapter belongs to the first tab, the one whose route was
        // just changed.
        MainModuleFragment home = (MainModuleFragment) ((MainActivity) phone.current()).pagerAdapter.getFragments().get(0);
        // No portal kept yet: the drawer chooses the first one, 济南, and its cards load.
        assertTrue(texts(home.llCardContainer).containsAll(List.of("常用应用", "证书申请", "通知公告")));

        // Tapping the title opens the portal drawer.
        home.getBinding().titleLayout.performClick();
        assertTrue(home.changePortalFragment.isDrawerShown());
        // The drawer is on screen.
        phone.settle(500);
        // getGlobalVisibleRect returns true only when some part of the view is visible in the
        // window, which is stronger than the drawer's own shown flag.
        assertTrue(home.changePortalFragment.getView().getGlobalVisibleRect(new android.graphics.Rect()));
        // The drawer is as high as its list was at first; the user scrolls to the last portal.
        home.changePortalFragment.getBinding().sectionLayout.getRecyclerView().scrollToPosition(2);
        phone.settle(500);
        phone.find("青岛市政务平台").performClick();
        phone.settle(1000);
        assertFalse(home.changePortalFragment.isDrawerShown());
        // The chosen portal is kept per account under "showing_protalguid_" followed by the login
        // id.
        assertEquals("p-qingdao", ConfigManager.getConfigValue("showing_protalguid_13800000001"));
        assertEquals(List.of("青岛应用", "税务办理"), texts(home.llCardContainer));
    }

    /**
     * The WebView is moved from its card into the big-card sheet and back again, which the
     * ancestor checks confirm.
     */
    @Test
    public void bigCardEntranceOpensTheWebCardInTheSheetAndBackClosesIt() {
        // The platform authorises the bridge for its own pages.
        ConfigManager.putString("ejs-authorize-domains", "127.0.0.1");
        // The domain authorisation above is stored before the window starts, so the card pages
        // load with the bridge already allowed.
        backend.data.getAsJsonArray("tablist").get(0).getAsJsonObject().addProperty("android", "/fragment/mainmodule");
        MainWindowTest.signedInStart(phone, backend);
        MainActivity main = (MainActivity) phone.current();
        MainModuleFragment home = (MainModuleFragment) main.pagerAdapter.getFragments().get(0);
        List<View> views = new ArrayList<>();
        // Gathers every view under the card container; the loop keeps the last WebView in that
        // order, and web stays null if there is none.
        phone.collect(home.llCardContainer, views);
        WebView web = null;
        for (View v : views) {
            if (v instanceof WebView) {
                web = (WebView) v;
            }
        }
        // What the notice card's page sends: basicCard.setBigCardTitle, then showBigCardEntrance.
        prompt(web, "EpointJSBridge://basicCard:1/setBigCardTitle?{\"text\":\"全部公告\"}");
        prompt(web, "EpointJSBridge://basicCard:2/showBigCardEntrance?{}");
        // Child index 1 of the container is taken as the notice card; the footer's visibility
        // shows whether the entrance was added.
        WebCardView card = (WebCardView) home.llCardContainer.getChildAt(1);
        assertEquals(View.VISIBLE, card.getFooterViewHolder().container.getVisibility());

        // Tapping the entrance's fl_container opens the sheet on the main activity.
        card.getFooterViewHolder().container.findViewById(R.id.fl_container).performClick();
        phone.settle(500);
        BigCardView sheet = main.getBigCardView();
        assertTrue(sheet.getShowing());
        assertEquals("全部公告", ((TextView) sheet.findViewById(R.id.tv_title)).getText().toString());
        // While the sheet is showing, the card's WebView sits inside the BigCardView.
        assertSame(sheet, findAncestor(web, BigCardView.class));

        main.onBackPressed();
        phone.settle(500);
        assertFalse(sheet.getShowing());
        // Closing with back puts the same WebView back under its original card, and the activity
        // stays current.
        assertSame(card, findAncestor(web, WebCardView.class));
        assertSame(main, phone.current());
        // With no card to show, the sheet stays hidden rather than covering the window.
        sheet.showCard(null);
        assertFalse(sheet.getShowing());
    }

    /**
     * Sends showBigCardEntrance twice to one card, then counts fl_container children in the
     * footer; any count other than 1 means the second call added a duplicate.
     */
    @Test
    public void showingTheBigCardEntranceAgainKeepsOneEntrance() {
        ConfigManager.putString("ejs-authorize-domains", "127.0.0.1");
        backend.data.getAsJsonArray("tablist").get(0).getAsJsonObject().addProperty("android", "/fragment/mainmodule");
        MainWindowTest.signedInStart(phone, backend);
        MainModuleFragment home = (MainModuleFragment) ((MainActivity) phone.current()).pagerAdapter.getFragments().get(0);
        WebCardView card = (WebCardView) home.llCardContainer.getChildAt(1);
        List<View> views = new ArrayList<>();
        // This time only the views of card 1 are searched, so the WebView found belongs to that
        // card.
        phone.collect(card, views);
        WebView web = null;
        for (View v : views) {
            if (v instanceof WebView) {
                web = (WebView) v;
            }
        }
        prompt(web, "EpointJSBridge://basicCard:1/showBigCardEntrance?{}");
        prompt(web, "EpointJSBridge://basicCard:2/showBigCardEntrance?{}");
        int entrances = 0;
        for (int i = 0; i < card.getFooterViewHolder().container.getChildCount(); i++) {
            if (card.getFooterViewHolder().container.getChildAt(i).getId() == R.id.fl_container) {
                entrances++;
            }
        }
        assertEquals(1, entrances);
    }

    /**
     * Uses the console's popup shadow and native graphics mode, so the window positions and popup
     * widths checked below come from a real layout.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = console.AppConsole.ShownPopup.class)
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void navIconsOpenTheScannerAndMoreListsTheRest() throws Exception {
        // Set before start so that popups opened later appear in phone.popups().
        phone.popupWindows = true;
        backend.data.getAsJsonArray("tablist").get(0).getAsJsonObject().addProperty("android", "/fragment/mainmodule");
        JsonArray quick = backend.data.getAsJsonObject("main").getAsJsonArray("quicklist");
        // Clicktype "3" pairs with an android target (a class name or a route); clicktype "0"
        // pairs with an h5 address. Four entries give one more than fits beside the title.
        quick.add(entrance("扫一扫", "3", "android", ScanCaptureActivity.class.getName()));
        quick.add(entrance("公告", "0", "h5", "http://127.0.0.1:18080/h5/notice.html"));
        quick.add(entrance("帮助", "0", "h5", "http://127.0.0.1:18080/h5/help.html"));
        quick.add(entrance("设置", "3", "android", "/activity/systemsetting"));
        MainWindowTest.signedInStart(phone, backend);
        MainModuleFragment home = (MainModuleFragment) ((MainActivity) phone.current()).pagerAdapter.getFragments().get(0);
        // Three icons from the right: "更多", 公告, 扫一扫; 帮助 and 设置 wait behind "更多".
        NbImageView[] icons = home.getNavViewHolder().rightIcons;
        // the title and its arrow end left of the first icon
        int[] title = new int[2];
        int[] icon = new int[2];
        home.getNavViewHolder().titleView.getLocationInWindow(title);
        icons[2].getLocationInWindow(icon);
        // The title's right edge (its left x plus its width) must not reach the leftmost icon's
        // left x.
        assertTrue(title[0] + home.getNavViewHolder().titleView.getWidth() <= icon[0]);
        icons[0].performClick();
        phone.settle(100);
        // the popup is as wide as its list (130 dp), not as its arrow
        assertEquals(Math.round(130 * phone.current().getResources().getDisplayMetrics().density), phone.popups().get(0).getLayoutParams().width);
        List<View> popup = new ArrayList<>();
        phone.collect(phone.popups().get(0), popup);
        // Reads the overflow entries from the popup's ListView adapter, whose items are QuickBean
        // objects, in list order.
        List<String> more = new ArrayList<>();
        for (View v : popup) {
            if (v instanceof ListView) {
                ListAdapter items = ((ListView) v).getAdapter();
                for (int i = 0; i < items.getCount(); i++) {
                    more.add(((QuickBean) items.getItem(i)).getName());
                }
            }
        }
        assertEquals(List.of("帮助", "设置"), more);
        // Back closes the popup first, the page stays
        phone.run("back");
        assertTrue(phone.popups().isEmpty());
        assertFalse(phone.current().isFinishing());

        // After the popup has closed, the leftmost icon opens the scanner.
        icons[2].performClick();
        phone.settle(500);
        assertEquals(ScanCaptureActivity.class, phone.current().getClass());
    }

    /**
     * With a single quick entry there is no overflow, so rightIcons[0] is the scanner icon.
     */
    @Test
    public void aScannedCodeFromTheNavScanIconOpensItsPage() {
        backend.data.getAsJsonArray("tablist").get(0).getAsJsonObject().addProperty("android", "/fragment/mainmodule");
        backend.data.getAsJsonObject("main").getAsJsonArray("quicklist").add(entrance("扫一扫", "3", "android", ScanCaptureActivity.class.getName()));
        MainWindowTest.signedInStart(phone, backend);
        MainModuleFragment home = (MainModuleFragment) ((MainActivity) phone.current()).pagerAdapter.getFragments().get(0);
        home.getNavViewHolder().rightIcons[0].performClick();
        phone.settle(500);
        // What the scanner returns for a code it read.
        Activity scanner = phone.current();
        // A RESULT_OK result carrying SCAN_RESULT is what the home screen receives when the
        // scanner finishes; a web address opens EJSWebLoader on that page.
        scanner.setResult(Activity.RESULT_OK, new Intent().putExtra(ScanCaptureActivity.SCAN_RESULT, "http://127.0.0.1:18080/h5/help.html"));
        scanner.finish();
        phone.settle(1000);
        assertEquals(EJSWebLoader.class, phone.current().getClass());
        assertEquals("http://127.0.0.1:18080/h5/help.html", shadowOf((WebView) phone.find("wv")).getLastLoadedUrl());

        // A code that is no web address is the IM's PC sign-in: its screen confirms, and the PC is signed in.
        JsonObject pcs = backend.data.getAsJsonObject("im").getAsJsonObject("pclogin");
        // Empties the IM's PC-login map, so a size of exactly 1 at the end shows that confirming
        // recorded one sign-in.
        pcs.keySet().clear();
        // Closes the web page opened by the first scan so the main window is current again before
        // the second scan.
        phone.current().finish();
        phone.settle(500);
        home.getNavViewHolder().rightIcons[0].performClick();
        phone.settle(500);
        scanner = phone.current();
        scanner.setResult(Activity.RESULT_OK, new Intent().putExtra(ScanCaptureActivity.SCAN_RESULT, "pc-login-7f3a"));
        scanner.finish();
        phone.settle(1000);
        assertEquals(com.quaralia.ccim.ui.ChatActivity.class, phone.current().getClass());
        phone.tap(phone.find("确认登录"));
        phone.settle(1000);
        assertEquals(1, pcs.size());
    }

    /**
     * An h5 entry opens its page in EJSWebLoader; an android route opens the routed screen.
     */
    @Test
    public void anEntranceOpensItsPageAndARouteItsScreen() {
        backend.data.getAsJsonArray("tablist").get(0).getAsJsonObject().addProperty("android", "/fragment/mainmodule");
        JsonArray quick = backend.data.getAsJsonObject("main").getAsJsonArray("quicklist");
        // The "${base}" prefix is expected to be replaced by the backend's base address, as the
        // loaded URL check shows.
        quick.add(entrance("公告", "0", "h5", "${base}h5/notice.html"));
        quick.add(entrance("设置", "3", "android", "/activity/systemsetting"));
        MainWindowTest.signedInStart(phone, backend);
        MainModuleFragment home = (MainModuleFragment) ((MainActivity) phone.current()).pagerAdapter.getFragments().get(0);
        NbImageView[] icons = home.getNavViewHolder().rightIcons;
        // With two entries and no overflow, index 1 is the first added (公告) and index 0 the last
        // added (设置).
        icons[1].performClick();
        phone.settle(1000);
        assertEquals(EJSWebLoader.class, phone.current().getClass());
        assertEquals("http://127.0.0.1:18080/h5/notice.html", shadowOf((WebView) phone.find("wv")).getLastLoadedUrl());
        phone.current().finish();
        phone.settle(500);

        // The icons array is still valid after returning from the web page, because the home
        // fragment is the same instance.
        icons[0].performClick();
        phone.settle(1000);
        assertEquals(SystemSettingActivity.class, phone.current().getClass());
    }

    /**
     * Builds one quick-list entry; kind names the property that holds the target, and rowguid
     * comes from the name, e.g. "设置" becomes "quick-设置".
     */
    static JsonObject entrance(String name, String clicktype, String kind, String target) {
        JsonObject bean = new JsonObject();
        bean.addProperty("name", name);
        bean.addProperty("rowguid", "quick-" + name);
        bean.addProperty("clicktype", clicktype);
        bean.addProperty(kind, target);
        return bean;
    }

    /**
     * Calls the WebView's chrome client as a page's prompt() would, with an empty default value
     * and a result whose confirm callback does nothing, then settles 300 ms for the bridge's work.
     */
    void prompt(WebView web, String message) {
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), message, "", new JsPromptResult(r -> { }));
        phone.settle(300);
    }

    /**
     * Walks up the parent chain while the parents are Views and returns the nearest one of the
     * given type. It returns null once it reaches a parent that is not a View, such as the view
     * root.
     */
    static View findAncestor(View v, Class<?> type) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (type.isInstance(p)) {
                return (View) p;
            }
        }
        return null;
    }

    /**
     * Keeps the non-empty text of every TextView under root, in collection order; buttons are
     * TextViews, so their labels count too.
     */
    List<String> texts(View root) {
        List<View> views = new ArrayList<>();
        phone.collect(root, views);
        List<String> texts = new ArrayList<>();
        for (View v : views) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }
}
