/*
 * Lets the user type or pick a platform URL and app key and hands them to ChangeEnvPresenter to
 * save or reset. initView reads the stored entries from PlatformUrlStore, turns each into a
 * PlatFormBean, rebuilds platformUrls from the beans' URLs and shows them in a dropdown list.
 * Picking row n copies URL n and bean n's app key into the fields. The presenter answers through
 * the ContactSearchView callbacks: showSearchResult fills the fields, clearSearch reports success
 * and closes, and showSearchKeyword reports failure. Text watchers switch the clear buttons and
 * the dropdown arrows.
 */
package com.quaralia.app.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.adapter.LoginAccountAdapter;
import com.quaralia.app.bean.PlatFormBean;
import com.quaralia.app.impl.IChangeEnv;
import com.quaralia.app.presenter.ChangeEnvPresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.contract.ContactSearchView;
import app.helper.PlatformUrlStore;
import app.core.util.ToastUtils;
import lib.frame.ui.widget.dialog.DialogHelper;
import com.quaralia.view.list.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@Route(path = "/activity/changeenv")
public class ChangeEnvActivity extends FrmBaseActivity implements ContactSearchView, OnItemClickListener {
    public IChangeEnv.IPresenter presenter;

    @BindView(R.id.rv_account)
    public RecyclerView rvAccount;
    @BindView(R.id.reset)
    public TextView reSet;
    @BindView(R.id.et_platform_url)
    public EditText etPlatformUrl;
    @BindView(R.id.et_appkey)
    public EditText etAppkey;
    @BindView(R.id.iv_clear_service)
    public ImageView ivClearService;
    @BindView(R.id.iv_clear_appkey)
    public ImageView ivClearAppKey;
    @BindView(R.id.iv_arrow_black_down)
    public ImageView ivArrowBlackDown;
    @BindView(R.id.iv_arrow_black_up)
    public ImageView ivArrowBlackUp;
    @BindView(R.id.btn_save)
    public Button btnSave;
    @BindView(com.quaralia.baidumap.R.id.iv_back)
    public ImageView back;

    /**
     * After initView this holds the URLs taken from the beans, and onItemClick indexes both it and
     * platFormBeans with the same position.
     */
    public String[] platformUrls = null;
    /**
     * True only when stored entries existed. It lets the URL watcher bring back the down arrow
     * once the field is empty.
     */
    public boolean accountsLoaded = false;
    public final List<PlatFormBean> platFormBeans = new ArrayList<>();

    /**
     * Failure path: shows errorMessage, or change_env_failed when it is empty. The positive button
     * finishes the activity. The other button has no listener and only closes the dialog.
     */
    @Override
    public void showSearchKeyword(String errorMessage) {
        hideLoading();
        DialogHelper.showConfirmDialogWithButtons(this, getString(com.quaralia.baidumap.R.string.prompt), TextUtils.isEmpty(errorMessage) ? getString(R
                .string.change_env_failed) : errorMessage, true, getString(R.string.change_env_back_login), getString(R.string.change_env_rechange), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, null);
    }

    @Override
    public void onItemClick(RecyclerView.Adapter vh, View item, int position) {
        // Puts the caret at the end of the chosen URL, fills in that entry's app key and closes
        // the list.
        String selectedUrl = platformUrls[position];
        etPlatformUrl.setText(selectedUrl);
        etPlatformUrl.setSelection(selectedUrl.length());
        etAppkey.setText(platFormBeans.get(position).getAppKey());
        rvAccount.setVisibility(View.GONE);
    }

    /**
     * Success path: hides loading, shows a long toast and closes the screen.
     */
    @Override
    public void clearSearch() {
        hideLoading();
        ToastUtils.showLongToast(getString(R.string.change_env_success));
        finish();
    }

    /**
     * Fills both fields with the values supplied by the presenter and moves each caret to the end
     * of its text.
     */
    @Override
    public void showSearchResult(String platformUrl, String appKey) {
        etPlatformUrl.setText(platformUrl);
        etAppkey.setText(appKey);
        etPlatformUrl.setSelection(platformUrl.length());
        etAppkey.setSelection(appKey.length());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_change_env_activity);
        initView();

