/*
 * Screen that shows the phone number it was given with a +86- prefix and asks the user to confirm
 * it. Confirming opens the SMS validation page; declining opens the page at
 * /activity/loginwaystip. onCreate reads the phone, login id and phone-login flag from the intent
 * before initView uses them. initView hides both buttons and, half a second later, plays a staged
 * fade-in in which the icon, the tip text, the number and the button pair each slide up in turn.
 */
package com.quaralia.app.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

@Route(path = "/activity/loginsmstip")
public class LoginSmsTipActivity extends FrmBaseActivity {

    @BindView(com.quaralia.baidumap.R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.iv_title_icon)
    public ImageView ivTitleIcon;
    @BindView(R.id.tv_mobilenum_tip)
    public TextView tvMobilenumTip;
    @BindView(R.id.tv_mobile_num)
    public TextView tvMobileNum;
    @BindView(R.id.btn_ok)
    public QMUIRoundButton btnOk;
    @BindView(R.id.btn_not_ok)
    public QMUIRoundButton btnNotOk;

    /**
     * These are defaults only: getStringExtra returns null for a missing extra, and phone would
     * then show as "+86-null".
     */
    public String phone = "";
    public String loginId = "";
    public boolean isPhoneLogin = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_login_smstip_activity);
        overridePendingTransition(com.quaralia.baidumap.R.anim.frm_slide_in_from_right,
                com.quaralia.baidumap.R.anim.frm_slide_out_to_left);
        pageControl.getNavBar().hide();
        initData();
        initView();
    }

    public void initData() {
        if (pageControl.getActivity().getIntent() != null) {
            phone = getIntent().getStringExtra("phone");
            loginId = getIntent().getStringExtra("loginid");
            // isPhoneLogin falls back to false when the isphonelogin extra is absent.
            isPhoneLogin = getIntent().getBooleanExtra("isphonelogin", false);
        }
    }

    public void initView() {
        tvMobileNum.setText("+86-" + phone);

        // 设置初始状态为透明
        btnOk.setAlpha(0f);
        btnNotOk.setAlpha(0f);

        // 延迟启动动画
        new Handler().postDelayed(() -> {
            playEntranceAnimation();
        }, 500);
    }

    @OnClick({com.quaralia.baidumap.R.id.iv_back, R.id.btn_ok, R.id.btn_not_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.quaralia.baidumap.R.id.iv_back:
                finish();
                break;
            case R.id.btn_ok:
                // Passes phone, loginid and isphonelogin on unchanged, then closes this screen so
                // going back from the validation page does not return here.
                PageRouter.getsInstance().build("/activity/loginsmsvalidate").withString("phone", phone)
                        .withString("loginid", loginId).withBoolean("isphonelogin", isPhoneLogin).navigation();
                this.finish();
                break;
            case R.id.btn_not_ok:
                // Unlike btn_ok, this branch does not call finish, so this screen stays underneath
                // the page it opens.
                PageRouter.getsInstance().build("/activity/loginwaystip").withInt("ways", 1).withString("loginid", loginId)
                        .navigation();
                break;
            default:
                break;
        }
    }

    /**
     * 创建淡入上移动画
     */
    public final AnimatorSet createFadeSlideAnimator(View view, int duration) {
        AnimatorSet animatorSet = new AnimatorSet();

        // 淡入动画
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 0.5f, 1f);
        fadeAnimator.setDuration(duration);

        // 上移动画
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(view, "translationY", 20f, 0f);
        slideAnimator.setDuration(duration);

        animatorSet.playTogether(fadeAnimator, slideAnimator);
        return animatorSet;
    }

    /**
     * 播放入场动画序列
     */
    public final void playEntranceAnimation() {
        AnimatorSet mainSet = new AnimatorSet();

        // 1. 图标动画
        AnimatorSet iconAnimator = createFadeSlideAnimator(ivTitleIcon, 500);

        // 2. 提示文字动画
        AnimatorSet titleAnimator = createFadeSlideAnimator(tvMobilenumTip, 500);

        // 3. 手机号码动画
        AnimatorSet phoneAnimator = createFadeSlideAnimator(tvMobileNum, 500);

        // 4. 按钮动画（同时播放）
        AnimatorSet buttonsAnimator = new AnimatorSet();
        AnimatorSet okButtonAnimator = createFadeSlideAnimator(btnOk, 500);
        AnimatorSet notOkButtonAnimator = createFadeSlideAnimator(btnNotOk, 500);
        buttonsAnimator.playTogether(okButtonAnimator, notOkButtonAnimator);

        // 按顺序播放各个动画组
        mainSet.playSequentially(iconAnimator, titleAnimator, phoneAnimator, buttonsAnimator);

        mainSet.start();
    }
}
