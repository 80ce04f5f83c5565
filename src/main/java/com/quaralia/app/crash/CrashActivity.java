/*
 * Shows a crash report over an empty transparent layout. onCreate sets that view, builds the
 * report text, and then opens a dialog offering to view details, submit or cancel. The details
 * button reuses the same builder field to open a second dialog holding the report. Submit shows a
 * toast and finishes the activity, and cancel just finishes it.
 */
package com.quaralia.app.crash;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.quaralia.mobileframenew.mshield.shandong.R;

import app.core.util.AppUtils;
import app.core.util.DateUtil;
import mobile.framework.core.util.device.ScreenUtil;
import app.core.util.ToastUtils;
import app.ui.dialog.CommonDialog;

public final class CrashActivity extends Activity {

	public String errorInfo;

	/**
	 * Held in a field so the positive button's listener can change and reuse the same builder
	 * after the first dialog is shown.
	 */
	public CommonDialog.Builder dialogBuilder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 先绘制界面，作为Activity背景
		setBlankContentView();
		// 构造程序崩溃信息
		buildErrorInfo();
		// 根据崩溃信息显示对话框
		showErrorDialog();
	}

	// 设置空白背景内容视图
	public final void setBlankContentView() {
		RelativeLayout rl = new RelativeLayout(this);
		rl.setBackgroundColor(Color.TRANSPARENT);
		// onCreate()中调用该方法为Activity添加空白背景
		setContentView(rl);
	}

	// 构造崩溃信息
	public final void buildErrorInfo() {
		// The stack trace comes from the launching intent's "extra_errors" extra. If that extra is
		// absent, string concatenation appends the text "null".
		errorInfo = "Build version: " + AppUtils.getVersionName(this) + 
				" \nCurrent date: " + DateUtil.now() + 
				" \nDevice: " + ScreenUtil.getDeviceInfo() + 
				" \n \nStack trace:  \n" + getIntent().getStringExtra("extra_errors");
	}

	// 显示错误对话框
	public final void showErrorDialog() {
		dialogBuilder = new CommonDialog.Builder(this);
		// 设置错误对话框标题
		dialogBuilder.setTitle(
				String.format(getString(R.string.error_title), getString(R.string.app_name)));
		// 设置错误对话框消息内容
		dialogBuilder.setMessage(getString(R.string.error_message));
		// 设置错误对话框按钮、点击事件
		dialogBuilder.setPositiveButton(getString(R.string.error_look), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// The builder still holds the first dialog's settings. Clearing the positive
				// button and replacing the message makes the second dialog show the report while
				// keeping the submit and cancel buttons.
				dialogBuilder.setPositiveButton(null, null);
				dialogBuilder.setMessage(errorInfo);
				dialogBuilder.create().show();
			}
		});
		dialogBuilder.setNeutralButton(getString(R.string.error_commit), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				ToastUtils.showToast(CrashActivity.this, getString(R.string.error_toast));
				finish();
			}
		});
		dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		// 显示错误对话框
		dialogBuilder.create().show();
	}

}
