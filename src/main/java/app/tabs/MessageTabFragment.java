/*
 * Hosts the message tab: a child web page, loaded from the "ejs_message_tab_url" config value,
 * placed in fl_message_page with the nav bar hidden. onActivityCreated sets the layout, registers
 * on EventBus, then attaches or reuses the child, and onDestroyView unregisters. Events are
 * handled on the main thread. Code 4097 sent to "/fragment/message" sets the status-bar text
 * colour. Code 1114116 reloads the child's web view.
 */
package app.tabs;

import androidx.fragment.app.Fragment;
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
import navbar.PageControl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe:消息碎片
 */
@Route(path = "/fragment/message")
public class MessageTabFragment extends BaseFragment {
    public EjsWebFragment webFragment;

    /**
     * Reuses a web child already in the container; otherwise builds a new child and stores it in
     * webFragment.
     */
    public final void addWebFragment() {

        // A child the fragment manager has restored into the container is reused, so running this
        // again does not stack a second page.
        Fragment existing = getChildFragmentManager().findFragmentById(R.id.fl_message_page);
        if (existing instanceof EjsWebFragment) {
            webFragment = (EjsWebFragment) existing;
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        webFragment = EjsWebFragment.newInstance4(new EJSBean(AppConfig.getString("ejs_message_tab_url")));
        ft.add(R.id.fl_message_page, webFragment);
        // commit only schedules the transaction, so webFragment is set at once but its web view
        // exists only after the child runs onActivityCreated.
        ft.commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 把对应的内部布局设到fragment中去
        setLayout(R.layout.bzt_message_fragment);
        pageControl.getNavBar().hide();
        EventBus.getDefault().register(this);

        // This runs after setLayout, so the container layout is in place before the child is
        // added.
        addWebFragment();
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
            if (event.data != null && TextUtils.equals(String.valueOf(event.data.get("android")), "/fragment/message")) {
                // Any non-zero parsed value selects dark text. For example "1" gives true and "0"
                // gives false, with 0 also passed as the fallback.
                pageControl.setStatusBarFontDark(StringUtils.toIntWithDefault(event.data.get("bartxtcolor"), 0) != 0);
            }
        } else if (1114116 == event.code) {
            // Reloads whatever page the child's web view currently shows.
            webFragment.webView3.reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume is passed on to the page control only when one is set.
        PageControl control = this.pageControl;
        if (control != null) {
            control.onResume();
        }
    }
}
