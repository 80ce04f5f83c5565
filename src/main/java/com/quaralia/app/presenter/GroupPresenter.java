/*
 * Presenter for a contact-group screen with two tabs: tab 0 lists the user's groups and their
 * members, and tab 1 lists favorites and public group members. Each action asks the model, a
 * CertListLoader, to load or change data. The callbacks then redraw the current tab from the
 * model's cached lists, not from the response payload. pageIndex is the shared state that picks
 * the load call, the lists drawn and the empty check. Group and member edits start from long-press
 * dialogs, and adding members goes through a person chooser whose result returns via intentResult.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;

import com.quaralia.app.impl.IGroup;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.baidumap.R;
import com.quaralia.ui.widget.NbEditText;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import frame.mobile.app.model.CertListLoader;
import app.contract.ContactGroupPresenter;
import app.contract.ContactListView;
import client.platform.core.callback.ResponseCallback;
import navbar.PageControl;
import lib.frame.ui.widget.dialog.DialogHelper;

import java.util.List;
import java.util.Map;

public class GroupPresenter implements IGroup.IPresenter, ResponseCallback {
    public final PageControl control;
    public final ContactGroupPresenter model;
    public final ContactListView view;
    /**
     * Current tab: 0 for groups and members, 1 for favorites and public groups. Any other value
     * makes updateData, onResponse and changeTab skip all tab-specific work.
     */
    public int pageIndex = 0;

    public GroupPresenter(PageControl pageControl, ContactListView view) {
        this.control = pageControl;
        this.view = view;
        model = new CertListLoader(pageControl.getContext());
    }

    @Override
    public void start() {
        // start only triggers the first load for the initial tab 0.
        updateData();
    }

    @Override
    public void updateData() {
        // Each load passes this presenter as the callback, so completion always ends in onResponse
        // or onFailure below.
        if (pageIndex == 0) {
            model.refreshGroups(this);
        } else if (pageIndex == 1) {
            model.loadGroupTree(this);
        }
    }

    @Override
    public void onFailure(int error_code, String msg, JsonObject response_data) {
        control.toast(msg);
        // Routing the failure through onResponse(null) reuses its cleanup: loading is hidden, the
        // status page is updated from whatever the model still holds, and the refresh indicator
        // stops.
        onResponse(null);
    }

    @Override
    public void onResponse(Object response_data) {
        // response_data is ignored and the view is fed from the model, which is expected to have
        // stored the loaded lists before calling back.
        control.hideLoading();
        // Lists are drawn only when the current tab has data; otherwise checkNotEmpty has already
        // shown the empty status page.
        if (checkNotEmpty()) {
            if (pageIndex == 0) {
                view.showContactMembers(model.getGroupItems(), model.getMemberGroups());
            } else if (pageIndex == 1) {
                view.showContactGroups(model.getFavoriteList(), model.getPublicGroupMemberList());
            }
        }

        view.stopRefreshing();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void changeTab(int index, boolean is_update_data) {
        // Reselecting the current tab does nothing, so no redundant reload starts.
        if (pageIndex == index) {
            return;
        }
        // The view receives both the old and the new index, so this call must run before pageIndex
        // is overwritten.
        view.updateIndex(pageIndex, index);
        pageIndex = index;
        // When a reload is requested, the status page is cleared and a fresh load starts;
        // otherwise only the empty state is re-evaluated from cached data.
        if (is_update_data) {
            control.getStatusPage().hideStatus();
            updateData();
        } else {
            checkNotEmpty();
        }

        // The cached lists are drawn right away in both cases, so the tab switches at once; a
        // requested reload redraws it again in onResponse.
        if (pageIndex == 0) {
            view.showContactMembers(model.getGroupItems(), model.getMemberGroups());
        } else if (pageIndex == 1) {
            view.showContactGroups(model.getFavoriteList(), model.getPublicGroupMemberList());
        }
    }

    @Override
    public void clickItem(int groupPosition, int childPosition) {
        // Tab 0 reads from the member groups and tab 1 from the public group member list. Both are
        // lists of groups, and each group is a list of item maps.
        String objectguid = (pageIndex == 0 ? model.getMemberGroups() : model.getPublicGroupMemberList()).get(groupPosition).get(childPosition).get("objectguid");
        // An item whose objectguid is "add" is the add-member placeholder, not a real contact.
        if (TextUtils.equals(objectguid, "add")) {
            List<Map<String, String>> itemData = model.getMemberGroups().get(groupPosition);
            JsonArray jsonArray = new JsonArray();
            // Collects the guids of the group's existing members and skips the placeholder, so the
            // chooser can exclude them. For example, members A and B plus the add entry give
            // ["A","B"].
            for (Map<String, String> map : itemData) {
                if (!"add".equals(map.get("objectguid"))) {
                    jsonArray.add(map.get("objectguid"));
                }
            }

            // The target group is selected in the model before the chooser opens. intentResult
            // later calls addGroupMembers without a group guid.
            model.selectGroup(model.getGroupItems().get(groupPosition).get("groupguid"));
            ChoosePersonActivity.ChoosePersonBuilder builder = ChoosePersonActivity.ChoosePersonBuilder.create(control.getFragment());
            builder.setSingleChoice(false);
            builder.setDefaultSelection("");
            builder.setExcludedGuids(jsonArray.toString());
            // Request code 0 is the code intentResult checks for.
            builder.startForResult(0);
        } else {
            ContactDetailActivity.go(control.getContext(), objectguid);
        }

    }

    @Override
    public void longClickItem(int groupPosition, int childPosition) {
        // A negative childPosition means the group header itself was long-pressed. The dialog then
        // offers rename (index 0) and delete (index 1) for that group.
        if (childPosition < 0) {
            Map<String, String> mapItem = model.getGroupItems().get(groupPosition);
            final String groupname = mapItem.get("groupname");
            final String groupGuid = mapItem.get("groupguid");

            DialogHelper.showListDialog(control.getContext(), groupname, true, new String[]{"修改名称", "删除分组"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        editGroup(groupGuid, groupname);
                    } else if (which == 1) {
                        deleteGroup(groupGuid, groupname);
                    }
                }
            });
        } else {
            Map<String, String> mapItem = model.getMemberGroups().get(groupPosition).get(childPosition);
            final String objectguid = mapItem.get("objectguid");
            final String groupGuid = mapItem.get("groupguid");
            final String objectName = mapItem.get("objectname");

            // The add placeholder has no delete action; only real members get a confirmation
            // dialog.
            if (!"add".equals(objectguid)) {
                DialogHelper.showConfirmDialog(control.getContext(), "删除成员", "确认是否删除" + objectName + "?", true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        control.showLoading();
                        // The member is removed through model.deleteGroupMember, using the group guid and
                        // member guid stored on the item.
                        model.deleteGroupMember(groupGuid, objectguid, new ResponseCallback() {
                            @Override
                            public void onFailure(int error_code, String msg, JsonObject response_data) {
                                String message = TextUtils.isEmpty(msg) ? "删除失败" : msg;
                                control.toast(message);
                                control.hideLoading();
                            }

                            @Override
                            public void onResponse(Object response_data) {
                                control.toast("删除成功");
                                // On success the member tab is redrawn from the model, which is
                                // expected to reflect the removal.
                                view.showContactMembers(model.getGroupItems(), model.getMemberGroups());
                                control.hideLoading();
                            }
                        });
                    }
                }, null);
            }
        }
    }

    @Override
    public void intentResult(int requestCode, Intent intent) {
        // Only results for the request code used in clickItem are handled. A chooser that returns
        // no intent is ignored.
        if (requestCode == 0 && intent != null) {
            String results = intent.getStringExtra("resultData");
            if (!TextUtils.isEmpty(results)) {
                control.showLoading();
                // The chooser returns a JSON array of objects. Each object is read as a string
                // map, and only its userguid is used.
                List<Map<String, String>> dataList = new Gson().fromJson(results, new TypeToken<List<Map<String, String>>>() {
                }.getType());
                if (dataList != null) {
                    // Builds a semicolon-terminated id string. For example, users u1 and u2 give
                    // "u1;u2;".
                    String ids = "";
                    for (Map<String, String> map : dataList) {
                        ids += map.get("userguid") + ";";
                    }

                    // Passing this presenter as the callback means success or failure ends in
                    // onResponse, which hides loading and redraws the current tab.
                    model.addGroupMembers(ids, this);
                }
            }
        }
    }

    @Override
    public void createGroup() {
        final NbEditText etName = new NbEditText(control.getContext());
        etName.setHint("请输入分组名称");
        // The length filter caps the typed name at 50 characters.
        etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        DialogHelper.showEditDialog(control.getContext(), "新建分组", true, etName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Surrounding spaces are dropped, so a name made only of spaces counts as empty
                // and no request is sent.
                String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    control.toast("名称不能为空");
                } else {
                    control.showLoading();
                    // The new name is sent through model.createGroup. On success the member tab is
                    // redrawn from the model.
                    model.createGroup(name, new ResponseCallback() {
                        @Override
                        public void onFailure(int error_code, String msg, JsonObject response_data) {
                            String message = TextUtils.isEmpty(msg) ? "新建失败" : msg;
                            control.toast(message);
                            control.hideLoading();
                        }

                        @Override
                        public void onResponse(Object response_data) {
                            control.toast("新建成功");
                            view.showContactMembers(model.getGroupItems(), model.getMemberGroups());
                            control.hideLoading();
                        }
                    });
                }
            }
        }, null);
    }

    /**
     * Opens a rename dialog prefilled with the current name. groupname must be non-null, because
     * its length places the cursor at the end.
     */
    private void editGroup(final String groupGuid, String groupname) {
        final NbEditText etName = new NbEditText(control.getContext());
        etName.setText(groupname);
        etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        etName.setSelection(groupname.length());

        DialogHelper.showEditDialog(control.getContext(), "修改名称", true, etName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    control.toast("名称不能为空");
                } else {
                    control.showLoading();
                    // The rename goes through model.renameGroup with the group guid and the
                    // trimmed new name.
                    model.renameGroup(groupGuid, name, new ResponseCallback() {
                        @Override
                        public void onFailure(int error_code, String msg, JsonObject response_data) {
                            String message = TextUtils.isEmpty(msg) ? "修改失败" : msg;
                            control.toast(message);
                            control.hideLoading();
                        }

                        @Override
                        public void onResponse(Object response_data) {
                            control.toast("修改成功");
                            view.showContactMembers(model.getGroupItems(), model.getMemberGroups());
                            control.hideLoading();
                        }
                    });
                }
            }
        }, null);
    }

    /**
     * Asks for confirmation before deleting the group; the group name appears only in the prompt
     * text.
     */
    private void deleteGroup(final String groupGuid, String groupName) {
        DialogHelper.showConfirmDialog(control.getContext(), "删除分组", "确认是否删除" + groupName + "?", true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                control.showLoading();
                // Deletion goes through model.deleteGroup with the group guid.
                model.deleteGroup(groupGuid, new ResponseCallback() {
                    @Override
                    public void onFailure(int error_code, String msg, JsonObject response_data) {
                        String message = TextUtils.isEmpty(msg) ? "删除失败" : msg;
                        control.toast(message);
                        control.hideLoading();
                    }

                    @Override
                    public void onResponse(Object response_data) {
                        control.toast("删除成功");
                        view.showContactMembers(model.getGroupItems(), model.getMemberGroups());
                        control.hideLoading();
                    }
                });
            }
        }, null);
    }

    private boolean checkNotEmpty() {
        // Tab 0 is empty when there are no groups. Tab 1 is judged only by the favorites list, not
        // by the public group list. Any other tab index counts as not empty.
        boolean isEmpty = (pageIndex == 0 && model.getGroupItems().isEmpty()) ||
                (pageIndex == 1 && model.getFavoriteList().isEmpty());

        if (isEmpty) {
            // Shows the shared empty-state image and message, and the false result makes
            // onResponse skip drawing lists.
            control.getStatusPage().showStatus(R.mipmap.img_person_none_bg, "无分组人员");
            return false;
        } else {
            control.getStatusPage().hideStatus();
        }

        return true;
    }

}
