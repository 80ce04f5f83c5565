package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.impl.IMessageSet;
import com.quaralia.app.presenter.MessageSetPresenter;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.SwitchButton;

import app.contract.ToggleView;
import lib.frame.ui.widget.dialog.DialogHelper;

/**
 * Settings for one message type: pin to top, do-not-disturb, ignore all and clear history. The
 * presenter does the actual work.
 */
public class MessageSetActivity extends FrmBaseActivity implements ToggleView, SwitchButton.OnCheckedChangeListener {

    @BindView(R.id.tb_message_top)
    public SwitchButton tbTop;
    @BindView(R.id.tb_message_nodisturb)
    public SwitchButton tbNoDisturb;
    @BindView(R.id.tv_message_clear)
    public TextView tvMessageClear;
    @BindView(R.id.rl_ingnore_all)
    public LinearLayout rlIngnoreAll;
    public IMessageSet.IPresenter presenter;

    /**
     * @param activity    请求结果返回的Activity
     */
    public static void go(Activity activity, String type, int requestCode) {
        // Only the type id is passed. The result goes to the caller's onActivityResult under
        // requestCode.
        Intent intent = new Intent(activity, MessageSetActivity.class);
        intent.putExtra("typeid", type);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void go(Fragment fragment, String type, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), MessageSetActivity.class);
        intent.putExtra("typeid", type);
        // This overload starts the activity from the fragment, so the result is delivered to that
        // fragment's onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_messageset_activity);

        // Views and listeners are set up before the presenter starts and reports the current
        // toggle state.
        initView();

        presenter = new MessageSetPresenter(pageControl, this);
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void setToggles(boolean isTop, boolean isIngnoreMessageFlag) {
        // A switch is only set when its state differs from the reported one, which avoids
        // redundant setChecked calls.
        if (tbTop.isChecked() != isTop) {
            tbTop.setChecked(isTop);
        }
        if (tbNoDisturb.isChecked() != isIngnoreMessageFlag) {
            tbNoDisturb.setChecked(isIngnoreMessageFlag);
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton button, boolean isChecked) {
        // The switches are matched by identity against the bound fields. Any other button is
        // ignored.
        if (button == tbTop) {
            presenter.setTopOrNot(isChecked);
        } else if (button == tbNoDisturb) {
            presenter.setNoDisturb(isChecked);
        }
    }

    public void initView() {
        setTitle(getContext().getString(R.string.msg_set));
        tbTop.setOnCheckedChangeListener(this);
        tbNoDisturb.setOnCheckedChangeListener(this);
    }

    @OnClick({R.id.rl_ingnore_all, R.id.rl_message_clear})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_ingnore_all:
                presenter.ignoreAll();
                break;
            case R.id.rl_message_clear:
                // Clearing history needs confirmation: delete runs only on confirm, and cancel
                // just dismisses the dialog.
                DialogHelper.showConfirmDialog(
                        getContext(),
                        getContext().getString(com.quaralia.baidumap.R.string.prompt),
                        getContext().getString(R.string.msg_clear_history2_remind),
                        (dialog, which) -> {
                            // 确认
                            presenter.delete();
                        },
                        (dialog, which) -> {
                            // 取消
                            dialog.dismiss();
                        });
                break;
            default:
                break;
        }
    }
}
