/*
 * Hosts the "mine" tab: a child web page from the "ejs_mine_tab_url" config value inside
 * fl_home_page, with the nav bar hidden. The layout comes from a MineFragmentBinding whose root
 * becomes the page view. onActivityCreated installs that layout, registers on EventBus, attaches
 * or reuses the child, then calls initViews. The only event handled is code 4097 addressed to
 * "/fragment/mine", which sets the status-bar text colour. Registration ends in onDestroyView.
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
import app.ui.binding.MineFragmentBinding;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe:我的碎片
 */
@Route(path = "/fragment/mine")
public class MineTabFragment extends BaseFragment {
    public EjsWebFragment webFragment;
    public MineFragmentBinding binding;

    /**
     * Puts the web page into fl_home_page; an instance already in the container is reused.
     */
    public final void addWebFragment() {
        // A child already in the container, such as one restored by the fragment manager, is
        // reused instead of adding another page.
        if (getChildFragmentManager().findFragmentById(R.id.fl_home_page) instanceof EjsWebFragment) {
            webFragment = (EjsWebFragment) getChildFragmentManager().findFragmentById(R.id.fl_home_page);
            return;
        }

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        webFragment = EjsWebFragment.newInstance4(new EJSBean(AppConfig.getString("ejs_mine_tab_url")));
        ft.add(R.id.fl_home_page, webFragment);
        ft.commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 把对应的内部布局设到fragment中去
        binding = MineFragmentBinding.inflate(getLayoutInflater());
        // The binding's root is installed before addWebFragment runs, so the container is set up
        // first.
        setLayoutView(binding.getRoot());
        pageControl.getNavBar().hide();
        EventBus.getDefault().register(this);

        addWebFragment();
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the register call in onActivityCreated, so a page whose view is
        // destroyed stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage event) {
        if (4097 == event.code) {
            // 切换到本页面时按参数设置状态栏文字颜色
            if (event.data != null && TextUtils.equals(String.valueOf(event.data.get("android")), "/fragment/mine")) {
                // Any non-zero parsed "bartxtcolor" gives dark text. For example "1" gives true,
                // while "0" or the fallback 0 gives false.
                pageControl.setStatusBarFontDark(StringUtils.toIntWithDefault(event.data.get("bartxtcolor"), 0) != 0);
            }
        }
    }

    public final void initViews() {

    }
}
