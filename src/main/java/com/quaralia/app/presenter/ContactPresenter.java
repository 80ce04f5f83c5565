/*
 * Runs a contact list fragment whose mode comes from the "type" argument. It keeps a list of OU
 * maps in the model, whose last entry is the OU being shown. start() picks the first entry by
 * type: the top level for type 0, the session user's own OU for type 1, or an OU from the
 * arguments for type 3, which is first looked up with searchOrg. updateData, locate2OU and
 * locate2ParentOU ask the model to load an OU. The response then shows either the filled list or
 * an empty-status page.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.quaralia.app.impl.IContact;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.baidumap.R;
import com.google.gson.JsonObject;

import app.contact.ContactPickerModel;
import app.contract.MessageListView;
import app.contract.OrgPresenter;
import app.core.context.AppContext;
import client.platform.core.callback.ResponseCallback;
import app.core.util.AppSession;
import navbar.PageControl;
import lib.frame.ui.widget.dialog.DialogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The presenter is its own ResponseCallback, so results from updateOrg, loadRecentContacts and
 * deleteRecentContact all arrive in onResponse and onFailure. Type 2 loads via loadRecentContacts, while types
 * 0, 1 and 3 browse OUs.
 */
public class ContactPresenter implements IContact.IPresenter, ResponseCallback {
    public PageControl control;
    public OrgPresenter model;
    public MessageListView contactView;
    /**
     * Entry for the starting OU with keys ouguid and ouname. initData adds this same instance to
     * the parent list, and refreshMyOu rewrites it in place.
     */
    public Map<String, String> map = new HashMap<>();
    /**
     * Set once in the constructor from the fragment arguments, defaulting to 0.
     */
    public int type = 0;
    /**
     * Guid of the session user's OU as last loaded. refreshMyOu compares it with the session to
     * decide whether to reload.
     */
    public String currentMyOuguid;

