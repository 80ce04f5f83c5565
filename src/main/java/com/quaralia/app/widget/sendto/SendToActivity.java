/*
 * Shows a multi-select contact picker, built on the choose-person screen, for sending a shared
 * file to a person, group, room or the user's own computer. go resets FileManager and replaces the
 * calling activity. launch opens on top of the caller and leaves FileManager as it is. Both slide
 * the page in from the bottom. initView creates a SendToPresenter only when ImChannel reports a
 * type; otherwise it hands off to FileManager's login screen and leaves presenter null. onDestroy
 * releases FileManager under the same condition. When the selection is confirmed, reloadData
 * routes either to sendToMyComputer or to sendFile on the presenter.
 */
package com.quaralia.app.widget.sendto;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.baidumap.R;

import app.helper.ImChannel;
import mobile.frame.app.widget.share.FileManager;

import java.util.LinkedHashSet;

public class SendToActivity extends ChoosePersonActivity {
    public SendToPresenter sendToPresenter;

    public static void go(Activity activity) {
        FileManager.getInstance().reset();
        activity.startActivity(new Intent(activity, SendToActivity.class));
        // The caller is finished, so backing out of this screen does not return to it.
        activity.finish();
        activity.overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, SendToActivity.class));
        activity.overridePendingTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom);
    }

    @Override
    public boolean enableSlidClose() {
        // Returning false turns off the base class's slide-to-close, so the page closes through
        // cancel or back.
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is applied after super.finish, so it replaces the default exit animation.
        overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_bottom);
    }

    @Override
    public void initView() {
        // With no channel type, super.initView never runs and presenter stays null, so nothing
        // after this branch executes.
        if (!ImChannel.getInstance().hasType()) {
            presenter = null;
            FileManager.getInstance().showLogin(this);
            return;
        } else {
            super.initView();
        }
        // sendToPresenter keeps the concrete type, which reloadData needs for sendFile and
        // sendToMyComputer.
        presenter = sendToPresenter = new SendToPresenter(pageControl, this);
        // The left nav-bar text becomes a Cancel button; onNbLeft finishes the page when that view
        // is tapped.
        pageControl.getNavBar().show();
        pageControl.getNavBar().getViewHolder().leftText1.setText(getString(R.string.cancel));
        pageControl.getNavBar().getViewHolder().leftText1.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Uses the same check as initView, so FileManager is released only when the page got past
        // the login hand-off.
        if (ImChannel.getInstance().hasType()) {
            FileManager.getInstance().release();
        }
        super.onDestroy();
    }

    @Override
    public void onNbLeft(View view) {
        super.onNbLeft(view);
        if (view == pageControl.getNavBar().getViewHolder().leftText1) {
            finish();
        }
    }

    @Override
    public void setTitle(String title) {
        // The title argument is ignored, and the page shows sendto_title whatever the caller
        // passes.
        pageControl.setTitle(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.sendto_title));
    }

    @Override
    public void readArguments() {
        // Picker settings: recent contacts, chat groups and the organisation tree, with multiple
        // selection.
        ChoosePersonActivity.ChoosePersonBuilder options = ChoosePersonActivity.ChoosePersonBuilder.create(this);
        options.setShowRecent(true);
        options.setShowChatGroup(true);
        options.setMultiSelect(true);
        options.setShowOrg(true);
        options.build();
        this.options = options;
    }

    @Override
    public void reloadData() {
        LinkedHashSet<UserBean> users = getChoosedUser();
        if (users != null && users.size() > 0) {
            // Only the first chosen user is tested for the marker set by SendToMainFragment. If
            // the marker sits later in the set, the set goes to sendFile like any other selection.
            UserBean user = users.iterator().next();
            if (TextUtils.equals(user.userguid, "send_to_my_computer")) {
                sendToPresenter.sendToMyComputer();
                return;
            }
        }
        sendToPresenter.sendFile(users, getChoosedChatGroup());
    }
}
