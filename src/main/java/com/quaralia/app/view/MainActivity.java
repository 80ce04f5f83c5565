/*
 * Runs the main screen: a ViewPager of tab fragments that cannot be swiped, an optional bottom tab
 * bar, an optional token-mode web page, and the certificate key SDK's result callbacks. onCreate
 * inflates the binding, asks the presenter for the tab list, starts it, and then sets up the key
 * object. showTabList builds the pager and tab bar, and setupPagerAdapter and setupTabs keep the
 * pager page and the selected tab in step. initializeCallBack sets flags that a posted runnable
 * polls before it opens an authorization page for a received QR code. Certificate callbacks report
 * through the static Callback, which setCallback must set before any result arrives. EventBus
 * messages switch tabs, show push notifications, or rebuild the tab set.
 */
package com.quaralia.app.view;

import androidx.fragment.app.FragmentTransaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.UserCert;
import com.renlelio.mkey.sof.factory.MKeyFactory;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.mkey.MKeyWithPin;
import com.quaralia.app.adapter.MainPagerAdapter;
import com.quaralia.app.adapter.MainTabAdapter;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.impl.IMain;
import com.quaralia.app.presenter.MainPresenter;
import com.quaralia.app.widget.card.BigCardView;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.ui.binding.MainActivityBinding;
import app.contract.TabsView;
import app.tabs.MessageTabFragment;
import app.tabs.MineTabFragment;
import app.tabs.RegionTabFragment;
import app.helper.PushNavigator;
import app.helper.DeviceReporter;
import app.cert.jsbridge.AppHelper;
import app.cert.jsbridge.ZipFileUtil;
import app.cert.jsbridge.CertSessionHolder;
import app.cert.jsbridge.ValueHolder;
import app.core.util.AppSession;
import app.core.util.AppUtils;
import app.core.util.LogUtils;
import app.ejs.fragment.EjsFragment;
import app.core.context.AppContext;
import app.core.config.ConfigManager;
import lib.frame.core.config.CurrentUser;
import lib.frame.core.event.EventMessage;
import app.framework.core.util.device.IntentUtil;
import lib.frame.core.util.system.NotificationHelper;
import app.core.file.FileUtils;
import lib.frame.security.HashUtil;
import lib.frame.ui.widget.dialog.DialogHelper;
import app.core.util.ToastUtils;
import midevik.applet.host.AppletActivityManager;
import midevik.applet.host.AppletLauncher;
import midevik.applet.host.FloatWindowManager;
import app.common.ErrorCode;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with PageRouter under this path, so other screens reach it by route, not by class.
 * The activity itself is the listener for every certificate result interface it implements.
 */