    public ContactPresenter(PageControl control, MessageListView contactView) {
        this.control = control;
        this.contactView = contactView;
        model = new ContactPickerModel(control.getContext().getApplicationContext());
        type = control.getFragment().getArguments().getInt("type", 0);
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void updateData() {
        // Type 2 reloads the recent contacts. Other types reload the last entry of the parent OU list,
        // or pass null when that list is empty.
        if (type == 2) {
            model.loadRecentContacts(this);
        } else {
            Map<String, String> ouMap = null;
            if (!model.getParentOUList().isEmpty()) {
                ouMap = model.getParentOUList().get(model.getParentOUList().size() - 1);
            }
            model.updateOrg(1, ouMap, this);
        }
    }

    /**
     * Only the recent-contacts mode (type 2) reacts. Other types ignore this call.
     */
    @Override
    public void updateRecent() {
        if (type == 2) {
            model.loadRecentContacts(this);
        }
    }

    @Override
    public void start() {
        // Clearing reuses the same map object. If an earlier start already added it to the parent
        // list, that list entry is emptied too.
        map.clear();
        Bundle arguments = control.getFragment().getArguments();
        // For type 3, missing arguments mean nothing is loaded. An empty ouguid starts at the top
        // level right away. Otherwise searchOrg must succeed before the entry is stored and
        // loaded, and a failure goes to this class's onFailure.
        if (type == 3) {
            if (arguments == null) return;
            final String ouguid = arguments.getString("ouguid");
            final String ouname = arguments.getString("ouname");

            if (TextUtils.isEmpty(ouguid)) {
                map.put("ouguid", "");
                map.put("ouname", AppContext.getContext().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.org_topou));
                initData();
                updateData();
            } else {
                model.searchOrg(ouguid, new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        map.put("ouguid", ouguid);
                        map.put("ouname", ouname);
                        currentMyOuguid = ouguid;
                        initData();
                        updateData();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorInfo, JsonObject response) {
                        ContactPresenter.this.onFailure(errorCode, errorInfo, response);
                    }
                });
            }
            return;
        } else if (type == 0) {
            map.put("ouguid", "");
            map.put("ouname", control.getContext().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.org_topou));
        } else if (type == 1) {
            // Type 1 starts at the signed-in user's own OU and remembers its guid for refreshMyOu.
            currentMyOuguid = AppSession.getInstance().getUserInfo().optString("ouguid");
            map.put("ouguid", AppSession.getInstance().getUserInfo().optString("ouguid"));
            map.put("ouname", AppSession.getInstance().getUserInfo().optString("ouname"));
        }
        // Types 0, 1 and 2 add the entry but load only when positiveGetData is true. Otherwise
        // they wait for a later updateData call. For type 2 the added entry is the empty,
        // just-cleared map.
        initData();
        boolean positiveGetData = false;
        if (arguments != null) {
            positiveGetData = arguments.getBoolean("positiveGetData", false);
        }
        if (positiveGetData) {
            updateData();
        }
    }

    @Override
    public void initData() {
        // Each call appends the same map instance again. It does not replace an earlier entry.
        model.getParentOUList().add(map);
    }

    @Override
    public void onResponse(Object response) {
        // Responses that arrive while the activity is finishing are dropped.
        if (control != null && control.getActivity().isFinishing()) return;
        if (contactView != null) {
            // checkNotEmpty also shows or hides the status page as a side effect. When the org
            // list is empty, the OU modes still show the parent list. The refresh indicator is
            // stopped in both cases.
            if (checkNotEmpty()) {
                if (type == 0 || type == 1 || type == 3) {
                    contactView.showMessageGroups(model.getParentOUList(), model.getOrgList());
                    // After a successful load, type 1 syncs currentMyOuguid with the session, so
                    // refreshMyOu does not reload the same OU.
                    if (type == 1) {
                        currentMyOuguid = AppSession.getInstance().getUserInfo().optString("ouguid");
                    }
                } else if (type == 2) {
                    contactView.showMore(model.getOrgList());
                }
            } else {
                if (type == 0 || type == 1 || type == 3) {
                    contactView.showMessages(model.getParentOUList());
                }
            }
            contactView.stopRefreshing();
        }
    }

    /**
     * Returns false and shows the matching empty message when the org list is empty: no users for
     * OU modes, no recents for type 2. Otherwise it hides the status page and returns true. With
     * control null it returns true without checking.
     */
    private boolean checkNotEmpty() {
        if (control != null) {
            // 用户为0
            if ((type == 0 || type == 1 || type == 3) && model.getOrgList().isEmpty()) {
                control.getStatusPage().showStatus(R.mipmap.img_person_none_bg,
                        control.getContext().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.org_user_empty));
                return false;
            } else if (type == 2 && model.getOrgList().isEmpty()) {
                control.getStatusPage().showStatus(R.mipmap.img_person_none_bg,
                        control.getContext().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.org_recent_empty));
                return false;
            }
            control.getStatusPage().hideStatus();
        }
        return true;

    }

    @Override
    public void onFailure(int errorCode, String errorInfo, JsonObject response) {
        if (control != null && contactView != null) {
            //仅在主线程中处理
            if (Looper.myLooper() == Looper.getMainLooper()) {
                contactView.stopRefreshing();
                checkNotEmpty();
                control.toast(TextUtils.isEmpty(errorInfo) ? control.getContext().getString(R.string.toast_data_get_error) : errorInfo);
            }
        }
    }


    @Override
    public boolean locate2ParentOU() {
        List<Map<String, String>> parents = model.getParentOUList();
        // Needs at least two entries, and the second-to-last is the parent. For example, with
        // [top, A, B], A is loaded. At the root it returns false so the caller can handle back
        // itself.
        if (parents.size() > 1) {
            Map<String, String> map = parents.get(parents.size() - 2);
            locate2OU(map);
            return true;
        }
        return false;
    }

    @Override
    public void locate2OU(Map<String, String> map) {
        if (map == null) return;
        model.updateOrg(1, map, this);
    }

    @Override
    public void refreshMyOu() {
        // Acts only in type 1 when the session's OU differs from the one last loaded. It resets
        // the list to just the rewritten map and reloads.
        if (type == 1 && !AppSession.getInstance().getUserInfo().optString("ouguid").equals(currentMyOuguid)) {
            map.put("ouguid", AppSession.getInstance().getUserInfo().optString("ouguid"));
            map.put("ouname", AppSession.getInstance().getUserInfo().optString("ouname"));
            model.getParentOUList().clear();
            model.getParentOUList().add(map);

            model.updateOrg(1, map, this);
        }
    }

    @Override
    public void longClickRecentContact(final int position) {
        if (control == null) return;
        DialogHelper.showListDialog(control.getContext(), "", true, new String[]{control.getContext().getString(R.string.delete), control.getContext().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.contact_show_detail)
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 (the delete string) passes the position to deleteRecentContact. Item 1 opens
                // the detail page for that recent entry's userguid.
                if (which == 0) {
                    model.deleteRecentContact(position, ContactPresenter.this);
                } else if (which == 1) {
                    // position indexes the model's org list, which holds the recent entries in
                    // this mode.
                    Map<String, String> recent = model.getOrgList().get(position);
                    ContactDetailActivity.go(control.getContext(), recent.get("userguid"));
                }
            }
        });
    }

    @Override
    public void onDestroy() {

        // After these fields are nulled, the callbacks that check for null skip updating the view.
        if (contactView != null) {
            contactView = null;
        }

        if (control != null) {
            control = null;
        }

    }
}