        // The presenter is created after initView, so text that start() may set through
        // showSearchResult already triggers the watchers and the clear buttons.
        presenter = new ChangeEnvPresenter(pageControl, this);
        presenter.start();
    }

    public void initView() {
        // The system nav bar is hidden; the layout's iv_back handles going back in onClick.
        pageControl.getNavBar().hide();
        platformUrls = PlatformUrlStore.getPlatformUrls();
        PlatFormBean platFormBean = new PlatFormBean();
        if (platformUrls != null && platformUrls.length != 0) {
            for (String s : platformUrls) {
                platFormBean = platFormBean.toBean(s);
                platFormBeans.add(platFormBean);
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (PlatFormBean bean : platFormBeans) {
                stringBuilder.append(bean.getPlatFormUrl() + ";");
            }
            platformUrls = stringBuilder.toString().split(";");

            accountsLoaded = true;
            LoginAccountAdapter accountAdapter = new LoginAccountAdapter(pageControl.getContext(), platformUrls);

            rvAccount.setLayoutManager(new LinearLayoutManager(getContext()));
            accountAdapter.setItemClickListener(this);
            rvAccount.setAdapter(accountAdapter);
        }
        etPlatformUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing hides both arrows. Clearing the field shows only the down arrow, and only
                // when entries exist.
                if (!TextUtils.isEmpty(s)) {
                    //显示清除按钮
                    ivClearService.setVisibility(View.VISIBLE);
                    ivArrowBlackDown.setVisibility(View.GONE);
                    ivArrowBlackUp.setVisibility(View.GONE);
                } else {
                    ivClearService.setVisibility(View.GONE);
                    if (accountsLoaded) {
                        ivArrowBlackDown.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etAppkey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    //显示清除按钮
                    ivClearAppKey.setVisibility(View.VISIBLE);
                } else {
                    ivClearAppKey.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.reset, R.id.iv_clear_service, R.id.iv_clear_appkey, R.id.iv_arrow_black_down, R.id.iv_arrow_black_up, R.id.btn_save, com.quaralia.baidumap.R.id
            .iv_back})
    public void onClick(@NotNull View view) {
        switch (view.getId()) {
            case com.quaralia.baidumap.R.id.iv_back:
                finish();
                break;
            case R.id.reset:
                showResetDialog();
                break;
            case R.id.iv_clear_service:
                etPlatformUrl.setText("");
                //清除按钮隐藏
                ivClearService.setVisibility(View.GONE);
                break;
            case R.id.iv_clear_appkey:
                etAppkey.setText("");
                //清除按钮隐藏
                ivClearAppKey.setVisibility(View.GONE);
                break;
            case R.id.iv_arrow_black_down:
                // The list fades in and moves 10 px down over 500 ms, and the down arrow is
                // swapped for the up arrow.
                AnimatorSet set = new AnimatorSet();
                set.playTogether(
                        ObjectAnimator.ofFloat(rvAccount, "alpha", 0f, 0.5f, 1f).setDuration(500),
                        ObjectAnimator.ofFloat(rvAccount, "translationY", 0f, 10f).setDuration(500)
                );
                set.start();
                rvAccount.setVisibility(View.VISIBLE);
                ivArrowBlackDown.setVisibility(View.INVISIBLE);
                ivArrowBlackUp.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_arrow_black_up:
                rvAccount.setVisibility(View.GONE);
                ivArrowBlackDown.setVisibility(View.VISIBLE);
                ivArrowBlackUp.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_save:
                saveSettings();
                break;
            default:
                break;
        }
    }

    /**
     * Only the confirming button triggers presenter.clickReset.
     */
    public final void showResetDialog() {
        DialogHelper.showConfirmDialog(this, getString(com.quaralia.baidumap.R.string.prompt), getString(R.string.change_env_reset_tip), true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.clickReset();
                    }
                }
                , null);
    }

    public void saveSettings() {
        // Both values are trimmed, so input made only of spaces counts as empty. The URL is
        // checked first, then the key, and only the first empty one is reported. clickSave runs
        // only when both are present.
        String platformUrl = etPlatformUrl.getText().toString().trim();
        String appKey = etAppkey.getText().toString().trim();
        if (TextUtils.isEmpty(platformUrl)) {
            pageControl.showMessage(getString(R.string.change_platform_url));
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            pageControl.showMessage(getString(R.string.change_platform_appKey));
            return;
        }
        presenter.clickSave(platformUrl, appKey);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The presenter is null only if onCreate failed before it was created.
            presenter.onDestroy();
        }
    }
}
