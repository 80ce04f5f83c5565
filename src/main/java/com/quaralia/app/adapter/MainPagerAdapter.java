/*
 * Builds one fragment per tab and serves them to the pager. Type 0 tabs are routed through
 * PageRouter by their android path, type 1 open an H5 page, and type 2 open a mini H5 page whose
 * template params fill in the tab guid. Any tab that yields no fragment gets a status page whose
 * click shows an error toast. getItem indexes fragments while getCount measures tabs, so both
 * lists must stay the same length; setTabs rebuilds them together after removing the old
 * fragments.
 */
package com.quaralia.app.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quaralia.app.bean.TabsBean;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.ejs.api.StorageApi;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.core.PageRouter;

import app.core.util.ToastUtils;
import ejs.midevik.page.Epth5UrlFragment;
import app.ejs.fragment.EjsFragment;
import app.home.ui.StatusPageFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面适配器
 *
 */

public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * Parallel to tabs: entry i is the page for tab i.
     */
    public List<Fragment> fragments;
    public List<TabsBean> tabs;
    public FragmentManager fragmentManager;

    public MainPagerAdapter(FragmentManager fm, List<TabsBean> tabs) {
        super(fm);
        this.tabs = tabs;
        this.fragments = new ArrayList<>();
        this.fragmentManager = fm;
        initFragments();
    }

    public void initFragments() {
        for (TabsBean tabsBean : tabs) {
            Fragment fragment = null;
            if (TextUtils.equals(tabsBean.type, "0")) {
                try {
                    // If obj is not Serializable the cast throws. The catch below then leaves
                    // fragment null, so the status page is used.
                    // The main window's mine tab (/fragment/mainsetting) offers sign-out; the BYT
                    // region's tabs (TabPagerAdapter) do not.
                    fragment = (Fragment) PageRouter.getsInstance().build(tabsBean.android).withString("tabguid", tabsBean.tabguid).withSerializable("obj", (Serializable) tabsBean.obj)
                            .withBoolean("show_logout", true).navigation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(tabsBean.type, "1")) {
                // Type 1 pages carry the tab's applicationguid as h5appguid.
                EJSBean ejsBean = new EJSBean(tabsBean.h5);
                ejsBean.h5appguid = tabsBean.applicationguid;
                fragment = EjsFragment.newInstanceHideBack(ejsBean, true);
            } else if (TextUtils.equals(tabsBean.type, "2")) {
                {
                    EJSBean ejsBean = new EJSBean(tabsBean.minih5);
                    //禁止动画
                    ejsBean.pageStyle = -1;
                    registerTemplateParams(ejsBean, tabsBean);
                    fragment = Epth5UrlFragment.newInstance5(ejsBean);
                }
            }
            if (fragment == null) {
                fragment = createStatusFragment(tabsBean.tabguid);
            }
            fragments.add(fragment);
        }
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public Fragment createStatusFragment(String tabguid) {
        // A status 3 page for this tab. Only a StatusPageFragment gets the toast handler; any
        // other result is returned as is.
        Fragment fragment = (Fragment) PageRouter.getsInstance().build("/fragment/mainstatus").withString("tabguid", tabguid).withInt("status", 3).navigation();
        if (fragment instanceof StatusPageFragment) {
            ((StatusPageFragment)fragment).setClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    ToastUtils.showLongToast(FrmApplication.getInstance().getString(R.string.main_router_error));
                }
            });
        }
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).name;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is POSITION_NONE, so every notifyDataSetChanged makes the pager drop and re-add all
        // pages; setTabs depends on this to show the rebuilt fragments.
        return -2;
    }

    /**
     * Index of the first tab routed to the message fragment path, or -1 when there is none or tabs
     * is null.
     */
    public int getMessageTabIndex() {
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                String route = tabs.get(i).android;
                if ("/fragment/message".equals(route)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void registerTemplateParams(EJSBean ejsBean, TabsBean tabsBean) {
        ejsBean.registerTemplateParamsFunc(new StorageApi.Epth5PlatformParamTemplateFun() {
            @Override
            public String onGetEpth5PriParam(String key) {
                // Only keys containing the placeholder change, and every occurrence is replaced,
                // so "a?t={{tabguid}}" becomes "a?t=" followed by this tab's guid.
                if (key.contains("{{tabguid}}")) {
                    return key.replace("{{tabguid}}", tabsBean.tabguid);
                }
                return key;

            }
        });
    }

    public void setTabs(List<TabsBean> tabs) {
        this.tabs = tabs;
        // FragmentPagerAdapter finds already added fragments by a tag built from the position. The
        // old ones are therefore removed and the transaction executed at once; otherwise the pager
        // could reattach them in place of the new ones.
        if (fragments.size() > 0) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                transaction.remove(fragment);
            }
            transaction.commit();
            fragmentManager.executePendingTransactions();
        }

        fragments.clear();
        initFragments();

        notifyDataSetChanged();
    }
}
