/*
 * Offers alternative ways to verify a login: a code, an SMS or a face check. initData reads the
 * login id, phone and two flags from the launching intent, and initView turns the flags into a
 * column of tappable items. Each item carries its icon resource id, which onOtherWaySelected uses
 * as the type to open the code or SMS page or to start the presenter's face check. The presenter
 * reports back through onLoginSuccess or onLoginFail.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.quaralia.app.impl.ILoginDeviceCheck;
import com.quaralia.app.presenter.LoginDeviceCheckPresenter;
import com.quaralia.app.widget.view.OtherLoginWayItemView;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.contract.PageNavigator;
import app.core.util.AppSession;
import lib.frame.core.util.device.DensityUtil;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/activity/logindevicecheck")
public class LoginDeviceCheckActivity extends FrmBaseActivity implements PageNavigator {
    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.iv_title_icon)
    public ImageView ivTitleIcon;
    @BindView(R.id.tv_tip_title)
    public TextView tvTipTitle;
    @BindView(R.id.ll_other_ways_container)
    public LinearLayout llOtherWaysContainer;

    /**
     * Filled from intent extras; it stays empty when there is no intent, and getStringExtra gives
     * null when the extra is absent.
     */
    public String loginId = "";
    public String phone = "";

    public boolean isFaceLogin = false;
    public boolean isPhoneLogin = false;

    public ILoginDeviceCheck.IPresenter presenter;


    @Override
    public void onLoginSuccess() {
        // Marks the session as logged in before opening the main page with fromlogin set to 1.
        AppSession.getInstance().setLogin(true);
        PageRouter.getsInstance().build("/activity/mainActivity")
                .withInt("fromlogin", 1)
                .navigation();
    }

    @Override
    public void onLoginFail() {
        // No toast once the page is finishing.
        if (!isFinishing()) {
            toast(getString(R.string.face_verification_fail));
        }
    }

    public void initData() {
        if (pageControl.getActivity().getIntent() != null) {
            loginId = pageControl.getActivity().getIntent().getStringExtra("loginid");
            phone = pageControl.getActivity().getIntent().getStringExtra("phone");

            isPhoneLogin = pageControl.getActivity().getIntent().getBooleanExtra("isphone", false);
            isFaceLogin = pageControl.getActivity().getIntent().getBooleanExtra("isface", false);
        }
    }

    public void initView() {
        //其他认证方式列表

        List<Integer> color = new ArrayList<>(3);
        OtherLoginWayItemView itemView;
        ArrayList<Pair<Integer, String>> otherWays = new ArrayList<>();
        // With neither flag, only the code option appears; each flag adds its own option, so both
        // flags give SMS then face and no code option.
        if (!isPhoneLogin && !isFaceLogin) {
            otherWays.add(new Pair<>(R.mipmap.img_verify_icon_code, getString(R.string.old_device_code)));
            color.add(ContextCompat.getColor(this, R.color.item_background_E3E9FE));
        }
        if (isPhoneLogin) {
            otherWays.add(new Pair<>(R.mipmap.img_verify_icon_sms, getString(R.string.sms_verification_code)));
            color.add(ContextCompat.getColor(this, R.color.item_background_FFF0E4));
        }
        if (isFaceLogin) {
            otherWays.add(new Pair<>(R.mipmap.img_verify_icon_face, getString(R.string.face_verification)));
            color.add(ContextCompat.getColor(this, R.color.item_background_E1EDFE));
        }
        for (int i = 0; i < otherWays.size(); i++) {
            itemView = new OtherLoginWayItemView(this);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 20 dp gap below each item, converted to pixels.
            layoutParams.bottomMargin = DensityUtil.dp2px(this, 20F);
            Pair<Integer, String> way = otherWays.get(i);
            itemView.setText(way.second);
            itemView.setBackgroundColor(color.get(i));
            // Glide loads the option's icon resource into the item's icon view.
            Glide.with(this)
                    .load(way.first)
                    .into(itemView.getIvIcon());
            llOtherWaysContainer.addView(itemView, layoutParams);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon id doubles as the option type read by onOtherWaySelected.
                    onOtherWaySelected(way.first);
                }
            });
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_login_device_check_activity);
        overridePendingTransition(com.quaralia.baidumap.R.anim.frm_slide_in_from_right, com.quaralia.baidumap.R.anim.frm_slide_out_to_left);
        pageControl.getTitleBar().hide();

        // Created before initData and initView; initData must run before initView because the
        // flags decide which items are built.
        presenter = new LoginDeviceCheckPresenter(pageControl, this);

        initData();
        initView();
    }

    @OnClick
    public void onViewClicked(View view) {
        // Only the back arrow does anything; other ids fall to the empty default.
        switch (view.getId()) {
            case com.quaralia.baidumap.R.id.iv_back:
                finish();
                break;
            default:
        }
    }

    /**
     * 跳转其他验证方式
     */
    public void onOtherWaySelected(int type) {
        // type is the icon resource id passed from initView; an id without a case is ignored.
        switch (type) {
            case R.mipmap.img_verify_icon_code:
                PageRouter.getsInstance().build("/activity/logindevicecode")
                        .withString("loginid", loginId)
                        .navigation();
                break;
            case R.mipmap.img_verify_icon_sms:
                PageRouter.getsInstance().build("/activity/loginsmstip").withString("loginid", loginId).withString("phone", phone).withBoolean("isphonelogin", true).navigation();
                break;
            case R.mipmap.img_verify_icon_face:
                // The face check stays on this page, and its result arrives through onLoginSuccess
                // or onLoginFail.
                presenter.addReliableByFace(loginId);
                break;
            default:
                break;
        }
    }

}
