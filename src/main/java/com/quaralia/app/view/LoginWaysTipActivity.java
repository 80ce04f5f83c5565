/*
 * Shows why a login attempt failed and lists what the user can do next. initData reads the mode
 * number and login id from the Intent. initView turns the mode into two or three tip rows, each an
 * icon plus text added to a container. The change-way and exit buttons both open the password
 * login page with the login id, and the back arrow closes the screen.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.widget.view.OtherLoginWayTipItemView;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录失败提示界面
 */
@Route(
        path = "/activity/loginwaystip"
)
public class LoginWaysTipActivity extends FrmBaseActivity {
    @BindView(com.quaralia.baidumap.R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.iv_title_icon)
    public ImageView ivTitleIcon;
    @BindView(R.id.tv_tip_title)
    public TextView tvTipTitle;
    @BindView(R.id.tv_tip_choose)
    public TextView tvTipChoose;
    @BindView(R.id.btn_change_way)
    public QMUIRoundButton btnChangeWay;
    @BindView(R.id.btn_out)
    public QMUIRoundButton btnOut;
    @BindView(R.id.ll_other_ways_container)
    public LinearLayout llOtherWaysContainer;
    /**
     * Defaults to 1 when the Intent has no "ways" extra; only the value 2 changes what is shown.
     */
    public int ways = 1;
    public String loginId = "";

    public void initData() {
        // Without an Intent the defaults stay, with loginId left as the empty string.
        if (pageControl.getActivity().getIntent() != null) {
            ways = pageControl.getActivity().getIntent().getIntExtra("ways", 1);
            loginId = pageControl.getActivity().getIntent().getStringExtra("loginid");
        }
    }

    public void initView() {
        // Icons are picked by row index, so this array needs at least as many entries as tipsList;
        // three covers the longest list.
        int[] iconIds = new int[]{R.mipmap.login_ways_tip_icon_one, R.mipmap.login_ways_tips_icon_two, R.mipmap.login_ways_tips_icon_three};
        List<String> tipsList = new ArrayList<>();
        // Mode 2 sets the no-face title and shows two rows. Any other value keeps the layout's
        // title and adds the admin password-change tip as a third row.
        if (2 == ways) {
            tvTipTitle.setText(R.string.login_no_face_tip);
            tipsList.add(getString(R.string.change_other_login_way));
            tipsList.add(getString(R.string.retry_after_edit_personal_info));
        } else {
            tipsList.add(getString(R.string.change_other_login_way));
            tipsList.add(getString(R.string.retry_after_edit_personal_info));
            tipsList.add(getString(R.string.change_pwd_by_admin));
        }
        for (int i = 0; i < tipsList.size(); i++) {
            // Each row is a new view appended to the container, so calling initView again would
            // add the rows a second time.
            OtherLoginWayTipItemView tipItemView = new OtherLoginWayTipItemView(this);
            tipItemView.setTipText(tipsList.get(i));
            tipItemView.setIconRes(iconIds[i]);
            llOtherWaysContainer.addView(tipItemView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_login_ways_tip_activity);
        overridePendingTransition(com.quaralia.baidumap.R.anim.frm_slide_in_from_right, com.quaralia.baidumap.R.anim.frm_slide_out_to_left);
        pageControl.getNavBar().hide();
        // initData must run first because initView reads ways.
        initData();
        initView();
    }

    @OnClick({com.quaralia.baidumap.R.id.iv_back, R.id.iv_title_icon, R.id.btn_change_way, R.id.btn_out})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.quaralia.baidumap.R.id.iv_back:
                finish();
                break;
            // Both buttons lead to the same page; a click on the title icon matches no case and
            // reaches the default branch, which does nothing.
            case R.id.btn_change_way:
            case R.id.btn_out:
                //跳转到账号登录
                PageRouter.getsInstance().build("/activity/loginpassword").withString("loginid", loginId).navigation();
                break;
            default:
                break;
        }
    }
}