@Route(path = "/activity/mainActivity")
public class MainActivity extends FrmBaseActivity implements TabsView, InitializeCallBack, ApplyEnterpriseCertCallBack,
        UpdateCertCallBack, DelayCertCallBack, ReApplyEnterpriseCertCallBack, ApplyUserCertCallBack, ReApplyUserCertCallBack {
    public static Activity currentActivity;
    public MainActivityBinding binding;
    public MKeyWithPin mKeyWithPin;

    public IMain.IPresenter presenter;
    public MainPagerAdapter pagerAdapter;
    /**
     * Index of the first tab whose ismaindefault is 1, written only by loadTabs. It stays at its
     * earlier value when no tab is flagged.
     */
    public int mainTabIndex = 0;
    public MainTabAdapter tabAdapter;

    /**
     * Created lazily on the main thread by the QR handler. onDestroy drops every pending runnable
     * on it and nulls it, which ends any polling loop.
     */
    public Handler appHandle = null;
    /**
     * Static, so it is shared by all instances. Every certificate callback calls it without a null
     * check, so setCallback must run before the SDK reports a result.
     */
    public static Callback callback;
    /** The PIN of the last certificate call, kept in memory only; savePinCache hashes and clears it. */
    public static String temporaryPin = "";
    /**
     * initFinished becomes true once initializeCallBack runs, whatever the outcome. initSuccess
     * becomes true only on SAR_OK. The QR polling runnable reads both.
     */
    public Boolean initSuccess = false;
    public boolean initFinished = false;

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    /**
     * Static accessor used by the anonymous page listener. tabAdapter is null when only one tab
     * exists, so callers must check the result.
     */
    public static MainTabAdapter getTabAdapter(MainActivity activity) {
        return activity.tabAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;

        pageControl.setSwipeBackEnabled(false);

        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus throws if the same subscriber registers twice, hence the guard.
            EventBus.getDefault().register(this);
        }

        // 启动初始化
        binding = MainActivityBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        getWindow().setBackgroundDrawable(null);

        // Runs before the presenter is created, so the page listener is already attached when
        // pages are first set.
        initView();

        AppSession.getInstance().setTokenTime(getTaskId());

        // 底部导航（Tabs）以及对应的视图页
        presenter = new MainPresenter(this, pageControl, this);
        // Java evaluates arguments left to right, so loadTabs() updates mainTabIndex before it is
        // read. With default flags [0,1,1], the presenter gets index 1.
        presenter.setPageList(loadTabs(), mainTabIndex);
        presenter.start();

        initMKey();

        // Added after the tabs are set up, into its own fl_sso container.
        addSsoFragment();
        PushNavigator.openPendingPush(this);

        DeviceReporter.reportDevice("0");
    }

    //处理认证首页
    public final void addSsoFragment() {
        // TextUtils.equals accepts null, so a missing auth mode just skips this. Both token mode
        // and a non-empty URL are needed, otherwise fl_sso stays empty.
        if (TextUtils.equals("token", AppSession.getInstance().getMobileAuthMode()) && !TextUtils.isEmpty(AppSession.getInstance().getMobileAuthUrl())) {
            EJSBean bean = new EJSBean();
            bean.pageUrl = AppSession.getInstance().getMobileAuthUrl();
            EjsFragment fragment = EjsFragment.newInstance(bean);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_sso, fragment);
            transaction.commit();
        }
    }

    public void initView() {
        //隐藏mTBar
        pageControl.getNavBar().hide();
        //禁止滑动
        binding.vp.setCanSlide(false);
        //PagerAdapter的回调
        binding.vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Also fires for programmatic setCurrentItem calls, which is how tab clicks and
            // tab-change messages get the bar highlight updated.
            @Override
            public void onPageSelected(int position) {
                // 同步底部Tab的选中状态
                if (MainActivity.getTabAdapter(MainActivity.this) != null) {
                    MainActivity.getTabAdapter(MainActivity.this).selectTab(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The key object is fetched and initialized on every call, including again after a permission
     * grant. The account name passed in is the MD5 hex of the userguid, not the raw value.
     */
    public final void initMKey() {
        mKeyWithPin = MKeyFactory.getMKeyWithPinInstance();
        String userguid = AppSession.getInstance().getUserInfo().optString("userguid");
        // The sign input joins the business number, the MD5 of the userguid and the business key
        // in this order. Its SHA-1 hex is then passed to initialize as the signature.
        String hexTime = "busiNo=" + ConfigManager.get("businessno") + "&businessUserName=" + md5(userguid) + "&key=" + ConfigManager.get("businesskey");
        String signInit = AppHelper.sha1Hex(hexTime);
        mKeyWithPin.setContext(getContext()).initialize(md5(userguid), ConfigManager.get("businessno"), signInit);
        // 获取证书列表并拼接证书序列号
        UserCert userCert = mKeyWithPin.setContext(getContext()).getUserList();
        if (userCert != null) {
            String serialList = "";
            // Each serial gets a trailing comma, so serials S1 and S2 give "S1,S2,". The string
            // stays local to this block.
            for (int i = 0; i < userCert.getCertList().size(); i++) {
                serialList += ((CertInfo) userCert.getCertList().get(i)).getSerial() + ",";
            }
        }
    }

    //监听手机授权事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ValueHolder valueHolder) {
        // A user who is not logged in goes to the login route, and this activity finishes instead
        // of handling the code.
        if (AppSession.getInstance().isLogin()) {
            JSONObject json = null;
            try {
                json = new JSONObject(valueHolder.value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Malformed JSON leaves json null, so nothing is scheduled.
            if (json == null) {
                return;
            }
            // optString returns an empty string for a missing key, so the URL then ends in
            // "qrcodeId=".
            String qrcodeid = json.optString("qrcodeid");
            if (appHandle == null) {
                appHandle = new Handler();
            }
            // Polls the init flags: the first check runs 1 s after receipt, then every 2 s. If
            // init succeeds at 3.5 s, the checks fall at 1, 3 and 5 s, and the page opens at 5 s.
            // A failed init stops the loop silently.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (initSuccess) {
                        EJSWebLoader.go(MainActivity.this.getActivity(), ConfigManager.get("urlscheme_transition_url") + "?qrcodeId=" + qrcodeid);
                    } else if (initFinished) {
                        return;
                    } else {
                        // If initialize never reports back, the loop keeps re-posting until
                        // onDestroy clears the handler.
                        appHandle.postDelayed(this, 2000);
                    }
                }
            };
            appHandle.postDelayed(runnable, 1000);
        } else {
            PageRouter.getsInstance().build("/activity/bztNewLogin").navigation();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppSession.getInstance().setPrivacyAccepted(false);
        if (appHandle != null) {
            // A null token removes every callback and message on this handler, including a
            // re-posted polling runnable.
            appHandle.removeCallbacksAndMessages(null);
            appHandle = null;
        }
        binding.cardViewBigCardContainerRoot.cancelAnimations();
        if (presenter != null) {
            presenter.onDestroy();
        }

        if (presenter != null) {
            presenter.onDestroy();
        }
        // Unregisters so EventBus no longer delivers to this destroyed instance.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Sets up the key again only when this result is for the request code IntentUtil uses and
        // the permission is now held.
        if (requestCode == IntentUtil.PERMISSION_REQUEST_CODE && IntentUtil.hasPermission(getContext(), IntentUtil.PERMISSION_NAME)) {
            initMKey();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A tab that starts the scanner from this activity (the bid-opening tab) gets the scanned code.
        if (requestCode == ScanCaptureActivity.REQUEST_CODE && pagerAdapter != null) {
            // Indexes the fragment list by the current pager position, so the list order must
            // match the page order.
            pagerAdapter.getFragments().get(binding.vp.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // When the big card is hidden, back opens the home screen instead of finishing, so this
        // activity stays alive in its task.
        if (binding.cardViewBigCardContainerRoot.getShowing()) {
            binding.cardViewBigCardContainerRoot.playHideAnimation();
        } else {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The whole block is skipped when ejs_isByt is "1" or change_portal_success holds any
        // value.
        if (!TextUtils.equals(ConfigManager.get("ejs_isByt"), "1") && TextUtils.isEmpty(ConfigManager.get("change_portal_success"))) {
            if (AppSession.getInstance().isLogin()) {
                presenter.appHotStart();
                // The session check round; its first end reports the shown tab, so it waits for tabs.
                if (pagerAdapter != null) {
                    presenter.checkUser();
                }
                PushNavigator.openPendingPush(getContext());
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                // Uses the application context, so the badge clear does not hold on to this
                // activity.
                AppHelper.clearBadge(getActivity().getApplicationContext());
            }
            presenter.getUnreadMessage();
        }
    }

    //是否第一次进入app,默认为true
    public boolean firstStart = true;

    @Override
    public void onStart() {
        super.onStart();
        // The tip dialog appears only on the first onStart of this instance. Later returns to the
        // screen do not show it again.
        if (firstStart) {
            presenter.showTipDialog();
            firstStart = false;
        }
        //展示全局悬浮框
        FloatWindowManager.loadFloats();
        FloatWindowManager.showFloatWindowIfNeeded();

        //展示内嵌H5小程序
        handleIntention();
    }

    /**
     * Returns true only when the stored intention parses to a URI bean and the applet is opened.
     * The stored value is cleared in every case.
     */
    public boolean handleIntention() {
        boolean bBeProcessed = false;
        String h5SchemaPath = "h5://" + ConfigManager.get("midevik_intention");

        Epth5UriBean uriBean = Epth5UriBean.parse(h5SchemaPath);
        if (uriBean != null) {
            bBeProcessed = true;
            AppletLauncher.openAppletBean(this, uriBean, true);
        }
        ConfigManager.put("midevik_intention", "");
        return bBeProcessed;
    }

    public final void setupPagerAdapter(List<TabsBean> tabsList, int currentItem) {
        // Any index outside the list falls back to the first page. With 3 tabs, 5 becomes 0 and -1
        // becomes 0.
        if (currentItem < 0 || currentItem > tabsList.size() - 1) {
            currentItem = 0;
        }

        // The adapter is built once. Later calls only replace its tabs, so the ViewPager keeps the
        // same adapter.
        if (pagerAdapter == null) {
            pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), tabsList);
            binding.vp.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.setTabs(tabsList);
        }
        binding.vp.setCurrentItem(currentItem, false);
    }

    /**
     * A new MainTabAdapter replaces any earlier one on each call. Its tabs are laid out into
     * llBottom, which is made visible first.
     */
    public final void setupTabs(final List<TabsBean> tabsList, int currentItem) {
        binding.llBottom.setVisibility(View.VISIBLE);
        tabAdapter = new MainTabAdapter(getContext());

        tabAdapter.setTabs(tabsList);
        tabAdapter.setup(binding.llBottom, tabsList, new MainTabAdapter.OnClickTabListener() {
            // Posted below when the message tab is clicked. This class's own subscriber does not
            // handle this code, so it goes on to the presenter.
            public static final int CLICK_ACTION_MSG = 1114116;

            @Override
            public void onTabClick(int index) {
                // Uses the pager's fragment list at the clicked index, so the tab order and the
                // page order must match.
                Fragment fr = pagerAdapter.getFragments().get(index);
                if (fr instanceof RegionTabFragment) {
                    RegionTabFragment regionFragment = (RegionTabFragment) fr;
                    if (regionFragment.webFragment != null) {
                        regionFragment.webFragment.useSoftwareLayer();
                    }
                } else if (fr instanceof MessageTabFragment) {
                    MessageTabFragment msgFragment = (MessageTabFragment) fr;
                    EventBus.getDefault().post(new EventMessage(CLICK_ACTION_MSG));
                    if (msgFragment.webFragment != null) {
                        msgFragment.webFragment.useSoftwareLayer();
                    }
                } else if (fr instanceof MineTabFragment) {
                    MineTabFragment mineFragment = (MineTabFragment) fr;
                    if (mineFragment.webFragment != null) {
                        mineFragment.webFragment.useSoftwareLayer();
                    }
                }

                TabsBean curtab = tabsList.get(index);
                // The data carries the clicked tab's bar text color and its android field, and
                // mainmodule is 1 only for the first tab. This message has no changetab key, so
                // this class's subscriber hands it to the presenter rather than switching tabs.
                EventMessage msg = new EventMessage(4097);
                Map<String, Object> data = new HashMap<>();
                data.put("bartxtcolor", curtab.bartxtcolor);
                data.put("android", curtab.android);
                data.put("mainmodule", index == 0 ? 1 : 0);
                msg.data = data;
                EventBus.getDefault().post(msg);
                // This fires onPageSelected, which calls selectTab on this adapter for the same
                // index.
                binding.vp.setCurrentItem(index, false);
                if (!TextUtils.equals(ConfigManager.get("ejs_isByt"), "1")) {
                    presenter.getUnreadMessage();
                }

            }
        });
        tabAdapter.selectTab(currentItem);
    }

    /**
     * Returns the presenter's list unchanged; only mainTabIndex is updated. A null list returns
     * null and leaves the index as it was.
     */
    public final List<TabsBean> loadTabs() {
        List<TabsBean> tabList = presenter.getTabsBean();
        if (tabList != null) {
            int index = 0;
            boolean foundMainTab = false;
            for (TabsBean tabsBean : tabList) {
                if (tabsBean.ismaindefault == 1) {
                    //只保存首个默认选中的tab
                    if (!foundMainTab) {
                        mainTabIndex = index;
                        foundMainTab = true;
                    }
                }
                index++;
            }
        }
        return tabList;
    }

    public BigCardView getBigCardView() {
        return binding.cardViewBigCardContainerRoot;
    }

    public IMain.IPresenter getPresenter() {
        return presenter;
    }

    @Override
    public boolean enableSlidClose() {
        return false;
    }

    @Override
    public void showTabList(List<TabsBean> tabsBeans, int defaultTab) {
        if (tabsBeans != null && tabsBeans.size() > 0) {
            // Keeps every tab page alive; with 4 tabs the limit is 3, so switching tabs does not
            // recreate the fragments.
            binding.vp.setOffscreenPageLimit(tabsBeans.size() - 1);
            setupPagerAdapter(tabsBeans, defaultTab);
            // A tab bar is built only for two or more tabs, so a single tab leaves tabAdapter
            // null.
            if (tabsBeans.size() > 1) {
                setupTabs(tabsBeans, defaultTab);
            }
        } else {
            Fragment fragment = (Fragment) PageRouter.getsInstance().build("/fragment/mainstatus").withInt("status", 1).navigation();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_status, fragment);
            findViewById(R.id.fl_status).setVisibility(View.VISIBLE);
            transaction.commit();
        }
    }

    @Override
    public void addFragment(Fragment fragment, int badgeCount) {
        if (tabAdapter != null) {
            List<Fragment> fragList = pagerAdapter.getFragments();
            // The fragment's position in the pager list is used as its tab position for the badge.
            int index = fragList.indexOf(fragment);
            tabAdapter.setBadgeCount(index, badgeCount);
        }
    }

    @Override
    public void showTab(int num) {
        if (tabAdapter != null) {
            // The message tab's position comes from the pager adapter, not from the tab adapter.
            tabAdapter.setBadgeCount(pagerAdapter.getMessageTabIndex(), num);
        }
    }

    @Override
    public void setTabVisible(String message, boolean isForceModifyPwd) {
        String cancelText = null;
        if (!isForceModifyPwd) {
            cancelText = getString(com.quaralia.baidumap.R.string.cancel);
        }
        DialogHelper.showConfirm(pageControl.getContext(),
                getString(com.quaralia.baidumap.R.string.prompt),
                message,
                !isForceModifyPwd,
                getString(com.quaralia.baidumap.R.string.confirm), cancelText, (dialog, which) -> ChangePwdActivity.go(pageControl.getContext(), isForceModifyPwd), null);

    }

    /**
     * Lower-case digits, so the hashes built from these are lower-case hex.
     */
    public static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d","e", "f"};

    public static String bytesToHex(byte[] bytes) {
        StringBuilder buffer = new StringBuilder();
        for (byte value : bytes) {
            buffer.append(byteToHex(value));
        }
        return buffer.toString();
    }

    /**
     * Maps a signed byte to 0..255 and then to two digits. For example, -1 becomes 255, then 15
     * and 15, giving "ff"; 10 gives "0a". The result is always two characters.
     */
    public static String byteToHex(byte b) {
        int n = b;
        if (n < 0) {
            n = 256 + n;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    /**
     * Hashes the UTF-8 bytes into 32 lower-case hex characters. Any exception, including one from
     * a null input, is swallowed, and the input is returned as it was.
     */
    public String md5(String message) {
        String md5Str = message;
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(md5Str.getBytes("utf-8"));
            md5Str = bytesToHex(bytes);
        } catch (Exception e) {

        }
        return md5Str;
    }

    public void savePinCache() {
        String cachepin = temporaryPin;
        // Only a 6-character PIN is stored. For "123456", the first two characters, then fixed
        // text, then "3456" are joined and hashed, and the hash is stored under "encPIN_" plus the
        // userguid.
        if (!TextUtils.isEmpty(cachepin) && cachepin.length() == 6) {
            cachepin = cachepin.substring(0, 2) + "epbzt@0228" + cachepin.substring(2, 6);
            cachepin = HashUtil.hash(cachepin);
            ConfigManager.put("encPIN_" + AppSession.getInstance().getUserInfo().optString("userguid"), cachepin);
        }
        // Cleared whether or not anything was stored.
        temporaryPin = "";
    }

    @Override
    public void initializeCallBack(ResultVo callBack) {
        initFinished = true;
        // The stored "1" or "0" records the outcome. The key object is handed to CertSessionHolder
        // only on success.
        if (callBack.getResultCode() == ErrorCode.SAR_OK.getCode()) {
            ConfigManager.put("initSuccess", "1");
            CertSessionHolder.mKey = mKeyWithPin;
            initSuccess = true;
        } else {
            ConfigManager.put("initSuccess", "0");
            initSuccess = false;
            ToastUtils.show(getActivity(), "失败" + callBack.getResultDesc());
        }
    }

    @Override
    public void applyEnterpriseCertCallBack(ApplyCertResultVo callBack) {
        // Unlike the other certificate callbacks, this one logs the result and reports failure
        // through applyFail with just the code string.
        LogUtils.errorTagged("getLastError", callBack.getResultDesc() + callBack.getResultCode());
        if (callBack.getResultCode() == 0) {
            savePinCache();
            ZipFileUtil.backupFilesToExternal(AppContext.getInstance().getContext());
            callback.applySuccess();
        } else {
            callback.applyFail(callBack.getResultCode() + "");
        }
    }

    @Override
    public void updateCertCallBack(ApplyCertResultVo callBack) {
        // No PIN is saved here, so temporaryPin is left as it is on both branches.
        if (callBack.getResultCode() == 0) {
            ZipFileUtil.backupFilesToExternal(AppContext.getInstance().getContext());
            callback.applySuccess();
        } else {
            Map<String, Object> data = new HashMap<>();
            data.put("code", callBack.getResultCode() + "");
            // Failures go to apply with 0, the SDK description, and the code as a string under
            // "code".
            callback.apply(0, callBack.getResultDesc(), data);
        }
    }

    @Override
    public void delayCertCallBack(ApplyCertResultVo callBack) {
        // Same handling as the update result, again without saving the PIN.
        if (callBack.getResultCode() == 0) {
            ZipFileUtil.backupFilesToExternal(AppContext.getInstance().getContext());
            callback.applySuccess();
        } else {
            Map<String, Object> data = new HashMap<>();
            data.put("code", callBack.getResultCode() + "");
            callback.apply(0, callBack.getResultDesc(), data);
        }
    }

    @Override
    public void reApplyEnterpriseCertCallBack(ApplyCertResultVo callBack) {
        // A result code of 0 means success, which saves the hashed PIN and backs up files before
        // reporting.
        if (callBack.getResultCode() == 0) {
            savePinCache();
            ZipFileUtil.backupFilesToExternal(AppContext.getInstance().getContext());
            callback.applySuccess();
        } else {
            Map<String, Object> data = new HashMap<>();
            data.put("code", callBack.getResultCode() + "");
            callback.apply(0, callBack.getResultDesc(), data);
        }
    }


    @Override
    public void applyUserCertCallBack(ApplyCertResultVo callBack) {
        // Same success and failure handling as the enterprise re-apply result.
        if (callBack.getResultCode() == 0) {
            savePinCache();
            ZipFileUtil.backupFilesToExternal(AppContext.getInstance().getContext());
            callback.applySuccess();
        } else {
            Map<String, Object> data = new HashMap<>();
            data.put("code", callBack.getResultCode() + "");
            callback.apply(0, callBack.getResultDesc(), data);
        }
    }

    @Override
    public void reApplyUserCertCallBack(ApplyCertResultVo callBack) {
        // Same as the other user-certificate result, including clearing temporaryPin on success.
        if (callBack.getResultCode() == 0) {
            savePinCache();
            ZipFileUtil.backupFilesToExternal(AppContext.getInstance().getContext());
            callback.applySuccess();
        } else {
            Map<String, Object> data = new HashMap<>();
            data.put("code", callBack.getResultCode() + "");
            callback.apply(0, callBack.getResultDesc(), data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage message) {
        // The push JSON must hold title, typename, url and rowguid, and the data must hold topic
        // and message. A missing key throws.
        if (4099 == message.what) {
            if (message.data != null) {
                message.data.get("topic").toString();
                String params = message.data.get("message").toString();
                NotificationHelper helper = new NotificationHelper(this);
                JsonObject jsonObject = new JsonParser().parse(params).getAsJsonObject();
                String title = jsonObject.get("title").getAsString();
                String category = jsonObject.get("typename").getAsString();
                String url = jsonObject.get("url").getAsString();
                String rowGuid = jsonObject.get("rowguid").getAsString();
                Intent intent = new Intent(getApplicationContext(), EJSWebLoader.class);
                intent.putExtra("rowGuid", rowGuid);
                EJSBean ejsbean = new EJSBean();
                // The page URL is push_page_url, then the pushed url, then rowGuid as a query
                // parameter. The rowguid also goes into the intent extras.
                ejsbean.pageUrl = ConfigManager.get("push_page_url") + url + "?rowGuid=" + rowGuid;
                intent.putExtra("bean", ejsbean);
                helper.setIntent(intent);
                helper.setSubtitle(category);
                helper.setTitle(title);
                helper.show(1, ConfigManager.get(CurrentUser.getKey()));
                // The notification is always shown. When the app is in the foreground, the same
                // page is also opened at once.
                if (AppUtils.isAppInForeground(getContext())) {
                    startActivity(intent);
                }
            }
        } else if (4097 == message.what && message.data.containsKey("changetab")) {
            if (tabAdapter != null && pagerAdapter.getCount() > 1) {
                binding.vp.setCurrentItem(1, false);
                if (!TextUtils.equals(ConfigManager.get("ejs_isByt"), "1")) {
                    presenter.getUnreadMessage();
                }
                tabAdapter.selectTab(1);
            }
        } else if (1114119 == message.what) {
            ConfigManager.put("ejs_isFirstOpenApp", "");
            ConfigManager.put("change_portal_success", "");
            // 清空cache、清空数据库 和 清空所有内存中的小程序页面
            FileUtils.deleteRecursively(new File(pageControl.getContext().getCacheDir().getAbsolutePath()));
            pageControl.getContext().deleteDatabase("webview.db");
            pageControl.getContext().deleteDatabase("webviewCache.db");
            AppletActivityManager.finishOtherTasks();
            LinearLayout tab_ly = binding.llBottom.findViewById(R.id.ll_tab);
            if (tab_ly != null) {
                tab_ly.removeAllViews();
            }
            binding.vp.removeAllViews();
            // mainTabIndex is not reset first, so a new list with no default tab keeps the
            // previous index.
            presenter.setPageList(loadTabs(), mainTabIndex);
            presenter.showPageFragment();
            presenter.getUnreadMessage();
        } else if (1114128 == message.what) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            LinearLayout tab_ly = binding.llBottom.findViewById(R.id.ll_tab);
            if (tab_ly != null) {
                tab_ly.removeAllViews();
            }
            binding.vp.removeAllViews();
            presenter.setPageList(loadTabs(), mainTabIndex);
            presenter.showPageFragment();
        } else {
            // Every other code, including this class's own tab-click and message-tab posts, goes
            // to the presenter.
            presenter.onReceiveMsg(message);
        }
    }
}
