/*
 * Shows a tip that cannot be dismissed by back press or outside taps; it says binding can also be
 * found under the "我的-账号与安全" menu, with that path colored, a tappable check toggle and two
 * buttons. onCreateView inflates the view binding that initView then fills. The toggle state lives
 * in checked, which callers read through isChecked. Button clicks go through onViewClicked to the
 * listeners the caller sets.
 */
package com.quaralia.app.widget.dialog;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import butterknife.OnClick;

import com.quaralia.mobileframenew.mshield.shandong.R;

import app.ui.binding.FirstLoginDialogBinding;
import app.core.context.AppContext;
import lib.frame.ui.widget.dialog.DialogCallbacks;

/**
 * @Description: 告知用户，登录可以绑定其他入口
 */
public class FirstLoginTipDialog extends DialogCallbacks {

    /**
     * Flips on every tap of the check icon or its label, and starts false for each new dialog
     * object.
     */
    public boolean checked = false;
    public FirstLoginDialogBinding binding;

    public View.OnClickListener positiveClickListener;
    public View.OnClickListener negativeClickListener;

    public FirstLoginDialogBinding getBinding() {
        return binding;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void initWidth() {
        // For example, a display 1080 px wide gives a dialogWidth of 864.0.
        dialogWidth = AppContext.getInstance().getResources().getDisplayMetrics().widthPixels * 0.8F;
    }

    @Override
    public void initView(View view) {
        // Back presses and outside taps are ignored, so closing is left to the button listeners.
        setCancelable(false);

        // The icon and its label share this one listener, so tapping either flips checked and
        // swaps the icon to match.
        View.OnClickListener onClickListener = v -> {
            checked = !checked;
            if (checked) {
                binding.ivDontCheck.setImageResource(R.mipmap.login_btn_choose_clicked);
            } else {
                binding.ivDontCheck.setImageResource(R.mipmap.login_btn_choose_normal);
            }
        };
        binding.ivDontCheck.setOnClickListener(onClickListener);
        binding.tvDontTip.setOnClickListener(onClickListener);
        SpannableStringBuilder builder = new SpannableStringBuilder("亦可在\"");
        builder.append("我的-账号与安全");
        builder.append("\"菜单中找到绑定入口");
        // The offsets 4 to 12 cover exactly the menu path. The prefix 亦可在" is 4 characters and
        // 我的-账号与安全 is 8, so characters 4 to 11 are colored.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppContext.getInstance(), R.color.login_accent_blue)),
                4, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        binding.tvTip.setText(builder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView dereferences binding, so it must run after this assignment.
        binding = FirstLoginDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @OnClick({R.id.btn_positive, R.id.btn_negative})
    public void onViewClicked(View view) {
        // A button whose listener is unset does nothing here.
        switch (view.getId()) {
            case R.id.btn_positive:
                if (positiveClickListener != null) {
                    positiveClickListener.onClick(view);
                }
                break;
            case R.id.btn_negative:
                if (negativeClickListener != null) {
                    negativeClickListener.onClick(view);
                }
                break;
        }
    }

    public void setNegativeClickListener(View.OnClickListener negativeClickListener) {
        this.negativeClickListener = negativeClickListener;
    }

    public void setPositiveClickListener(View.OnClickListener positiveClickListener) {
        this.positiveClickListener = positiveClickListener;
    }
}
