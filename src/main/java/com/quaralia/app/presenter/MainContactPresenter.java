/*
 * Backs a recent-contacts list. It loads the list through the contact model, hands it to the
 * fragment, and turns taps and long presses on a row into opening that contact's detail page or
 * deleting the contact. Row indexes are positions in model.getOrgList(), the same list last passed
 * to showRecentContacts.
 */
package com.quaralia.app.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.MainContactFragment;
import com.quaralia.baidumap.R;
import com.google.gson.JsonObject;

import app.contact.ContactPickerModel;
import app.contract.OrgPresenter;
import app.core.util.ToastUtils;
import client.platform.core.callback.ResponseCallback;
import lib.frame.ui.widget.dialog.DialogHelper;
import navbar.PageControl;

import java.util.Map;

public class MainContactPresenter {
    public final OrgPresenter model;
    public final MainContactFragment view;
    public final PageControl pageControl;

    public MainContactPresenter(PageControl pageControl, MainContactFragment view) {
        this.pageControl = pageControl;
        this.view = view;
        // The model is built from the page context in the constructor, so pageControl must already
        // be usable here.
        model = new ContactPickerModel(pageControl.getContext());
    }

    /**
     * Reads the row's userguid from the model's current list and opens its detail page. The index
     * must be within that list.
     */
    public void clickRecentContact(int index) {
        Map<String, String> recentContact = model.getOrgList().get(index);
        ContactDetailActivity.go(pageControl.getContext(), recentContact.get("userguid"));
    }

    public void longClickRecentContact(final int index) {
        final Context context = pageControl.getContext();
        String[] items = new String[]{context.getString(R.string.delete),
                context.getString(com.quaralia.mobileframenew.mshield.shandong.R.string.contact_show_detail)};

        // Choice 0 deletes and choice 1 opens details, matching the order of the items array.
        DialogHelper.showListDialog(context, "", true, items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    model.deleteRecentContact(index, new ResponseCallback() {
                        @Override
                        public void onResponse(Object response) {
                            // After a delete the list is fetched again, so the fragment shows the
                            // updated contacts.
                            requestRecentContact();
                        }
                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject resultToast) {
                            ToastUtils.showLongToast(errorMsg);
                        }
                    });
                } else if (which == 1) {
                    ContactDetailActivity.go(context, model.getOrgList().get(index).get("userguid"));
                }
            }
        });
    }

    public void requestRecentContact() {
        model.loadRecentContacts(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                view.showRecentContacts(model.getOrgList());
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject resultToast) {
                // An empty or null server message falls back to a generic data-error string from
                // resources.
                view.onLoadFailed(TextUtils.isEmpty(errorMsg) ? pageControl.getContext().getString(R.string.toast_data_get_error) : errorMsg);
            }
        });
    }

    public void start() {
    }
}
