package com.quaralia.app.view;

import android.widget.EditText;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import console.BackendCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C4 my chat groups, C5 chat with my PC, C8 send a shared-in file, C10 the IM channel: the ccim provider over the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupsTest extends BackendCase {

    private boolean shown(String text) {
        try {
            phone.find(text);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private void tap(String key) {
        phone.tap(shown(phone, key));
        phone.settle(1000);
    }

    private String lastMessage() {
        JsonElement messages = backend.data.getAsJsonObject("im").get("messages");
        return messages.getAsJsonArray().get(messages.getAsJsonArray().size() - 1).toString();
    }

    /** C4: the groups I manage and those I joined; one opens its chat; a new group shows in the list at once. */
    @Test
    public void myChatGroupsOpenChatAndCreate() throws Exception {
        MainWindowTest.signedInStart(phone, backend);
        tap("通讯录");
        tap("cl_contact_my_group");
        phone.settle(1000);
        assertEquals(ChatGroupActivity.class, phone.current().getClass());
        assertTrue(shown("办公室工作群"));
        assertTrue(shown("信息中心值班群"));
        tap("办公室工作群");
        assertEquals(com.quaralia.ccim.ui.ChatActivity.class, phone.current().getClass());
        assertTrue(shown("办公室工作群 (群聊)"));
        ((EditText) phone.find("输入消息")).setText("明天的材料发群里");
        tap("发送");
        assertTrue(lastMessage(), lastMessage().contains("\"to\":\"grp-0001\",\"usertype\":\"2\",\"content\":\"明天的材料发群里\""));
        phone.run("back");
        ChatGroupActivity groups = (ChatGroupActivity) phone.current();
        groups.pageControl.getNavBar().getViewHolder().rightIcons[0].performClick();
        phone.settle(500);
        ((EditText) phone.find("群名称")).setText("年会筹备组");
        tap("创建");
        assertTrue(shown("年会筹备组 (群聊)"));
        phone.run("back");
        assertTrue(shown("年会筹备组"));
        phone.tap(groups.searchController.searchEdit);
        phone.settle(500);
        ((EditText) phone.find("关键字")).setText("羽毛");
        tap("搜索");
        assertTrue(shown("羽毛球爱好者"));
    }

    /** C5: "my computer" on the settings tab opens the chat with my own PC (usertype 7); the message tab then lists it. */
    @Test
    public void chatWithMyComputer() throws Exception {
        MainWindowTest.signedInStart(phone, backend);
        tap("我的");
        tap("我的电脑");
        assertTrue(shown("张晓明 (我的电脑)"));
        ((EditText) phone.find("输入消息")).setText("下班前同步文件");
        tap("发送");
        assertTrue(lastMessage(), lastMessage().contains("\"from\":\"1001\",\"to\":\"1001\",\"usertype\":\"7\",\"content\":\"下班前同步文件\""));
        // The message tab lists my IM chats, this one with the text just sent.
        phone.run("back");
        phone.settle(1000);
        MainMessageFragment tab = (MainMessageFragment) ((MainActivity) phone.current()).pagerAdapter.getFragments().get(1);
        java.util.List<String> chats = new java.util.ArrayList<>();
        for (int i = 0; i < tab.moduleAdapter.getItemCount(); i++) {
            chats.add(com.quaralia.app.presenter.MainMessagePresenter.MessageDataUtil.getContent(tab.moduleAdapter.getItem(i)));
        }
        assertTrue(chats.toString(), chats.contains("下班前同步文件") && chats.contains("本周值班表已更新"));
    }

    /** C8: a file shared in by another app goes, after the send-to picker and its confirmation, to my computer, then to a joined group. */
    @Test
    public void sharedFileIsSentToMyComputer() throws Exception {
        MainWindowTest.signedInStart(phone, backend);
        java.io.File file = java.io.File.createTempFile("购销合同", ".pdf");
        android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND)
                .setClass(phone.current(), com.quaralia.app.widget.sendto.SendToCheckActivity.class)
                .setType("application/pdf").putExtra(android.content.Intent.EXTRA_STREAM, android.net.Uri.fromFile(file));
        phone.start(send);
        phone.settle(1500);
        assertEquals(com.quaralia.app.widget.sendto.SendToActivity.class, phone.current().getClass());
        tap("我的电脑");
        tap("发送");
        assertTrue(shown("已发送文件：[文件]" + file.getName()));
        assertTrue(lastMessage(), lastMessage().contains("\"usertype\":\"7\",\"content\":\"[文件]" + file.getName() + "\""));
        // and to a group I only joined (the second section of the group list)
        phone.start(send);
        phone.settle(1500);
        tap("群聊");
        tap("我加入的群");
        tap("羽毛球爱好者");
        tap("发送");
        assertTrue(lastMessage(), lastMessage().contains("\"to\":\"grp-0003\",\"usertype\":\"2\",\"content\":\"[文件]" + file.getName() + "\""));
    }

    /** The keyword typed and sent by the keyboard's action; the results laid out. */
    void search(SearchActivity search, String keyword) {
        search.pageHolder.searchInput.setText(keyword);
        search.pageHolder.searchInput.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        phone.settle(1500);
        search.resultRecyclerView.measure(0, 0);
        search.resultRecyclerView.layout(0, 0, 480, 1600);
    }

    /** M22: the global search finds a keyword in my IM groups and in my chats' messages; the group opens its chat. */
    @Test
    public void globalSearchFindsImGroupsAndMessages() throws Exception {
        MainWindowTest.signedInStart(phone, backend);
        com.quaralia.pagerouter.core.PageRouter.getsInstance().build("/func/search").navigation(phone.current());
        phone.settle(500);
        SearchActivity search = (SearchActivity) phone.current();
        // an application of the platform by its name
        search(search, "证书");
        assertTrue(shown("证书申请"));
        // its 常用 button's word reads on the button
        android.widget.TextView add = search.resultRecyclerView.findContainingItemView(phone.find("证书申请")).findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.btnAdd);
        int ground = ((android.graphics.drawable.GradientDrawable) add.getBackground()).getColor().getDefaultColor();
        assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(add.getCurrentTextColor(), ground) > 4.5);
        search(search, "值班");
        assertTrue(shown("群组"));
        assertTrue(shown("聊天记录"));
        assertTrue(shown("王强:本周值班表已更新"));
        tap("信息中心值班群");
        assertEquals(com.quaralia.ccim.ui.ChatActivity.class, phone.current().getClass());
        assertTrue(shown("信息中心值班群 (群聊)"));
    }

    /** M20: the "create group" quick icon on the message tab opens the IM's new-group screen (a temporary group for "?…=1"). */
    @Test
    public void createGroupQuickIconOpensTheImNewGroup() throws Exception {
        com.google.gson.JsonObject icon = new com.google.gson.JsonObject();
        icon.addProperty("name", "发起群聊");
        icon.addProperty("rowguid", "quick-group");
        icon.addProperty("clicktype", "3");
        icon.addProperty("android", "creatGroup?temp=1");
        backend.data.getAsJsonObject("main").getAsJsonArray("quicklist").add(icon);
        MainWindowTest.signedInStart(phone, backend);
        tap("消息");
        MainMessageFragment tab = (MainMessageFragment) ((MainActivity) phone.current()).pagerAdapter.getFragments().get(1);
        tab.getNavViewHolder().rightIcons[0].performClick();
        phone.settle(500);
        assertEquals(com.quaralia.ccim.ui.ChatActivity.class, phone.current().getClass());
        assertEquals("1", ((java.util.Map<?, ?>) phone.current().getIntent().getSerializableExtra(com.quaralia.ccim.ui.ChatActivity.EXTRA_PARAMS)).get("istempgroup"));
        // The IM's new-group screen; creating the group there is C4's path.
        assertTrue(shown("群名称"));
    }

    /** C10: qim before fastmsg before ccim; with message access control, a user without an IM id gets none. */
    @Test
    public void imChannelPrefersQimThenFastmsg() {
        final java.util.Set<String> enabled = new java.util.HashSet<>();
        final com.quaralia.core.application.FrmApplication running = com.quaralia.core.application.FrmApplication.getInstance();
        final android.content.res.Resources real = running.getResources();
        final android.content.res.Resources flags = new android.content.res.Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String getString(int id) {
                String name = real.getResourceEntryName(id);
                return name.endsWith("_enable") ? (enabled.contains(name.replace("_enable", "")) ? "1" : "0") : real.getString(id);
            }
        };
        com.quaralia.core.application.FrmApplication.instance = new com.quaralia.app.TestAppApplication() {
            {
                attachBaseContext(running.getBaseContext());
            }

            @Override
            public android.content.res.Resources getResources() {
                return flags;
            }
        };
        try {
            String[] order = {"ccim", "fastmsg", "qim"};
            for (String type : order) {
                enabled.add(type);
                assertEquals(type, new app.helper.ImChannel().getType());
            }
            app.core.config.ConfigManager.setConfigValue("msg-access-control", "1");
            app.core.util.AppSession.getInstance().setUserInfo("{\"loginid\":\"13800000001\"}");
            assertEquals(null, new app.helper.ImChannel().getType());
            app.core.util.AppSession.getInstance().setUserInfo("{\"loginid\":\"13800000001\",\"sequenceid\":\"1001\"}");
            assertEquals("qim", new app.helper.ImChannel().getType());
        } finally {
            com.quaralia.core.application.FrmApplication.instance = running;
        }
    }
}
