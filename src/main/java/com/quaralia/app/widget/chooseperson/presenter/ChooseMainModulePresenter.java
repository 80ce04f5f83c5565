/*
 * Builds the recent-contacts entry: start loads recent users into the userlist of a standalone
 * OUBean and hands that bean to the OuView. When search is enabled, a second request also fills in
 * each user's sequenceid. That request finishes after onOuSelected has run, so sequenceid values
 * show up later on the beans already passed to the view, which are edited in place.
 */
package com.quaralia.app.widget.chooseperson.presenter;

import android.text.TextUtils;

import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChooseMainModule;
import com.google.gson.JsonObject;

import app.choose.contract.UserDataSource;
import app.choose.contract.OuView;
import app.choose.data.UserDataSourceImpl;
import app.core.util.ToastUtils;
import client.platform.core.callback.ResponseCallback;
import navbar.PageControl;

import java.util.List;
import java.util.Map;

public class ChooseMainModulePresenter implements IChooseMainModule.IPresenter {
    public final OuView view;
    public final UserDataSource model;
    public final PageControl pageControl;
    /**
     * Belongs to no department tree; it serves only as a container whose userlist holds the recent
     * contacts.
     */
    public final OUBean recentBean = new OUBean();

    public ChooseMainModulePresenter(PageControl pageControl, OuView view) {
        this.pageControl = pageControl;
        this.view = view;
        model = new UserDataSourceImpl();

    }

    @Override
    public void start() {
        requestRecentContact();
    }

    @Override
    public OUBean getRecentBean() {
        return recentBean;
    }

    private void requestRecentContact() {

        model.getRecentUsers(new ResponseCallback<List<UserBean>>() {
            @Override
            public void onResponse(List<UserBean> result) {
                if (result != null && !result.isEmpty()) {

                    // Appends without clearing, so each further call to start adds its results
                    // after those already held.
                    recentBean.userlist.addAll(result);
                }

                // Builds a ";"-terminated list such as "U1;U2;" from the users that have a
                // userguid; the request is skipped when none do.
                StringBuilder userguids = new StringBuilder();
                if (view.getConfig().isShowSearch()) {
                    for (UserBean bean : recentBean.userlist) {
                        if (!TextUtils.isEmpty(bean.userguid)) {
                            userguids.append(bean.userguid).append(";");
                        }
                    }
                    if (!TextUtils.isEmpty(userguids)) {
                        requestSequenceId(userguids.toString());
                    }
                }

                view.onOuSelected(recentBean);
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject result) {
                ToastUtils.showLongToast(msg);
                // The view still receives the bean on failure, with whatever users it already
                // held.
                view.onOuSelected(recentBean);
            }
        });
    }

    private void requestSequenceId(String userguids) {
        model.getUserInfoMaps(pageControl.getContext(), userguids, new ResponseCallback<List<Map<String, String>>>() {
            @Override
            public void onResponse(List<Map<String, String>> result) {

                if (result != null && result.size() > 0) {
                    for (Map<String, String> obj : result) {
                        // Each returned map goes to the first user with the same userguid; because
                        // of the break, a second user with that guid is not updated.
                        for (UserBean bean : recentBean.userlist) {
                            if (TextUtils.equals(bean.userguid, obj.get("userguid"))) {
                                bean.sequenceid = obj.get("sequenceid");
                                break;
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject result) {
                ToastUtils.showLongToast(msg);
            }
        });
    }
}
