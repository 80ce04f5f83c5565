package com.quaralia.app.project.bjm.widget.fsp.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.call.CallManager;
import app.ui.dialog.BaseDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.mobileframenew.mshield.shandong.R;

/**
 * Meeting state prompt: a state line (set from titleRes, later replaced by setMessage) and a
 * button labelled textRes that joins the last meeting again.
 */
public class LoadingDialog extends BaseDialog {

    @BindView(R.id.login_iv_login_state)
    public ImageView m_loginIvLoginState;
    @BindView(R.id.login_tv_login_state)
    public TextView m_loginTvLoginState;
    @BindView(R.id.login_btn_rejoin)
    public TextView m_loginBtnRejoin;

    public int titleRes;
    public int textRes;
    public String message;

    public LoadingDialog(Context context, int titleRes, int textRes) {
        super(context, R.style.DialogStyleCameraList);
        this.titleRes = titleRes;
        this.textRes = textRes;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fsp_loading_dialog;
    }

    @Override
    public void applyWindowLayout() {
    }

    @Override
    public void initViews() {
        m_loginTvLoginState.setText(message != null ? message : getContext().getString(titleRes));
        m_loginBtnRejoin.setText(textRes);
    }

    /**
     * Replaces the state line; before the dialog is first shown the text is kept for it.
     */
    public void setMessage(String text) {
        message = text;
        if (m_loginTvLoginState != null) {
            m_loginTvLoginState.setText(text);
        }
    }

    @OnClick(R.id.login_btn_rejoin)
    public void onClickRejoinBtn() {
        dismiss();
        CallManager.getInstance().rejoin();
    }
}
