/*
 * Offline variant of the contact presenter that browses organisation units through the inherited
 * model. updateOrg is always called with 0 and this presenter. initData shows an empty-status page
 * when "key_lastSynTime" is empty in the configuration, then seeds the parent-unit list.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import com.quaralia.baidumap.R;

import app.contract.MessageListView;
import app.core.config.ConfigManager;
import navbar.PageControl;

import java.util.Map;

public class OfflineContactPresenter extends ContactPresenter {

    public final PageControl control;

    public OfflineContactPresenter(PageControl control, MessageListView view) {
        super(control, view);
        this.control = control;
    }

    @Override
    public void initData() {

        if (TextUtils.isEmpty(ConfigManager.getConfigValue("key_lastSynTime"))) {
            if (control != null) {
                control.getStatusPage().showStatus(R.mipmap.img_person_none_bg,
                        control.getContext().getString(com.quaralia.mobileframenew.mshield.shandong.R.string.org_user_empty));
            }

        }

        // Appends the inherited map to the parent-unit list; updateData reads the last entry of
        // this list as the unit to show.
        model.getParentOUList().add(map);
    }

    @Override
    public void locate2OU(Map<String, String> targetItem) {
        // A null target is ignored; updateData, by contrast, may pass null when the list is empty.
        if (null == targetItem) {
            return;
        }

        model.updateOrg(0, targetItem, this);
    }

    @Override
    public void updateData() {
        Map<String, String> curParentOU = null;
        if (!model.getParentOUList().isEmpty()) {
            curParentOU = model.getParentOUList().get(model.getParentOUList().size() - 1);
        }
        model.updateOrg(0, curParentOU, this);
    }
}
