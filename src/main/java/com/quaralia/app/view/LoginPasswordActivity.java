/*
 * Password login screen: shows the account id, hands the typed password to the presenter, and
 * offers face, SMS, forgotten-password and change-account routes. The id and the available options
 * come from intent extras, or, when no "loginid" extra is given, from the session plus a network
 * fetch by the presenter; results come back through the LoginView callbacks such as showTokenInfo,
 * onLoginResult and showMessage. A delayed entry animation fades and slides the views in, stage by
 * stage. The face/SMS options join it when login extras are known in advance; otherwise
 * playOptionalAnimation runs later, from the animation's end listener or from onLoginResult,
 * depending on the isAnimationFinished and hasLoginExtras flags.
 */
package com.quaralia.app.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.contract.LoginView;
import app.core.config.ConfigManager;
import lib.frame.core.event.EventMessage;
import app.core.util.AppSession;
import mobile.framework.core.util.device.ScreenUtil;

import com.quaralia.app.impl.ILoginPassword;
import com.quaralia.app.presenter.LoginPasswordPresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbEditText;
import com.makeramen.roundedimageview.RoundedImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/activity/loginpassword")
public class LoginPasswordActivity extends FrmBaseActivity implements LoginView {
    @BindView(R.id.tv_change_login) TextView tvChangeLogin;
    @BindView(R.id.tv_login_id) TextView tvLoginId;
    @BindView(R.id.tv_login_pwd) TextView tvLoginPwd;
    @BindView(R.id.et_login_password) NbEditText etLoginPassword;
    @BindView(R.id.iv_showpwd) ImageView ivShowPwd;
    @BindView(R.id.v_line_password) View vLinePassword;
    @BindView(R.id.tv_forget_password) TextView tvForgetPwd;
    @BindView(R.id.btn_login) QMUIRoundButton btnLogin;
    @BindView(R.id.tv_face_login) TextView tvFaceLogin;
    @BindView(R.id.v_line_vertical) View vLineVertical;
    @BindView(R.id.tv_phone_login) TextView tvPhoneLogin;
    @BindView(R.id.iv_back) ImageView ivBack;
    @BindView(R.id.iv_header) RoundedImageView ivHeader;

    /**
     * Decide which alternate login entries are offered and where the forgotten-password link goes;
     * set from extras in initData or from onLoginResult.
     */
    private boolean isPhoneLoginAvailable=false,isFaceLoginAvailable = false;
    private String loginId="",phone="";
    /**
     * True when the page was opened without a "loginid" extra. The id then comes from the session,
     * user info is fetched, the back button is hidden, and change-login opens the account page
     * instead of posting an event.
     */
    private boolean hasNoLoginIdExtra = false;
    /**
     * True once the login-option info is known, from extras or from showRetry; it decides whether
     * the entry animation also animates the face and SMS entries.
     */
    private boolean hasLoginExtras = false;
    /**
     * Event id posted on the EventBus when the user switches account from a page that was given a
     * login id.
     */
    public static int loginChangeEventId = 0x100001;

