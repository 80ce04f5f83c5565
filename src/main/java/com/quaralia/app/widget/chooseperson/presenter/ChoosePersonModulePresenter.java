/*
 * Drives the department browser: it picks a root department by type, loads each department's child
 * departments and users, and keeps the path of shown departments in parentOUList. Type 1 uses a
 * sentinel root sent as an empty ouguid. Type 2 uses the signed-in user's department from
 * AppSession. Type 3 shows the rootBean given through setRootBean without any request. Each load
 * copies its results into the OUBean passed in, then calls showOuPath with that node and the path.
 */
package com.quaralia.app.widget.chooseperson.presenter;

import android.text.TextUtils;

import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePersonModule;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.JsonObject;

import app.choose.contract.ChooseConfig;
import app.choose.contract.OuDataSource;
import app.choose.contract.OuListView;
import app.choose.data.OuDataSourceImpl;
import app.core.util.AppSession;
import client.platform.core.callback.ResponseCallback;
import navbar.PageControl;

import java.util.ArrayList;
import java.util.List;

public class ChoosePersonModulePresenter implements IChoosePersonModule.IPresenter {
    /**
     * Sentinel ouguid for the type 1 root; requestOUBeanData sends it as an empty ouguid.
     */
    public final static String ROOT_BEAN_GUID = "root_bean_guid";
    public final OuListView view;
    public final PageControl pageControl;
    public final List<OUBean> parentOUList = new ArrayList<>();
    public OUBean rootBean = new OUBean();
    public int type = 1;
    public final OuDataSource model;

    public ChoosePersonModulePresenter(OuListView view, PageControl pageControl) {
        this.view = view;
        this.pageControl = pageControl;
        model = new OuDataSourceImpl(pageControl.getContext());
    }

    /**
     * 启动函数
     */
    @Override
    public void start() {
        if (type == 3) {
            parentOUList.add(rootBean);
            view.showOuPath(rootBean, parentOUList);
        } else {
            if (type == 2) {
                rootBean.ouguid = AppSession.getInstance().getUserInfo().optString("ouguid");
                rootBean.ouname = AppSession.getInstance().getUserInfo().optString("ouname");
            } else {
                rootBean.ouguid = ROOT_BEAN_GUID;
            }
            //查询根单位下部门的数据
            ChooseConfig config = view.getConfig();
            boolean shouldRequest = true;
            // In single-choice mode the root is set up but the first request is skipped; a null
            // config still sends the request.
            if (config != null && config.isSingleChoice()) {
                shouldRequest = false;
            }
            if (shouldRequest) {
                requestOUBeanData(rootBean);
            }

        }
    }

    @Override
    public OUBean getRootBean() {
        return rootBean;
    }

    @Override
    public void setRootBean(OUBean ou) {
        rootBean = ou;
    }

    @Override
    public void setType(int type) {
        // Out-of-range values fall back to 1: setType(5) and setType(0) both give type 1.
        if (type > 3 || type < 1) {
            type = 1;
        }
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public List<OUBean> getParentOUList() {
        return parentOUList;
    }


    /**
     * 获取请求该部门的数据集合 下级部门或者人员
     */
    @Override
    public void requestOUBeanData(final OUBean ou) {
        String ouguid = TextUtils.equals(ou.ouguid, ROOT_BEAN_GUID) ? "" : ou.ouguid;
        model.getOuAndUsers(1, ouguid, new ResponseCallback<OUBean>() {
            @Override
            public void onResponse(OUBean result) {
                if (result != null) {
                    // Lists are replaced only when the response has entries, so an empty result
                    // keeps what the node already held.
                    if (result.userlist.size() > 0) {
                        ou.userlist.clear();
                        ou.userlist.addAll(result.userlist);
                    }
                    if (result.oulist.size() > 0) {
                        ou.oulist.clear();
                        ou.oulist.addAll(result.oulist);
                    }
                }

                // If the last path entry equals ou (same ouguid and, when both are named, the same
                // name), it is removed before ou is appended, so reloading the current department
                // does not add it twice.
                if (parentOUList.size() > 0) {
                    OUBean bean = parentOUList.get(parentOUList.size() - 1);
                    if (bean.equals(ou)) {
                        parentOUList.remove(bean);
                    }
                }

                parentOUList.add(ou);
                // Only a first path entry with no name gets one, taken from R.string.org_topou.
                if (parentOUList.size() == 1 && TextUtils.isEmpty(ou.ouname)) {
                    ou.ouname = pageControl.getContext().getString(R.string.org_topou);
                }
                view.showOuPath(ou, parentOUList);
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject result) {
                // On failure the path is left unchanged and the list is only refreshed.
                view.refreshList();
            }
        });
    }
}
