/*
 * Hosts the region tab: a child web page from the "ejs_region_tab_url" config value inside
 * fl_region_page, with the nav bar hidden. Unlike the other tabs, the check for an existing child
 * sits in onActivityCreated, not in addWebFragment. The only event handled is code 4097 addressed
 * to "/fragment/region", which sets the status-bar text colour. EventBus registration lasts from
 * onActivityCreated until onDestroyView.
 */
package app.tabs;

import androidx.fragment.app.FragmentTransaction;

import android.os.Bundle;
import android.text.TextUtils;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;

import app.helper.AppConfig;
import lib.frame.core.event.EventMessage;
import app.core.util.StringUtils;
import app.frame.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe:地区碎片
 */
@Route(path = "/fragment/region")
public class RegionTabFragment extends BaseFragment {
    public EjsWebFragment webFragment;

    /**
     * This always adds a new child, so callers must first check the container, as
     * onActivityCreated does.
     */
    public final void addWebFragment() {

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        webFragment = EjsWebFragment.newInstance4(new EJSBean(AppConfig.getString("ejs_region_tab_url")));
        ft.add(R.id.fl_region_page, webFragment);
        ft.commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 把对应的内部布局设到fragment中去
        setLayout(R.layout.bzt_region_fragment);
        pageControl.getNavBar().hide();
        EventBus.getDefault().register(this);

        // A child already in fl_region_page is reused, and a new one is built only when none is
        // found.
        if (getChildFragmentManager().findFragmentById(R.id.fl_region_page) instanceof EjsWebFragment) {
            webFragment = (EjsWebFragment) getChildFragmentManager().findFragmentById(R.id.fl_region_page);
        } else {
            addWebFragment();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage event) {
        if (4097 == event.code) {
            // 切换到本页面时按参数设置状态栏文字颜色
            if (event.data != null && TextUtils.equals(String.valueOf(event.data.get("android")), "/fragment/region")) {
                // Any non-zero parsed "bartxtcolor" gives dark text. For example "1" gives true,
                // while "0" or the fallback 0 gives false.
                pageControl.setStatusBarFontDark(StringUtils.toIntWithDefault(event.data.get("bartxtcolor"), 0) != 0);
            }
        }
    }

}
