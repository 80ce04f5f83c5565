package com.quaralia.app.view;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** C1: the org tree of the stand-in's organisation; C6: contact groups; C7: the chooser over it. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest extends ContactCase {

    /** C1: down the tree to a department, back climbs one level. */
    @Test
    public void orgTreeOpensDepartmentsAndBackClimbs() throws Exception {
        openOrg();
        tap("示范单位");
        settle(2000);
        assertTrue(shown("办公室"));
        tap("办公室");
        settle(1000);
        assertTrue(shown("李华"));
        phone.run("back");
        settle(2000);
        assertFalse(shown("李华"));
        assertTrue(shown("办公室"));
        assertEquals(ContactActivity.class, phone.current().getClass());
    }

    /** C7: a native caller's goSelectPerson opens the chooser; a chat group from the IM tab and a person from the org come back as JSON. */
    @Test
    public void chooserReturnsTheChatGroupAndPersonPicked() throws Exception {
        // A start signs in to the IM (the session check); right after the sign-in screen that waits for a resume.
        phone = new console.AppConsole();
        MainWindowTest.signedInStart(phone, backend);
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("method", "goSelectPerson");
        params.put("requestcode", "7");
        app.bridge.dispatch.BridgeDispatcher.getInstance().invokeByName(phone.current(), "workplatform.provider.openNewPage", params, null);
        settle(1500);
        android.app.Activity chooser = phone.current();
        tap("ll_choose_person_ql");
        settle(1000);
        tap("我管理的群");
        tap("办公室工作群");
        phone.run("back");
        settle(500);
        tap("ll_choose_person_zzjg");
        settle(1000);
        tap("示范单位");
        settle(1000);
        // the level's whole list shows, not its first row alone
        assertTrue(shown("信息中心"));
        tap("办公室");
        settle(1000);
        tap("choose_person_cb");
        settle(500);
        tap("qbt_choose_person_confirm");
        settle(1000);
        android.content.Intent result = org.robolectric.Shadows.shadowOf(chooser).getResultIntent();
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(chooser).getResultCode());
        assertTrue(result.getStringExtra("resultData"), result.getStringExtra("resultData").contains("\"userguid\":\"user-0"));
        assertTrue(result.getStringExtra("groupData"), result.getStringExtra("groupData").contains("\"groupid\":\"grp-0001\""));
    }

    /** C7: a unit whose answer carries no user list gives the chooser an empty list, so a choice of units ends. */
    @Test
    public void unitWithoutUserListAnswersEmpty() throws Exception {
        mainWindow();
        backend.endpoints.put("contact/getalluserlistwithouguid", (params, base) -> new com.google.gson.JsonObject());
        java.util.List<Object> answers = new java.util.ArrayList<>();
        new app.choose.data.UserInfoSourceImpl().getOuUsers(phone.current(), "ou-0001", new client.platform.core.callback.ResponseCallback<java.util.List<com.quaralia.app.widget.chooseperson.bean.UserBean>>() {
            @Override
            public void onResponse(java.util.List<com.quaralia.app.widget.chooseperson.bean.UserBean> users) {
                answers.add(users);
            }

            @Override
            public void onFailure(int code, String message, com.google.gson.JsonObject errorBody) {
                answers.add(message);
            }
        });
        settle(1000);
        assertEquals(1, answers.size());
        assertTrue(((java.util.List<?>) answers.get(0)).isEmpty());
    }

    /** C6: a server-configured tab opens the contact groups: mine with members, the public ones, a new group. */
    @Test
    public void contactGroupsTabListsAndCreatesGroups() throws Exception {
        addTab("/fragment/contactgroup", "tab-group", "分组");
        mainWindow();
        tap("分组");
        settle(2000);
        tap("项目组");
        settle(500);
        assertTrue(shown("李华"));
        tap("公共分组");
        settle(2000);
        assertTrue(shown("全体值班"));
        assertFalse(shown("项目组"));
        tap("我的分组");
        settle(1000);
        tap("新建分组");
        ((android.widget.EditText) phone.find("请输入分组名称")).setText("周报组");
        tap("button1");
        settle(2000);
        assertTrue(shown("周报组"));
    }

    /** C6: the group edits reach the contact server and the lists follow: rename, a member out, people in, delete. */
    @Test
    public void contactGroupEditsReachTheServer() throws Exception {
        mainWindow();
        frame.mobile.app.model.CertListLoader groups = new frame.mobile.app.model.CertListLoader(phone.current());
        groups.refreshGroups(null);
        settle(1000);
        groups.renameGroup("grp-0001", "项目一组", null);
        groups.deleteGroupMember("grp-0001", "user-0002", null);
        settle(1000);
        assertEquals("项目一组", groups.getGroupItems().get(0).get("groupname"));
        assertEquals("1", groups.getGroupItems().get(0).get("addresscount"));
        groups.selectGroup("grp-0001");
        groups.addGroupMembers("user-0002;user-0004;", null);
        settle(1000);
        assertEquals("3", groups.getGroupItems().get(0).get("addresscount"));

        frame.mobile.app.model.CertListLoader again = new frame.mobile.app.model.CertListLoader(phone.current());
        again.refreshGroups(null);
        settle(1000);
        assertEquals("项目一组", again.getGroupItems().get(0).get("groupname"));
        assertEquals(4, again.getMemberGroups().get(0).size());
        groups.deleteGroup("grp-0001", null);
        settle(1000);
        assertTrue(groups.getGroupItems().isEmpty());
        again.refreshGroups(null);
        settle(1000);
        assertTrue(again.getGroupItems().isEmpty());
    }

    /** C7: a group member known by his sequenceid alone is found in a set that holds him with his guid. */
    @Test
    public void groupMemberWithoutGuidIsFoundInASet() {
        com.quaralia.app.widget.chooseperson.bean.GroupUserBean full = new com.quaralia.app.widget.chooseperson.bean.GroupUserBean();
        full.objectguid = "user-0002";
        full.sequenceid = "2";
        com.quaralia.app.widget.chooseperson.bean.GroupUserBean bySequence = new com.quaralia.app.widget.chooseperson.bean.GroupUserBean();
        bySequence.sequenceid = "2";
        assertTrue(new java.util.HashSet<>(java.util.Collections.singletonList(full)).contains(bySequence));
    }
}
