/*
 * Shows the first login step, where the user types or picks an account id and is then sent to the
 * password page. initView wires the views, loads the stored id history into a drop-down list and
 * schedules the entrance animation. submitAccount stores the trimmed id in loginId and asks the
 * presenter to check it. The presenter answers through onResult or showMessage, and both open the
 * password route carrying loginId and the verification flags. toggleAccountList opens and closes
 * the history list and slides the next button down so the list is not covered, while an EventBus
 * subscription clears the field when the password page reports a login change.
 */
package com.quaralia.app.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.quaralia.app.adapter.LoginAccountAdapter;
import com.quaralia.app.impl.ILoginAccount;
import com.quaralia.app.presenter.LoginAccountPresenter;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbEditText;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.jg.R;

import app.cert.jsbridge.AppHelper;
import app.core.util.AppUtils;
import app.contract.MainView;
import app.helper.LoginIdHistory;
import app.core.context.AppContext;
import lib.frame.core.event.EventMessage;
import mobile.framework.core.util.device.ScreenUtil;
import com.quaralia.view.list.listener.OnItemClickListener;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/activity/loginaccount")
public class LoginAccountActivity extends FrmBaseActivity implements MainView, View.OnClickListener, OnItemClickListener {
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_login_title)
    public TextView tvLoginTitle;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_login_welcome)
    public TextView tvLoginWelcome;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.iv_login_red)
    public ImageView ivLoginRed;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_login_account)
    public TextView tvLoginAccount;
    @BindView(com.quaralia.baidumap.R.id.iv_clear)
    public ImageView ivClear;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.iv_pull_down)
    public ImageView ivPullDown;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.et_login_account)
    public NbEditText etLoginAccount;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.v_line_account)
    public View vLineAccount;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.btn_next)
    public QMUIRoundButton btnNext;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.rv_account)
    public RecyclerView rvAccount;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_platform_config)
    public TextView tvPlatformConfig;
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.tv_app_version)
    public TextView tvAppVersion;


    /**
     * Created in onCreate after initView, so it is null while initView runs; submitAccount only
     * reaches it later, from user input.
     */
    public ILoginAccount.IPresenter presenter;
    /**
     * Holds the delayed entrance animation; onDestroy removes its callbacks and nulls it so the
     * animation cannot run on a destroyed page.
     */
    public Handler handler;

    public LoginAccountAdapter accountAdapter;
    /**
     * Null or empty means no pull-down arrow and no adapter; adapter rows map to indexes of this
     * array, which onItemClick relies on.
     */
    public String[] accounts;//已登录过的历史账号

    /**
     * Set by submitAccount just before the presenter call, so every later navigation carries the
     * id that was actually checked; empty until then.
     */
    public String loginId = "";

    @Override
    public void onResult(boolean haveFaceResult, boolean havePhoneResult, String phoneResult, boolean reliableDeviceResult) {
        PageRouter.getsInstance().build("/activity/loginpassword").withString("loginid", loginId).withString("phone", phoneResult).withBoolean("isFace", haveFaceResult).withBoolean("isPhone", havePhoneResult).withBoolean("isReliableDevice", reliableDeviceResult)
                .navigation();
    }

    @Override
    public void showMessage(String message) {
        // Whatever the message, opens the same password page with an empty phone and every flag
        // false.
        PageRouter.getsInstance().build("/activity/loginpassword").withString("loginid", loginId).withString("phone", "").withBoolean("isFace", false).withBoolean("isPhone", false).withBoolean("isReliableDevice", false)
                .navigation();
    }

    @Override
    public boolean enableSlidClose() {
        return false;
    }

    public void initView() {
        // Starts fully transparent; playEntranceAnimation later fades it to full opacity.
        btnNext.setAlpha(0);
        btnNext.setChangeAlphaWhenPress(true);
        btnNext.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        ivPullDown.setOnClickListener(this);
        tvPlatformConfig.setOnClickListener(this);
        accounts = LoginIdHistory.getLoginIds();
        // The arrow and the adapter exist only when there is history; otherwise rvAccount gets no
        // adapter at all.
        if (accounts != null && accounts.length != 0) {
            ivPullDown.setVisibility(View.VISIBLE);
            // Anonymous subclass only to render each history row in bold.
            accountAdapter = new LoginAccountAdapter(this, accounts) {
                @Override
                public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                    ViewHolder viewHolder = super.onCreateViewHolder(viewGroup, viewType);
                    viewHolder.accountText.setTypeface(Typeface.DEFAULT_BOLD);

                    return viewHolder;
                }
            };
            rvAccount.setLayoutManager(new LinearLayoutManager(this));
            accountAdapter.setItemClickListener(this);
            rvAccount.setAdapter(accountAdapter);
        }

        etLoginAccount.setOnEditorActionListener((view, actionId, event) -> {
            // Submits on the keyboard's Go action or on a hardware Enter press; checking
            // ACTION_DOWN keeps one key press from submitting twice, once on down and once on up.
            if (actionId == EditorInfo.IME_ACTION_GO || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                submitAccount();
            }
            // Returns true for every action, so default editor handling never runs, including for
            // actions that do not submit.
            return true;
        });
        etLoginAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon tracks whether the field has any text.
                if (!TextUtils.isEmpty(s)) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //延时开始入场动画
        handler = new Handler();
        // Handler() binds to the current thread's looper, the main thread here, so the animation
        // runs on the UI thread after 200 ms.
        handler.postDelayed(this::playEntranceAnimation, 200);

        // A result of 0 is read as no such resource and gives an empty string, which hides the
        // entry.
        int config = ResManager.getStringInt("show_change_platform");
        String configStr = config == 0 ? "" : AppContext.getContext().getString(config);
        // Only the exact string "1" shows the platform entry; INVISIBLE rather than GONE keeps its
        // space in the layout.
        if (TextUtils.equals("1", configStr)) {
            tvPlatformConfig.setVisibility(View.VISIBLE);
        } else {
            tvPlatformConfig.setVisibility(View.INVISIBLE);
        }
        // Label reads as app name, a space, then the version name.
        tvAppVersion.setText(getString(R.string.app_name) + " " + AppUtils.getVersionName(this));
    }

    @Override
    public void onClick(View view) {
        // The next button and the keyboard action share submitAccount.
        if (view == btnNext) {
            submitAccount();
        } else if (view == ivClear) {
            clearAccount();
            // Clearing the field re-shows the arrow when history exists.
            if (accounts != null && accounts.length != 0) {
                ivPullDown.setVisibility(View.VISIBLE);
            }
        } else if (view == ivPullDown) {
            toggleAccountList();
        } else if (view == tvPlatformConfig) {
            PageRouter.getsInstance().build("/activity/changeenv").navigation();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.getTitleBar().hide();
        setLayout(com.quaralia.mobileframenew.mshield.shandong.R.layout.wpl_login_account_activity);
        // Registered before initView and unregistered in onDestroy; without the unregister the bus
        // would keep a reference to the finished page.
        EventBus.getDefault().register(this);

        // 初始化
        initView();
        // The presenter gets pageControl and this page as its view; start() runs only after all
        // views are wired.
        presenter = new LoginAccountPresenter(pageControl, this);
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending entrance animation if the page closes within the first 200 ms.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // position indexes accounts directly, because the adapter was built from the same array.
        String account = accounts[position];
        etLoginAccount.setText(account);
        etLoginAccount.setSelection(account.length());
        // The list is open when a row is tapped, so toggling closes it and puts the button back.
        toggleAccountList();
    }

    /**
     * 接收event事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage event) {
        // Only the login-change event from the password page is handled; other EventMessage types
        // are ignored.
        if (event.type == LoginPasswordActivity.loginChangeEventId) {
            etLoginAccount.setText("");
            if (accounts != null && accounts.length != 0) {
                ivPullDown.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 创建元素渐现入动画
     */
    public final Animator createFadeSlideAnimator(View target, int duration) {
        // Plays alpha 0 to 0.5 to 1 and a 20 px upward slide (translationY 20 to 0) together, each
        // lasting duration ms.
        AnimatorSet animatorSet = new AnimatorSet();
        //透明度
        ObjectAnimator fadeInOut = ObjectAnimator.ofFloat(target, "alpha", 0f, 0.5F, 1f);

        animatorSet.playTogether(
                fadeInOut.setDuration(duration),
                ObjectAnimator.ofFloat(target, "translationY", 20f, 0f).setDuration(duration));
        return animatorSet;
    }

    /**
     * 播放入场动画
     */
    public final void playEntranceAnimation() {
        AnimatorSet completeAnimation = new AnimatorSet();
        AnimatorSet childCompleteAnimation = new AnimatorSet();
        // Each of the five sequential steps lasts 500 ms, so the entrance takes 2500 ms: welcome,
        // title, the four account-row views together, the next button, then the platform entry.
        int durationMS = 500;

        childCompleteAnimation.playTogether(
                createFadeSlideAnimator(tvLoginAccount, durationMS),
                createFadeSlideAnimator(etLoginAccount, durationMS),
                createFadeSlideAnimator(vLineAccount, durationMS),
                createFadeSlideAnimator(ivPullDown, durationMS)
        );
        completeAnimation.playSequentially(
                createFadeSlideAnimator(tvLoginWelcome, durationMS),
                createFadeSlideAnimator(tvLoginTitle, durationMS),
                childCompleteAnimation,
                createFadeSlideAnimator(btnNext, durationMS),
                createFadeSlideAnimator(tvPlatformConfig, durationMS)
        );
        completeAnimation.start();
    }


    public void clearAccount() {
        // Hides the icon directly as well as through the text watcher.
        ivClear.setVisibility(View.GONE);
        etLoginAccount.setText("");
    }

    public void submitAccount() {
        // Trimmed, so input of only spaces counts as empty and shows a toast instead of calling
        // the presenter.
        String account = etLoginAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            toast(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.login_account_empty));
        } else {
            loginId = account;
            ScreenUtil.hideSoftInput(etLoginAccount);
            presenter.checkLoginId(account);
        }
    }

    /**
     * 展开/收起账号列表
     */
    public void toggleAccountList() {
        // The button's normal offset, compared below against the space the open list needs.
        int btnDefaultBottomMargin = getResources().getDimensionPixelSize(com.quaralia.mobileframenew.mshield.shandong.R.dimen.login_btn_top_normal_margin);
        // Every toggle first returns the list and the button to their rest position, so closing
        // the list also puts the button back in place.
        rvAccount.clearAnimation();
        rvAccount.setTranslationY(0);
        rvAccount.setAlpha(1);

        btnNext.clearAnimation();
        btnNext.setTranslationY(0);
        // Closing only hides the list and flips the arrow down, with no animation.
        if (rvAccount.getVisibility() == View.VISIBLE) {
            rvAccount.setVisibility(View.GONE);
            ivPullDown.setImageResource(com.quaralia.baidumap.R.mipmap.img_arrow_black_down);
        } else {
            rvAccount.setVisibility(View.VISIBLE);
            ivPullDown.setImageResource(com.quaralia.baidumap.R.mipmap.img_arrow_black_up);

            ObjectAnimator btnMoveAnim = null;
            //此处计算登录按钮的位置，保证不遮挡账号列表
            //所有条目高度
            int allItemHeight = getResources().getDimensionPixelSize(com.quaralia.mobileframenew.mshield.shandong.R.dimen.login_account_item_height) * (accounts == null ? 0 : accounts.length);
            // Adds the minimum gap above the button, for example 300 + 40 = 340; when this fits
            // within the default margin, btnMoveAnim stays null and only the list animates.
            int needHeight = allItemHeight + getResources().getDimensionPixelSize(com.quaralia.mobileframenew.mshield.shandong.R.dimen.login_btn_top_min_margin);
            if (needHeight > btnDefaultBottomMargin) {
                //需要移动登录按钮
                int change = getResources().getDimensionPixelSize(com.quaralia.mobileframenew.mshield.shandong.R.dimen.login_btn_bottom_min_margin);
                // Receives the window position of the platform entry when visible, otherwise of
                // the version label; index 1 is the y coordinate.
                int version[] = new int[2];
                if (tvPlatformConfig.getVisibility() == View.VISIBLE) {
                    tvPlatformConfig.getLocationInWindow(version);
                } else {
                    tvAppVersion.getLocationInWindow(version);
                }
                int line[] = new int[2];
                vLineAccount.getLocationInWindow(line);
                //从line到版本号（有配置页面则是配置页面）的间距，减去边距和一个按钮的高度
                change = version[1] - line[1] - change - btnNext.getHeight() - getResources().getDimensionPixelSize(com.quaralia.mobileframenew.mshield.shandong.R.dimen.login_btn_top_min_margin);
                //与rv高度相比较，剩余高度不足时固定rv高度；否则只移动登录按钮
                if (allItemHeight >= change) {
                    //采取固定rv高度的办法
                    btnMoveAnim = ObjectAnimator.ofFloat(btnNext, "translationY", 0, change + getResources().getDimensionPixelSize(com.quaralia.mobileframenew.mshield.shandong.R.dimen.login_btn_top_min_margin) - btnDefaultBottomMargin).setDuration(500);

                    //设置rv高度
                    ViewGroup.LayoutParams params = rvAccount.getLayoutParams();
                    if (params == null) {
                        // Fallback when the list has no layout params yet; only the height is set
                        // below.
                        params = new ViewGroup.LayoutParams(0, 0);
                    }
                    params.height = change;
                    rvAccount.setLayoutParams(params);
                    // Tells RecyclerView its size does not depend on the adapter's contents.
                    rvAccount.setHasFixedSize(true);
                } else {
                    btnMoveAnim = ObjectAnimator.ofFloat(btnNext, "translationY", 0, allItemHeight + getResources().getDimensionPixelSize(com.quaralia.mobileframenew.mshield.shandong.R.dimen.login_btn_top_min_margin) - btnDefaultBottomMargin).setDuration(500);
                }
            }

            AnimatorSet rvAnimatorSet = new AnimatorSet();

            //创建一个渐渐显示的动画
            ObjectAnimator rvFadeInOut = ObjectAnimator.ofFloat(rvAccount, "alpha", 0f, 0.3F, 1f).setDuration(500);

            //创建一个向下位移的动画
            ObjectAnimator rvTranslationYAnim = ObjectAnimator.ofFloat(rvAccount, "translationY", -15f, 0f).setDuration(500);

            //将动画添加到集合中
            List<Animator> animatorList = new ArrayList<>(4);
            // btnMoveAnim is null when no move is needed; the filter below drops it so the set
            // holds only real animators.
            animatorList.add(btnMoveAnim);
            animatorList.add(rvFadeInOut);
            animatorList.add(rvTranslationYAnim);
            //对动画集合进行过滤掉空值
            Collection<Animator> collection = CollectionsKt.filter(animatorList, animator -> animator != null);
            //将集合中的动画添加到动画集合中，进行全部播放
            rvAnimatorSet.playTogether(collection);
            // All run together for 500 ms: the list fades in and slides down 15 px while the
            // button moves.
            rvAnimatorSet.start();
        }
    }
}