    private ILoginPassword.IPresenter presenter;
    private Handler handler;
    /**
     * Set by the entry animation's end listener only when hasLoginExtras is still false; it lets a
     * later onLoginResult play the option animation at once.
     */
    private boolean isAnimationFinished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left);
        pageControl.getNavBar().hide();
        // initData and initView use the view fields, so they run after the layout is set.
        setLayout(R.layout.wpl_login_password_activity);
        // Must exist before initView, which posts the delayed entry animation on it.
        handler = new Handler();
        initData();
        initView();
        // Built after initData so it receives the resolved loginId; fetchUserInfoIfNeeded comes
        // last because it calls the presenter.
        presenter = new LoginPasswordPresenter(pageControl, this, loginId);
        presenter.start();
        fetchUserInfoIfNeeded();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops the pending entry-animation runnable if the page is destroyed within its 500
            // ms delay.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
    /**
     * 执行登录成功操作
     */
    @Override
    public void onLoginSuccess() {
        hideLoading();
        ScreenUtil.hideSoftInput(etLoginPassword);

        AppSession.getInstance().setLogin(true);
        //登录成功后，进入应用的主页面
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1)
                .navigation();
    }
    /**
     * 展示二次登录所需信息
     *
     * @param avatarUrl     头像地址
     * @param doubleLoginId 登录账号
     */
    @Override
    public void showTokenInfo(String avatarUrl, String doubleLoginId) {
        // With an empty avatar URL nothing is loaded, and the header keeps whatever image it
        // already shows.
        if (!TextUtils.isEmpty(avatarUrl)) {
            RequestBuilder<Bitmap> bitmapRequest = com.bumptech.glide.Glide.with(pageControl.getContext()).asBitmap();
            //设置占位图和加载失败图
            bitmapRequest.apply(RequestOptions.centerCropTransform().error(R.mipmap.img_head_default_bg).placeholder(R.mipmap.img_head_default_bg));
            //加载头像并展示
            bitmapRequest.load(AppSession.getInstance().resolveUrl(avatarUrl));
            bitmapRequest.into(ivHeader);
        }
        // An empty id keeps the id already shown from initData.
        if(!TextUtils.isEmpty(doubleLoginId)) tvLoginId.setText(doubleLoginId);
    }
    /**
     * 隐藏loading状态并跳转设备验证页面
     */
    @Override
    public void hideLoading2() {
        hideLoading();
        // The device-check page receives the current id, phone and option flags as they stand at
        // this call.
        PageRouter.getsInstance().build("/activity/logindevicecheck")
                .withString("loginid", loginId)
                .withBoolean("isphone", isPhoneLoginAvailable)
                .withBoolean("isface", isFaceLoginAvailable)
                .withString("phone", phone)
                .navigation();
    }
    /**
     * 标记已获取登录扩展信息
     */
    @Override
    public void showRetry() {
        // If the entry animation is still running, its end listener will now play the option
        // animation instead of only marking itself finished.
        hasLoginExtras=true;
    }
    /**
     * 个人用户登录结果
     * @param isFaceOpen 是否开启人脸验证
     * @param isSmsOpen 是否开启短信验证码
     * @param realPhone 真实电话号码
     * @param isReliableDevice 是否为可靠设备
     */
    @Override
    public void onLoginResult(boolean isFaceOpen, boolean isSmsOpen, String realPhone, boolean isReliableDevice) {
        isFaceLoginAvailable = isFaceOpen;
        // The face entry is shown only when face login is open and the device is reliable, yet
        // isFaceLoginAvailable follows isFaceOpen alone; for example, open but unreliable gives
        // the flag true with the view left unchanged.
        if (isFaceOpen && isReliableDevice) {
            tvFaceLogin.setVisibility(View.VISIBLE);
        }
        if (isSmsOpen) {
            // Assigned only when true, so a later false result leaves an earlier true in place.
            isPhoneLoginAvailable=isSmsOpen;
            tvPhoneLogin.setVisibility(View.VISIBLE);
        }
        this.phone = realPhone;
        /* 实现[更多]选项的透出动画 */
        if (isAnimationFinished) {
            playOptionalAnimation();
        }
    }
    /**
     * 登录失败时的提示信息
     *
     * @param message message
     */
    @Override
    public void showMessage(String message) {
        hideLoading();
        // Lets the login button be tapped again after a failure.
        btnLogin.setClickable(true);
        // No toast is raised while the page is closing; an empty message falls back to the generic
        // failure text.
        if (!isFinishing()) {
            toast(TextUtils.isEmpty(message) ? getString(R.string.login_fail) : message);
        }
    }

    /**
     * 执行个人用户登录
     */
    private void doLogin(){
        String pwd=etLoginPassword.getText().toString().trim();
        if(TextUtils.isEmpty(pwd)){
            toast(getString(R.string.login_pwd_empty));
        }else{
            // The loading indicator shows on every tap, but startLogin runs only when no login is
            // in progress, so repeated taps never start parallel logins.
            showLoading();
            if (!presenter.isLogining()) {
                presenter.startLogin(pwd, null);
            }
        }
    }

    /**
     * 切换密码明文/密文显示
     */
    public void togglePasswordVisibility() {
        // The field starts as CLASS_TEXT|VARIATION_PASSWORD, which differs from the plain
        // visible-password value, so the first toggle switches to visible text.
        if(etLoginPassword.getInputType()!= InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD){
            etLoginPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ivShowPwd.setImageResource(R.mipmap.login_btn_open);
        }else {
            etLoginPassword.setInputType((InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD));
            ivShowPwd.setImageResource(R.mipmap.login_btn_closed);
        }
        // Re-applied after each input-type change so both modes render in the same bold face.
        etLoginPassword.setTypeface(Typeface.DEFAULT_BOLD);
        Editable etText = etLoginPassword.getText();
        // Puts the cursor back after the last character once the input type changes.
        Selection.setSelection(etText, etText.length());
    }

    @OnClick({R.id.btn_login,R.id.iv_showpwd,R.id.tv_change_login,R.id.iv_back,
            R.id.tv_face_login,R.id.tv_phone_login,R.id.tv_forget_password})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_showpwd:
                togglePasswordVisibility();
                break;
            case R.id.tv_change_login:
                // Without a login id in the intent, the account page is opened as a new task with
                // the update check turned off.
                if (hasNoLoginIdExtra) {
                    PageRouter.getsInstance().build("/activity/loginaccount").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .withBoolean("needCheckUpdate", false)
                            .navigation();
                } else {
                    // Otherwise the earlier page is told through the EventBus to switch login;
                    // this page closes in both cases.
                    EventBus.getDefault().post(new EventMessage(loginChangeEventId));
                }
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_login:
                doLogin();
                break;
            case R.id.tv_face_login:
                // The loading text stays up until a LoginView callback such as showMessage or
                // onLoginSuccess hides it.
                showLoading(getString(R.string.login_ing));
                presenter.faceLogin();
                break;
            case R.id.tv_phone_login:
                PageRouter.getsInstance()
                        .build("/activity/loginsmstip")
                        .withString("phone", phone)
                        .withString("loginid", loginId)
                        .withBoolean("isphonelogin",true)
                        .navigation();
                break;
            case R.id.tv_forget_password:
                // With SMS available, the SMS page opens in its reset mode (isphonelogin false);
                // otherwise a page describing the other login ways opens.
                if(isPhoneLoginAvailable){
                    PageRouter.getsInstance()
                            .build("/activity/loginsmstip")
                            .withString("phone", phone)
                            .withString("loginid", loginId)
                            .withBoolean("isphonelogin",false)
                            .navigation();
                }else{
                    PageRouter.getsInstance().build("/activity/loginwaystip").navigation();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取上一页面传递过来的参数及初始化数据
     */
    public void initData() {
        Intent intent = pageControl.getActivity().getIntent();
        if (intent != null) {
            // hasExtra tests presence only, so even an empty "loginid" extra counts as given.
            hasNoLoginIdExtra = !pageControl.getActivity().getIntent().hasExtra("loginid");
            if (hasNoLoginIdExtra) {
                loginId = AppSession.getInstance().getUserInfo().optString("loginid");
            } else {
                hasLoginExtras = true;
                loginId = intent.getStringExtra("loginid");
                phone = intent.getStringExtra("phone");
                boolean isFaceOpen = intent.getBooleanExtra("isFace", false); //个人人脸验证
                boolean isSMSOpen = intent.getBooleanExtra("isPhone", false); //个人短信验证码
                // Face login needs all three checks: for example, isFace true and "hasface" equal
                // to "1" but the "arcface" feature disabled gives false.
                isFaceLoginAvailable = isFaceOpen && TextUtils.equals(ConfigManager.getConfigValue("hasface"), "1")
                        && AppSession.getInstance().isFeatureEnabled("arcface");
                isPhoneLoginAvailable = isSMSOpen && TextUtils.equals(ConfigManager.getConfigValue("hassms"), "1");
                boolean isAuthOpen = intent.getBooleanExtra("isReliableDevice", false);
                // Pushes the computed flags through the same path as a network result;
                // isAnimationFinished is still false here, so no animation starts yet.
                onLoginResult(isFaceLoginAvailable, isPhoneLoginAvailable, phone, isAuthOpen);
            }
            // Shows the id from either source, extra or session.
            tvLoginId.setText(loginId);
        }
    }
    /**
     * 初始化view，并设置监听事件
     */
    public void initView() {
        // The login button stays invisible until the entry animation fades it in.
        btnLogin.setAlpha(0f); //设置透明度为0
        btnLogin.setChangeAlphaWhenPress(true);
        //禁用掉长按时弹出复制粘贴菜单选择条的功能
        disableClipboard(etLoginPassword);
        //文本控件设置输入类型 默认设置不可见 密码
        etLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etLoginPassword.setTypeface(Typeface.DEFAULT_BOLD);
        //软键盘前往键或回车键触发登录
        etLoginPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Logs in on the GO action or an Enter key-down; returning true consumes every
                // editor action, including ones that do not log in.
                if (actionId == EditorInfo.IME_ACTION_GO || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    doLogin();
                }
                return true;
            }
        });
        //执行动画
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playEntryAnimation();
            }
        }, 500);
        etLoginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The show-password icon is visible only while the field holds text.
                if(etLoginPassword.getText()!=null){
                    if (!TextUtils.isEmpty(etLoginPassword.getText().toString())) {
                        ivShowPwd.setVisibility(View.VISIBLE);
                    } else {
                        ivShowPwd.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }
    /**
     * 执行登录页面入场动画
     */
    private void playEntryAnimation() {
        AnimatorSet fullAnimatorSet = new AnimatorSet();
        AnimatorSet topAnimatorSet = new AnimatorSet();
        AnimatorSet bottomAnimatorSet = new AnimatorSet();
        // Three stages of 500 ms play one after another, about 1500 ms in all: header and id, then
        // the password row and button, then the bottom links.
        topAnimatorSet.playTogether(createFadeSlideAnimator(ivHeader, 500),
                createFadeSlideAnimator(tvLoginId, 500));
        bottomAnimatorSet.playTogether(createFadeSlideAnimator(tvChangeLogin, 500),
                createFadeSlideAnimator(vLineVertical, 500),
                createFadeSlideAnimator(tvForgetPwd, 500));
        AnimatorSet centerAnimatorSet = new AnimatorSet();
        // With extras known, the face and SMS entries fade in along with the centre stage; their
        // visibility was set earlier, so hidden entries stay hidden.
        if (hasLoginExtras) {
            centerAnimatorSet.playTogether(createFadeSlideAnimator(tvLoginPwd, 500),
                    createFadeSlideAnimator(etLoginPassword, 500),
                    createFadeSlideAnimator(ivShowPwd, 500),
                    createFadeSlideAnimator(vLinePassword, 500),
                    createFadeSlideAnimator(btnLogin, 500),
                    createFadeSlideAnimator(tvFaceLogin, 500),
                    createFadeSlideAnimator(tvPhoneLogin, 500));
        } else {
            centerAnimatorSet.playTogether(createFadeSlideAnimator(tvLoginPwd, 500),
                    createFadeSlideAnimator(etLoginPassword, 500),
                    createFadeSlideAnimator(ivShowPwd, 500),
                    createFadeSlideAnimator(vLinePassword, 500),
                    createFadeSlideAnimator(btnLogin, 500));
            // The end listener is attached only when extras were not known when the animation was
            // built.
            fullAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    // hasLoginExtras is read when the animation ends, so a showRetry call during
                    // the animation still triggers the option animation.
                    if (hasLoginExtras) {
                        playOptionalAnimation();
                    } else {
                        isAnimationFinished = true;
                    }
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                }
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        fullAnimatorSet.playSequentially(topAnimatorSet, centerAnimatorSet, bottomAnimatorSet);
        fullAnimatorSet.start();
    }
    /**
     * 执行人脸/短信登录选项的透出动画
     */
    private void playOptionalAnimation() {
        // Does nothing when neither face nor SMS login is available; otherwise both entries
        // animate together for 500 ms.
        if(isFaceLoginAvailable || isPhoneLoginAvailable){
            AnimatorSet optionalAnimatorSet = new AnimatorSet();
            AnimatorSet centerAnimatorSet = new AnimatorSet();
            centerAnimatorSet.playTogether(createFadeSlideAnimator(tvFaceLogin, 500),
                    createFadeSlideAnimator(tvPhoneLogin, 500));
            optionalAnimatorSet.playSequentially(centerAnimatorSet);
            optionalAnimatorSet.start();
        }
    }
    /**
     * 禁用剪切板,禁用长按时弹出复制粘贴菜单选择条的功能
     *
     * @param editText editText
     */
    public void disableClipboard(EditText editText) {
        if (editText == null) {
            return;
        }
        try {
            // Consumes the long press so it cannot open the text selection menu.
            editText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return true;
                }
            });
            editText.setLongClickable(false);
            editText.setTextIsSelectable(false);
            // Returning false from onCreateActionMode stops the selection action mode, so no
            // copy/paste bar appears.
            editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        } catch (Exception e) {
            // A failure here only prints the stack trace, and the field keeps whatever settings
            // had already been applied.
            e.printStackTrace();
        }
    }

    private AnimatorSet createFadeSlideAnimator(View view, int duration) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Alpha keyframes are evenly spaced: with 500 ms the view is half transparent at 250 ms
        // and opaque at 500 ms.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 0.5f, 1f).setDuration(duration);
        // Moves the view up from 20 pixels below its laid-out position to that position, over the
        // same duration as the fade.
        ObjectAnimator translateAnimator = ObjectAnimator
                .ofFloat(view, "translationY", 20, 0f)
                .setDuration(duration);
        animatorSet.playTogether(alphaAnimator, translateAnimator);
        return animatorSet;
    }

    /**
     * 如果空跳转，则进行网络请求获取登录账号信息
     */
    public void fetchUserInfoIfNeeded() {
        // Only when no login id was passed is user info fetched over the network and the back
        // button hidden.
        if (hasNoLoginIdExtra) {
            presenter.getNetUserInfo();
            ivBack.setVisibility(View.GONE);
        }
    }
}
