package com.quaralia.app.view;

import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.app.adapter.MainTabAdapter;
import com.quaralia.app.presenter.MainMessagePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.home.ui.MessageHistoryListFragment;
import console.BackendCase;

import static org.junit.Assert.assertEquals;

/** The message tab, the history of one message type and its settings, on the stand-in's messages. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends BackendCase {

    MainMessageFragment messageTab() {
        MainWindowTest.signedInStart(phone, backend);
        MainActivity main = (MainActivity) phone.current();
        MainTabAdapter tabs = MainActivity.getTabAdapter(main);
        ((View) tabs.getTabHolder(1).tvTab.getParent()).performClick();
        settle();
        return (MainMessageFragment) main.pagerAdapter.getFragments().get(1);
    }

    void settle() {
        for (int i = 0; i < 6; i++) {
            phone.settle(500);
        }
    }

    JsonObject type(String typeid) {
        for (JsonElement t : backend.data.getAsJsonObject("main").getAsJsonArray("messagetypes")) {
            if (typeid.equals(t.getAsJsonObject().get("typeid").getAsString())) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void messageTabListsTypesNewestFirstAndPinsOne() {
        // The platform's message types only: the user has no IM chats.
        backend.data.getAsJsonObject("im").add("messages", new com.google.gson.JsonArray());
        MainMessageFragment tab = messageTab();
        assertEquals(2, tab.moduleAdapter.getItemCount());
        assertEquals("证书提醒", MainMessagePresenter.MessageDataUtil.getTypeName(tab.moduleAdapter.getItem(0)));
        assertEquals(0, tab.topAdapter.getItemCount());

        Map<String, Object> notice = tab.moduleAdapter.getItem(1);
        ((MainMessagePresenter) tab.presenter).setTopOrNotMessage(false, notice);
        settle();
        assertEquals("1", type("type-notice").get("istop").getAsString());
        // The pinned grid shows the pinned type; the main list still holds both.
        assertEquals(1, tab.topAdapter.getItemCount());
        assertEquals(2, tab.moduleAdapter.getItemCount());
    }

    @Test
    public void historyShowsUnreadAndAllOfATypeAndItsSettingsPin() throws Exception {
        MainMessageFragment tab = messageTab();
        tab.presenter.onClickMessageItem(tab.moduleAdapter.getItem(0));
        settle();
        MessageHistoryActivity history = (MessageHistoryActivity) phone.current();
        assertEquals("type-cert", history.typeId);
        // Page 0 holds the type's unread message, page 1 all of its messages.
        assertEquals(1, ((MessageHistoryListFragment) history.fragments.get(0)).adapter.getItemCount());
        assertEquals(2, ((MessageHistoryListFragment) history.fragments.get(1)).adapter.getItemCount());
        // On screen, with what it says.
        phone.find("证书即将到期");

        history.onNbRight(null, 0);
        settle();
        MessageSetActivity set = (MessageSetActivity) phone.current();
        set.tbTop.setChecked(true);
        settle();
        assertEquals("1", type("type-cert").get("istop").getAsString());

        // Ignore all (M15): back on the tab (the main window resumes, as on a phone), the type has no unread message left.
        phone.run("tap rl_ingnore_all");
        settle();
        phone.run("back");
        phone.stack.get(0).pause().resume();
        settle();
        assertEquals(0, MainMessagePresenter.MessageDataUtil.getTips2(chats(tab).get("证书提醒")));
    }

    /** The row of a chat or type on the message tab, laid out. */
    View row(MainMessageFragment tab, String title) {
        tab.rvModule.measure(0, 0);
        tab.rvModule.layout(0, 0, 480, 2000);
        java.util.List<View> shown = new java.util.ArrayList<>();
        phone.collect(tab.rvModule, shown);
        for (View v : shown) {
            if (v instanceof android.widget.TextView && title.equals(((android.widget.TextView) v).getText().toString())) {
                return tab.rvModule.findContainingItemView(v);
            }
        }
        throw new AssertionError("no " + title);
    }

    void choose(MainMessageFragment tab, String title, String action) {
        row(tab, title).performLongClick();
        android.widget.ListView menu = ((androidx.appcompat.app.AlertDialog) phone.dialog()).getListView();
        for (int i = 0; i < menu.getCount(); i++) {
            if (action.equals(menu.getAdapter().getItem(i).toString())) {
                menu.performItemClick(menu, i, i);
            }
        }
        settle();
    }

    Map<String, Map<String, Object>> chats(MainMessageFragment tab) {
        Map<String, Map<String, Object>> chats = new java.util.HashMap<>();
        for (int i = 0; i < tab.moduleAdapter.getItemCount(); i++) {
            chats.put(MainMessagePresenter.MessageDataUtil.getTypeName(tab.moduleAdapter.getItem(i)), tab.moduleAdapter.getItem(i));
        }
        return chats;
    }

    /** M13 on IM chats: the long-press menu pins, ignores and deletes chats at the IM server; a reload shows the same; the PC row signs the PC out; a chat opens. */
    @Test
    public void imChatsArePinnedIgnoredDeletedOpenedAndThePcSignedOut() throws Exception {
        MainMessageFragment tab = messageTab();
        Map<String, Object> before = chats(tab).get("办公室工作群");
        choose(tab, "办公室工作群", "置顶");
        assertEquals("办公室工作群", MainMessagePresenter.MessageDataUtil.getTypeName(tab.topAdapter.getItem(0)));
        choose(tab, "李华", "忽略");
        choose(tab, "张晓明", "删除");
        // Back on the tab, the IM chats are read again from the server.
        phone.run("home");
        phone.run("return");
        settle();
        Map<String, Map<String, Object>> chats = chats(tab);
        org.junit.Assert.assertNotSame(before, chats.get("办公室工作群"));
        assertEquals("1", chats.get("办公室工作群").get("istop"));
        assertEquals("1", chats.get("办公室工作群").get("tips"));
        assertEquals("0", chats.get("李华").get("tips"));
        assertEquals(false, chats.containsKey("张晓明"));
        assertEquals(1, tab.topAdapter.getItemCount());

        // The signed-in PC's row opens the IM's PC page, which signs the PC out.
        assertEquals(android.view.View.VISIBLE, tab.llPcState.getVisibility());
        phone.tap(tab.llPcState);
        phone.settle(500);
        phone.run("tap 退出电脑端");
        phone.settle(500);
        assertEquals(android.view.View.GONE, tab.llPcState.getVisibility());

        // The title's arrow opens the type filter; 单聊 leaves the single chats alone.
        phone.run("tap iv_arrow");
        phone.run("tap 单聊");
        settle();
        assertEquals(true, chats(tab).containsKey("李华"));
        assertEquals(false, chats(tab).containsKey("办公室工作群"));
        row(tab, "李华").performClick();
        phone.settle(1000);
        assertEquals(com.quaralia.ccim.ui.ChatActivity.class, phone.current().getClass());
        phone.find("李华 (单聊)");
    }
}
