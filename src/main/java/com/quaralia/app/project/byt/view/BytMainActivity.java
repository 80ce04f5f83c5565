/*
 * Main tabbed screen. onCreate inflates the layout and builds the presenter with this activity as
 * its listener. It then loads the tab list, choosing a default index, and passes both to the
 * presenter; start calls back onTabsUpdated. With no tabs, that callback shows a routed status
 * fragment. Otherwise it fills the ViewPager and, with two or more tabs, a bottom tab bar.
 * Listeners keep the pager and the tab bar selection in step. The activity also asks for audio
 * permissions, passes scan results on for handling, and makes back close an open card container
 * before finishing.
 */
package com.quaralia.app.project.byt.view;

import androidx.fragment.app.FragmentTransaction;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.project.byt.impl.IBytMain;
import com.quaralia.app.project.byt.presenter.BytMainPresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.scan.ScanCaptureActivity;

import app.tab.adapter.MainTabBar;
import app.tab.adapter.TabPagerAdapter;
import app.tab.contract.TabSelectionListener;
import app.helper.PageNavigator;
import app.cert.jsbridge.AppHelper;
import app.ui.binding.MainActivityBinding;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/activity/bytmainActivity")
public class BytMainActivity extends FrmBaseActivity implements TabSelectionListener {
    public int currentIndex = 0;
    public MainActivityBinding binding;
    public MainTabBar tabHelper;
    public IBytMain.IPresenter presenter;
    /**
     * Checked in requestPermissions at startup; only the entries not yet granted are asked for.
     */
    public String[] permissions = new String[]{Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO};
    public List<String> deniedPermissions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
//        加载父类的OnCreate
        super.onCreate(savedInstanceState);
        pageControl.setTitleBarEnabled(false);
//        添加Binding
        binding = MainActivityBinding.inflate(getLayoutInflater());
//        设置视图
        setLayout(binding.getRoot());
        getWindow().setBackgroundDrawable(null);
//        设置各个组件
        initView();
//        初始化主页面数据
        presenter = new BytMainPresenter(this, pageControl, this);
//        加载数据
        presenter.setPageList(loadTabs(), currentIndex);
        // The presenter's view is this activity, so this calls onTabsUpdated right away with the
        // stored tabs and index.
        presenter.start();
        requestPermissions();
    }
//    权限请求
    public void requestPermissions() {
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        // Nothing is requested when every permission is already granted.
        if (deniedPermissions.size() > 0) {
            String[] deniedPermissionsArray = new String[deniedPermissions.size()];
            for (int i = 0; i < deniedPermissions.size(); i++) {
                deniedPermissionsArray[i] = deniedPermissions.get(i);
            }
            // Request code 2 marks this request in the permission result callback.
            androidx.core.app.ActivityCompat.requestPermissions(this, deniedPermissionsArray, 2);
        }
    }

    //    Tab管理器
    public static MainTabBar getTabHelper(BytMainActivity mainActivity) {
        // Stays null until setupTabLayout runs, which happens only when there are at least two
        // tabs.
        return mainActivity.tabHelper;
    }

    @Override
    public boolean enableSlidClose() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        binding.cardViewBigCardContainerRoot.cancelAnimations();
        if (null != presenter) {
            presenter.onDestroy();
        }
    }

    public void initView() {
        pageControl.getTitleBar().hide();
//        禁止ViewPager滑动
        binding.vp.setCanSlide(false);
        // Swiping is off, so page changes come from setCurrentItem calls. The null check covers
        // the single-tab case, where there is no tab bar.
        binding.vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (getTabHelper(BytMainActivity.this) != null) {
                    getTabHelper(BytMainActivity.this).updateSelection(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onTabsUpdated(List<TabsBean> tabs, int currentIndex) {
        // A null or empty list shows a status fragment built by the router with status 1 in
        // fl_status. The pager and tab bar are then left unset.
        if (tabs == null || tabs.size() <= 0) {
            Fragment fragment = (Fragment) PageRouter.getsInstance().build("/fragment/mainstatus").withInt("status", 1).navigation();
//            FragmentTransaction
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.add(R.id.fl_status, fragment);
            findViewById(R.id.fl_status).setVisibility(View.VISIBLE);
            beginTransaction.commit();
        } else {
            // Keeps every page alive off screen. For example, 4 tabs give a limit of 3, so all
            // four pages stay created.
            binding.vp.setOffscreenPageLimit(tabs.size() - 1);
            setupViewPager(tabs, currentIndex);
            // A single tab gets no bottom bar; llBottom is only made visible in setupTabLayout.
            if (tabs.size() > 1) {
                setupTabLayout(tabs, currentIndex);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ScanCaptureActivity.REQUEST_CODE) {
            // Only a successful scan is passed on, with the scanned text and the flag true.
            if (resultCode == RESULT_OK) {
                String code = data.getStringExtra(ScanCaptureActivity.SCAN_RESULT);
                PageNavigator.getInstance().handleScanResultWithFlag(pageControl.getContext(), code, true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only hides a showing card container. Only when it is hidden does
        // back reset the parameters through AppHelper and finish the activity.
        if (binding.cardViewBigCardContainerRoot.getShowing()) {
            binding.cardViewBigCardContainerRoot.playHideAnimation();
        } else {
            AppHelper.initBztParams();
            finish();
        }
    }

    public final List<TabsBean> loadTabs() {
        List<TabsBean> tabList = presenter.getTabsBean();
        // A null list is returned unchanged, and onTabsUpdated then shows the status fragment.
        if (tabList != null) {
            boolean isdefault = false;
            for (int i = 0; i < tabList.size(); i++) {
                // The first tab with ismaindefault 1 wins, and isdefault stops later matches.
                // Flags [0,1,1] give index 1. With no match, currentIndex keeps its earlier value,
                // 0 at first.
                if (tabList.get(i).ismaindefault == 1 && !isdefault) {
                    currentIndex = i;
                    isdefault = true;
                }
            }
        }
        return tabList;
    }

    public final void setupViewPager(List<TabsBean> tabs, int currentIndex) {
        int index = 0;
        // An out-of-range index falls back to 0. For example, 3 tabs with index 5 open page 0.
        if (currentIndex >= 0 && currentIndex <= tabs.size() - 1) {
            index = currentIndex;
        }
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabs);
        binding.vp.setAdapter(adapter);
        // false switches pages without the smooth scroll animation.
        binding.vp.setCurrentItem(index, false);
    }

    public final void setupTabLayout(List<TabsBean> tabs, int currentIndex) {
        binding.llBottom.setVisibility(View.VISIBLE);
        tabHelper = new MainTabBar(getContext());
        tabHelper.setTabs(tabs);
        // A tab click changes the page, and the page change listener then calls updateSelection.
        tabHelper.setup(binding.llBottom, tabs, index -> {
            binding.vp.setCurrentItem(index, false);
        });
        // Sets the first highlight to the index the pager was given.
        tabHelper.updateSelection(currentIndex);
    }
}
