/*
 * Base activity for the group-call screens. onCreate runs preInit, sets the layout from
 * getLayoutId, binds views and registers for EventBus, all before initViews, so subclasses see
 * bound fields there. The subscriber methods react to leave-group and join-group results only
 * while the activity is resumed, as tracked by paused. One LoadingDialog field is shared by
 * showInviteDialog, updateLoadingMessage and dismissLoading. onDestroy dismisses that dialog and
 * unregisters from EventBus.
 */
package com.quaralia.app.project.bjm.widget.fsp.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.common.model.EmptyBean;
import app.common.model.FlagBean;
import app.common.model.TextToggleBean;
import app.ui.call.CallManager;

import butterknife.ButterKnife;

import com.quaralia.app.project.bjm.widget.fsp.dialog.LoadingDialog;
import com.quaralia.app.project.bjm.widget.fsp.utils.FspEvents;
import com.quaralia.app.project.bjm.widget.fsp.view.FspMainActivity;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends FrmBaseActivity {

    public LoadingDialog loadingDialog;

    /**
     * Set in onPause and cleared in onResume. While it is true the event handlers return at once,
     * so events that arrive in the background are dropped, not queued.
     */
    public boolean paused = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preInit();
        setLayout(getLayoutId());
        if (isButterKnifeEnabled()) {
            ButterKnife.bind(this);
        }
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
        initViews();
    }

    /**
     * Hook that runs after super.onCreate but before the layout is set; empty by default.
     */
    public void preInit() {
    }

    public boolean isButterKnifeEnabled() {
        return true;
    }

    /**
     * Also checked in onDestroy to decide whether to unregister, so an override must return the
     * same value for the activity's whole life.
     */
    public boolean isEventBusEnabled() {
        return true;
    }

    /** 必要方法, 用来获取界面布局 */
    public abstract int getLayoutId();
    
    /** 初始化控件等等 */
    public abstract void initViews();
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so its window is not left attached to a finished activity.
        dismissLoading();        
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.paused = false;
    }

    public void closeActivity() {
        this.finish();
    }

    public void dismissLoading() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Starts FspMainActivity without finishing this one, so this activity stays on the back stack.
     */
    public void openMainPage() {
        dismissLoading();
        Intent i = new Intent(this, FspMainActivity.class);
        startActivity(i);
    }

    public boolean tryLeaveGroup() {
        // Returns clearIfEmpty's result unchanged and shows a "leave group failed" toast only when
        // it is false.
        boolean result = CallManager.getInstance().clearIfEmpty();
        if (!result) {
            Toast.makeText(getApplicationContext(), "离开组失败", Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /** Events */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLeaveGroupResult(FlagBean ev) {
        if (isPaused()) {
            return;
        }
        // A true flag closes the activity. A false flag shows the same failure toast that
        // tryLeaveGroup uses.
        if (ev.flag) {
            closeActivity();
        } else {
            Toast.makeText(getApplicationContext(), "离开组失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshUserStatusFinished(EmptyBean ev) {
        if (isPaused()) {
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJoinGroupResult(TextToggleBean ev) {
        if (isPaused()) {
            return;
        }
        // On failure, a new invite dialog replaces the dismissed one. Its message is set
        // afterwards so the text lands on the new dialog rather than on the old one.
        dismissLoading();
        if (ev.enabled) {
            openMainPage();
        } else {
            showInviteDialog(R.string.invite_to_join_group, R.string.rejoin_group);
            updateLoadingMessage(ev.text);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventInviteIncome(FspEvents.InviteIncome ev) {
    }

    public void updateLoadingMessage(String text) {
        if (this.loadingDialog != null) {
            this.loadingDialog.setMessage(text);
        }
    }

    public void showInviteDialog(int dialogTitleId, int txtInviteId) {
        // Each call creates a new dialog and stores it in loadingDialog, which is the dialog that
        // dismissLoading and updateLoadingMessage act on.
        this.loadingDialog = new LoadingDialog(this, dialogTitleId, txtInviteId);
        this.loadingDialog.show();
    }
}
