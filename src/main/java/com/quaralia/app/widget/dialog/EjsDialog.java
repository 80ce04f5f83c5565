/*
 * Shows a modal dialog whose body hosts an EjsFragment that loads a given URL, with an optional
 * title and up to two buttons. newInstance packs the texts, the URL and the cancelable flag into
 * arguments. onCreateView reads them back, hides the title and any button whose text is empty, and
 * adds the child fragment. onViewCreated then hooks the child's lifecycle to hide its navigation
 * bar, and onStart sizes the window. With no listener set, the positive button records consent and
 * closes, while the negative button closes and ends the process.
 */
package com.quaralia.app.widget.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.mobileframenew.mshield.shandong.R;

import app.core.config.ConfigManager;
import lib.frame.core.util.device.DensityUtil;
import mobile.framework.core.util.device.ScreenUtil;
import app.ejs.fragment.EjsFragment;

public class EjsDialog extends DialogFragment {

    /**
     * Set in onCreateView, either reused from the child fragment manager or newly created.
     * onViewCreated relies on it already being non-null, since onCreateView runs first.
     */
    public EjsFragment ejsFragment;

    /**
     * Both listeners are optional; when one is null, its button falls back to the default handling
     * in onCreateView.
     */
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;



    /**
     * Returns a new dialog rather than configuring this one. The argument keys must match those
     * read in onCreateView, and a null or empty title or button text hides that element.
     */
    public EjsDialog newInstance(String title, String url, String btn1, String btn2, boolean cancelable) {
        EjsDialog fragment = new EjsDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        args.putBoolean("cancelable", cancelable);
        args.putString("btn1", btn1);
        args.putString("btn2", btn2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 设置积极按钮被按下时的监听器
     *
     * @param listener 设置的监听器
     */
    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
    }

    /**
     * 设置消极按钮被按下时的监听器
     *
     * @param listener 设置的监听器
     */
    public void setNegativeListener(DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.wpl_ejs_dialog, container, false);

        // Arguments are only set through newInstance, so a dialog created any other way fails here
        // on a null Bundle.
        String title = getArguments().getString("title");
        String url = getArguments().getString("url");
        String positiveStr = getArguments().getString("btn1");
        String negativeStr = getArguments().getString("btn2");
        boolean cancelable = getArguments().getBoolean("cancelable");

        //控件.
        View line = root.findViewById(R.id.line);
        TextView tvTitle = root.findViewById(R.id.tv_title);
        Button btnPositive = root.findViewById(R.id.btn_positive);
        Button btnNegative = root.findViewById(R.id.btn_negative);
        View llNegative = root.findViewById(R.id.ll_negative);
        LinearLayout llBottomBtnContainer = root.findViewById(R.id.ll_bottom_btn_container);
        FrameLayout frameLayout = root.findViewById(R.id.ll_ejs_view);

        //ejs.
        int ejsheight = DensityUtil.dp2px(getContext(), 260.0F);
        // The web area is full width with a fixed height converted from 260dp, whatever the height
        // of the loaded page.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ejsheight);
        frameLayout.setLayoutParams(params);
        frameLayout.setHorizontalScrollBarEnabled(false);
        frameLayout.setVerticalScrollBarEnabled(false);


        // A null or empty title hides the view entirely, so no blank gap is left above the
        // content.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(positiveStr)) {
            btnPositive.setText(positiveStr);
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, a positive click stores "PrivacyisAgree" as "1" through
                    // ConfigManager before dismissing, so the default also acts as accepting the
                    // prompt.
                    if (positiveListener != null) {
                        positiveListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                    } else {
                        // 默认执行dismiss
                        ConfigManager.put("PrivacyisAgree", "1");
                        dismiss();
                    }
                }
            });
        } else {
            // With no positive button, the negative one takes the right-button background, so the
            // one remaining button is styled as the end of the row.
            btnPositive.setVisibility(View.GONE);
            btnNegative.setBackgroundResource(R.drawable.frm_click_dialog_right_btn_bg);
        }

        if (!TextUtils.isEmpty(negativeStr)) {
            btnNegative.setText(negativeStr);
            llNegative.setVisibility(View.VISIBLE);
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, the default both dismisses and calls System.exit(0), which
                    // ends the whole process. A caller that wants a plain close must set
                    // negativeListener.
                    if (negativeListener != null) {
                        negativeListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        // 默认执行dismiss
                        dismiss();
                        System.exit(0);
                    }
                }
            });
        } else {
            llNegative.setVisibility(View.GONE);
            // If both texts are empty, the whole button row and the divider line are hidden. If
            // only the positive text is set, that button gets the single-button background.
            if (btnPositive.getVisibility() == View.GONE) {
                llBottomBtnContainer.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                btnPositive.setBackgroundResource(R.drawable.frm_click_dialog_single_btn_bg);
            }
        }

        EJSBean ejsBean = new EJSBean();
        ejsBean.pageUrl=url;

        // After recreation the child fragment manager restores the earlier EjsFragment into the
        // container. Looking it up first keeps a second copy from being stacked on top of it.
        ejsFragment = (EjsFragment) getChildFragmentManager().findFragmentById(R.id.ll_ejs_view);
        if (ejsFragment == null) {
            ejsFragment = EjsFragment.newInstance(ejsBean);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.ll_ejs_view, ejsFragment);
            // commit() is asynchronous, so the child's view does not exist yet when this method
            // returns.
            transaction.commit();
        }
        // This controls whether back presses and outside taps may dismiss the dialog. The button
        // handlers call dismiss() directly and are not affected.
        setCancelable(cancelable);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && getActivity() != null) {
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The transparent window background lets the layout's own drawable set the visible
            // shape. Width is 80% of the screen width, so 1080 px gives 864 px after truncation,
            // and height wraps the title, the web area and the button row.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.8);
            layoutParams.height = height;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (ejsFragment != null) {
            // The observer fires on every ON_START of the child, so the hide is reapplied each
            // time the child starts, not just once. titleBar must be set on the child by that
            // point.
            ejsFragment.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_START)
                public void onStart() {
                    ejsFragment.titleBar.getNavigationBar().hide();
                }
            });
        }
    }
}
