/*
 * Pager adapter that builds every tab's fragment up front in its constructor. The fragments list
 * runs parallel to tabs. Type "0" routes to a native page, "1" opens an H5 page, and "2" opens a
 * mini-H5 page with tab-guid templating. Any other type, or a failed route, gets a status page.
 * getItem then only returns the prebuilt fragment at that position.
 */
package app.tab.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.core.util.ToastUtils;
import ejs.midevik.page.Epth5UrlFragment;
import app.ejs.fragment.EjsFragment;
import app.home.ui.StatusPageFragment;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.core.PageRouter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TabPagerAdapter extends FragmentPagerAdapter {
    public List<TabsBean> tabs;
    /**
     * Same length and order as tabs, since loadFragments adds exactly one fragment per tab.
     */
    public List<Fragment> fragments;


    public TabPagerAdapter(FragmentManager fragmentManager, List<TabsBean> tabs) {
        super(fragmentManager);
        this.tabs = tabs;
        this.fragments = new ArrayList<>();
        loadFragments();
    }

    /**
     * Appends rather than replaces, so calling it again after construction would add duplicate
     * entries. TextUtils.equals accepts a null type, which then matches no branch and falls
     * through to the status page.
     */
    public void loadFragments() {
        for (TabsBean bean : tabs) {
            Fragment fragment = null;
            if (TextUtils.equals(bean.type, "0")) {
                try {
                    fragment = (Fragment) PageRouter.getsInstance().build(bean.android)
                            .withString("tabguid", bean.tabguid)
                            .navigation();
                } catch (Exception e) {
                    // The exception is only printed; fragment stays null and the status page is
                    // used instead.
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(bean.type, "1")) {
                EJSBean ejsBean = new EJSBean(bean.h5);
                ejsBean.h5appguid = bean.applicationguid;
                fragment = EjsFragment.newInstanceHideBack(ejsBean, true);
            } else if (TextUtils.equals(bean.type, "2")) {
                EJSBean ejsBean = new EJSBean(bean.minih5);
                ejsBean.pageStyle = -1;
                registerTemplateParams(ejsBean, bean);
                fragment = Epth5UrlFragment.newInstance5(ejsBean);
            }
            // This fallback keeps fragment positions aligned with tab positions.
            if (fragment == null) {
                fragment = createStatusFragment(bean.tabguid);
            }
            fragments.add(fragment);
        }
    }

    /**
     * 根据tabid创建状态页
     */
    public Fragment createStatusFragment(String tabguid) {
        Fragment fragment = (Fragment) PageRouter.getsInstance().build("/fragment/mainstatus")
                .withString("tabguid", tabguid)
                .withInt("status", 3)
                .navigation();
        // The click toast is attached only when the route returns a StatusPageFragment; any other
        // result is returned unchanged.
        if (fragment instanceof StatusPageFragment) {
            ((StatusPageFragment) fragment).setClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    ToastUtils.showLongToast(FrmApplication.getInstance().getString(R.string.main_router_error));
                }
            });
        }
        return fragment;
    }


    public void registerTemplateParams(EJSBean ejsBean, TabsBean bean) {
        // String.replace substitutes every occurrence; e.g. "list?id={{tabguid}}" with tabguid
        // "t1" becomes "list?id=t1", and parameters without the placeholder pass through
        // unchanged.
        ejsBean.registerTemplateParamsFunc(param -> {
            if (param.contains("{{tabguid}}")) {
                return param.replace("{{tabguid}}", bean.tabguid);
            } else {
                return param;
            }
        });
    }


    @Override
    public int getCount() {
        // Matches fragments.size() because one fragment was created per tab.
        return tabs.size();
    }


    @Override
    public @NotNull
    Fragment getItem(int i) {
        return fragments.get(i);

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).name;
    }

}
