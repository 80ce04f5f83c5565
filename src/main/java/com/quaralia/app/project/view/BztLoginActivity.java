/*
 * Runs a login screen with three sign-in paths: phone number plus SMS code, phone number plus
 * password, and WeChat authorization. Text watchers keep the login button grey or blue, depending
 * on whether the phone number is valid and the active secret field has text. login() checks the
 * input and requires the agreement checkbox (isCheck); if it is unticked, it opens the agreement
 * dialog instead. It then passes the credentials and a JSON "extvalue" string to the presenter.
 * The presenter answers through the LoginListener callbacks, and EventBus messages handled in
 * onReceiveMsg deliver WeChat results, agreement acceptance and account import.
 */
package com.quaralia.app.project.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quaralia.app.AppApplication;
import com.quaralia.app.project.impl.IBztLogin;
import com.quaralia.app.project.presenter.BztLoginPresenter;
import com.quaralia.app.project.widget.SecretNativeDialog;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.core.application.FrmApplication;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.home.contract.LoginListener;
import app.core.config.ConfigManager;
import lib.frame.core.event.EventMessage;
import app.core.util.AppSession;
import mobile.framework.core.util.device.ScreenUtil;
import app.ui.binding.LoginActivityBinding;
import app.cert.jsbridge.AppHelper;
import app.core.util.ToastUtils;
import app.core.util.PhoneUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reachable through the page router by this path. Its fields are shared state read and written by
 * the text watchers, click listeners, presenter callbacks and the EventBus handler.
 */
@Route(path = "/activity/bztNewLogin")
public class BztLoginActivity extends FrmBaseActivity implements LoginListener {

	/**
	 * Countdown length in seconds. startCountDown turns it into the values 59, 58, … 0.
	 */
	public Long count = 60L;
	/**
	 * Non-null only while the SMS countdown runs. The account watcher and the get-code click read
	 * it as the "countdown active" flag.
	 */
	public Disposable disposable = null;
	/**
	 * True while the SMS-code group (etCodeAccount) is shown, false in password mode
	 * (etPwdAccount).
	 */
	public boolean isPwdinput = true;
	/**
	 * codeLength tracks the length of etPwdAccount and passwordLength tracks etCodeAccount. Both
	 * stay set until resetEditState zeroes them on a mode switch.
	 */
	public int codeLength = 0, passwordLength = 0;
	public BroadcastReceiver wxReceiver = null;
	/**
	 * wxLogin tells the agreement-accepted branch of onReceiveMsg whether to resume a WeChat login
	 * or a form login.
	 */
	public boolean isCheck = false, wxLogin = false; //代表微信登录
	public IWXAPI wxApi;
	public LoginActivityBinding binding;
	/**
	 * Checked at startup; the ones not yet granted are collected into mPermissionList and
	 * requested together.
	 */
	public String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };
	public List<String> mPermissionList = new ArrayList<>();
	public IBztLogin.IPresenter presenter;
	public int usernameLength;
	/**
	 * Set when an SMS request goes out and cleared by onError or when the countdown reaches 0, so
	 * repeated taps send only one request.
	 */
	public boolean isSending = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageControl.getNavBar().hide();
		// The binding must exist before initView, and before the presenter starts, because
		// presenter callbacks such as fillLoginId write into these views.
		binding = LoginActivityBinding.inflate(getLayoutInflater());
		setLayout(binding.getRoot());
		// Registered here and unregistered in onDestroy; onReceiveMsg only gets messages between
		// those two calls.
		EventBus.getDefault().register(this);
		ConfigManager.setConfig("NotFirstUseApp", "1");
		initView();
		// This activity is passed as the LoginListener, so every presenter result comes back
		// through the overridden callbacks below.
		presenter = new BztLoginPresenter(pageControl, this);
		presenter.start();
		requestPermissions();
		// The WeChat API object is created and registered with the configured app id; the WeChat
		// button and the agreement branch both send their auth requests through it.
		wxApi = WXAPIFactory.createWXAPI(pageControl.getContext(), ConfigManager.getConfig("WX_PAY_APP_ID"), true);
		wxApi.registerApp(ConfigManager.getConfig("WX_PAY_APP_ID"));
		// Registers the app id again whenever WeChat broadcasts its refresh action.
		wxReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				wxApi.registerApp(ConfigManager.getConfig("WX_PAY_APP_ID"));
			}
		};
		registerReceiver(wxReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		setListener();
	}

	@Override
	public void onDestroy() {
		// Releases what onCreate acquired. Disposing the countdown stops updateCountDown from
		// touching views after destruction.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (presenter != null) {
			presenter.onDestroy();
		}
		if (disposable != null) {
			disposable.dispose();
			disposable = null;
		}
		if (wxReceiver != null) {
			unregisterReceiver(wxReceiver);
		}
	}

	public void initView() {
		// Copy and paste are turned off on the password field.
		AppHelper.disableCopyPaste(binding.etPwdAccount);
		binding.etLoginAccount.addTextChangedListener(new TextWatcher() {
			@SuppressLint("NewApi")
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Stored so other code can read the account length without querying the view.
				usernameLength = s.length();
				if (!TextUtils.isEmpty(s)) {
					// While a countdown runs, the get-code text keeps its grey countdown colour
					// and only turns blue again in updateCountDown.
					if (disposable == null) {
						binding.tvGetcode.setTextColor(ContextCompat.getColor(getContext(), R.color.bzt_login_btn_0570fe));
					}
					// The button turns blue only if either secret field has text and the account
					// is a valid phone; for example, a valid number with both lengths 0 stays
					// grey.
					if (!(passwordLength != 0 || codeLength != 0)) {
						binding.btnLogin.setBackgroundResource(R.drawable.bzt_click_btn_grey_bg);
					} else {
						if (PhoneUtils.isValidPhone(s.toString())) {
							binding.btnLogin.setBackgroundResource(R.drawable.bzt_click_btn_blue_bg);
						} else {
							binding.btnLogin.setBackgroundResource(R.drawable.bzt_click_btn_grey_bg);
						}
					}
					binding.ivClear.setVisibility(View.VISIBLE);
				} else {
					// An empty account hides the clear icon and greys both the get-code text and
					// the login button, whatever the secret fields hold.
					binding.tvGetcode.setTextColor(ContextCompat.getColor(getContext(), R.color.bzt_login_text_a0a6b5));
					binding.ivClear.setVisibility(View.GONE);
					binding.btnLogin.setBackgroundResource(R.drawable.bzt_click_btn_grey_bg);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// GO or Enter on the password field submits. Returning true consumes every editor action,
		// including ones that do not submit.
		binding.etPwdAccount.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
			if (actionId == EditorInfo.IME_ACTION_GO || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
				login();//点击键盘上的"前往"所触发的事件
			}
			return true;
		});
		binding.etPwdAccount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				codeLength = s.length();
				if (binding.etPwdAccount.getText() != null) {
					if (!TextUtils.isEmpty(s)) {
						// requireNonNull throws if the account field's Editable is null. Blue
						// needs a non-empty password and a valid phone number.
						if (codeLength == 0 || !PhoneUtils.isValidPhone(Objects.requireNonNull(binding.etLoginAccount.getText()).toString())) {
							binding.btnLogin.setBackgroundResource(R.drawable.bzt_click_btn_grey_bg);
						} else {
							binding.btnLogin.setBackgroundResource(R.drawable.bzt_click_btn_blue_bg);
						}
					} else {
						binding.btnLogin.setBackgroundResource(R.drawable.bzt_click_btn_grey_bg);
					}
				}
				// The eye icon appears only while the password field has text.
				if (s.length() == 0) {
					binding.ivShowPwd.setVisibility(View.INVISIBLE);
				} else {
					binding.ivShowPwd.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Same submit handling as the password field, for the SMS-code field.
		binding.etCodeAccount.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
			if (actionId == EditorInfo.IME_ACTION_GO || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
				login();//点击键盘上的"前往"所触发的事件
			}
			return true;
		});
		binding.etCodeAccount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Mirrors the password watcher for the code field, but leaves the eye icon alone.
				passwordLength = s.length();
				if (binding.etCodeAccount.getText() != null) {
					if (!TextUtils.isEmpty(s)) {
						if (passwordLength == 0 || !PhoneUtils.isValidPhone(binding.etLoginAccount.getText().toString())) {
							binding.btnLogin.setBackgroundResource(R.drawable.bzt_click_btn_grey_bg);
						} else {
							binding.btnLogin.setBackgroundResource(R.drawable.bzt_click_btn_blue_bg);
						}
					} else {
						binding.btnLogin.setBackgroundResource(R.drawable.bzt_click_btn_grey_bg);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Clears both secret fields but keeps the account. The lengths are zeroed explicitly, so no
	 * stale count can turn the button blue in the new mode.
	 */
	public final void resetEditState() {
		binding.etPwdAccount.setText("");
		binding.etCodeAccount.setText("");
		codeLength = 0;
		passwordLength = 0;
		binding.btnLogin.setBackgroundResource(R.drawable.bzt_click_btn_grey_bg);
	}

	/**
	 * 清空输入内容
	 */
	public void clearInput() {
		// Each setText("") fires its watcher, which greys the button and hides the eye icon as a
		// side effect.
		binding.ivClear.setVisibility(View.GONE);
		binding.etLoginAccount.setText("");
		binding.etPwdAccount.setText("");
		binding.etCodeAccount.setText("");
	}

	/**
	 * 切换密码明文/密文显示
	 */
	public void togglePwdVisible() {
		// Any input type other than visible-password, including the initial one, switches to plain
		// text; only the exact visible-password type switches back.
		if (binding.etPwdAccount.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
			binding.etPwdAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//明文显示
			binding.ivShowPwd.setImageResource(R.mipmap.bzt_img_login_btn_open_eyes_icon);
		} else {
			binding.etPwdAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//密文显示
			binding.ivShowPwd.setImageResource(R.mipmap.bzt_img_login_btn_closed_eyes_icon);
		}
		// Moves the cursor to the end of the text after the input-type change.
		Editable etable = binding.etPwdAccount.getText();
		if (etable != null) {
			Selection.setSelection(etable, etable.length());
		}
	}

	public final void setListener() {
		binding.ivClear.setOnClickListener(view -> clearInput());
		binding.btnLogin.setOnClickListener(view -> {
			// Clears wxLogin so that, if the agreement dialog opens, acceptance resumes the form
			// login rather than WeChat.
			ScreenUtil.hideKeyboard(getActivity());
			wxLogin = false;
			login();
		});
		binding.ivShowPwd.setOnClickListener(view -> togglePwdVisible());
		// Empty and malformed numbers each get their own toast. A request goes out only when no
		// countdown is running.
		binding.tvGetcode.setOnClickListener(view -> {
			String userName = binding.etLoginAccount.getText().toString();
			if (TextUtils.isEmpty(userName)) {
				toast(getResources().getString(R.string.user_not_input_error));
			} else if (!PhoneUtils.isValidPhone(userName)) {
				toast(getResources().getString(R.string.user_mobile_format_error));
			} else {
				ScreenUtil.hideKeyboard(getActivity());
				if (disposable == null) {
					requestSmsCode(userName);
				}
			}
		});
		binding.btnOtherLogin.setOnClickListener(view -> {
			// Runs before either branch, so text typed in one mode never carries over into the
			// other.
			resetEditState();
			if (isPwdinput) {
				binding.etPwdAccount.requestFocus();//其他登录方式
				binding.btnOtherLogin.setBackgroundResource(R.mipmap.bzt_img_code_btn);
				binding.groupCode.setVisibility(View.INVISIBLE);
				binding.groupPwd.setVisibility(View.VISIBLE);
				// Hidden because resetEditState just emptied the password field.
				binding.ivShowPwd.setVisibility(View.INVISIBLE);
				isPwdinput = false;
			} else {
				binding.etCodeAccount.requestFocus();//其他登录方式
				binding.btnOtherLogin.setBackgroundResource(R.mipmap.bzt_img_pwd_btn);
				binding.groupCode.setVisibility(View.VISIBLE);
				binding.groupPwd.setVisibility(View.INVISIBLE);
				isPwdinput = true;
			}
		});
		binding.btnWxLogin.setOnClickListener(v -> {
			// Set before the agreement check, so accepting the agreement in the dialog continues
			// with WeChat.
			wxLogin = true;
			if (!isCheck) {
				showSecretDialog();
			} else {
				showLoading();
				// The loading indicator is shown first and hidden again if WeChat is not
				// installed, so it stays up only while an auth request is pending.
				if (!wxApi.isWXAppInstalled()) {
					hideLoading();
					toast(getString(R.string.bzt_login_not_install_wx));
					return;
				}
				// Requests authorization with scope snsapi_userinfo. The WeChat-code branch of
				// onReceiveMsg turns a returned code into a login.
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "App";
				wxApi.sendReq(req);
			}
		});
		binding.tvSecret.setOnClickListener(v -> {
			EJSWebLoader.go(getContext(), ConfigManager.getConfig("secret_url"));
		});
		// Flips isCheck and swaps the checkbox icon to match.
		binding.ivCheckSecret.setOnClickListener(view -> {
			if (isCheck) {
				binding.ivCheckSecret.setBackgroundResource(R.mipmap.bzt_img_secret_unchecked);
				isCheck = false;
			} else {
				binding.ivCheckSecret.setBackgroundResource(R.mipmap.bzt_img_secret_checked);
				isCheck = true;
			}
		});
	}

	/**
	 * 执行登录
	 */
	public final void login() {
		// Each direct login resets wxLogin, so a later agreement acceptance resumes this form
		// path.
		wxLogin = false;
		String userName = Objects.requireNonNull(binding.etLoginAccount.getText()).toString().trim();
		// Password mode checks the phone format before emptiness; code mode checks emptiness
		// first.
		if (!isPwdinput) {
			String password = Objects.requireNonNull(binding.etPwdAccount.getText()).toString().trim();
			if (!PhoneUtils.isValidPhone(userName)) {
				ToastUtils.showToast(getContext(), getResources().getString(R.string.user_mobile_format_error));
			} else if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
				if (!isCheck) {
					showSecretDialog();
				} else {
					showLoading();
					// Loading is shown even when a login is already running, but no second request
					// is sent in that case.
					if (!presenter.isLogining()) {
						JsonObject jsonObject = new JsonObject();
						// Password login sends extvalue as the compact JSON
						// {"mshieldsms":"0","verificationcode":""}.
						jsonObject.addProperty("mshieldsms", "0");
						jsonObject.addProperty("verificationcode", "");
						HashMap<String, String> extendMap = new HashMap<>();
						extendMap.put("extvalue", String.valueOf(jsonObject));
						presenter.startLogin(userName, password, extendMap);
					}
				}
			} else {
				toast(getContext().getResources().getString(R.string.bzt_login_id_or_pwd_is_not_empty));
			}
		} else {
			String password = Objects.requireNonNull(binding.etCodeAccount.getText()).toString().trim();
			if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
				if (!PhoneUtils.isValidPhone(userName)) {
					ToastUtils.showToast(getContext(), getResources().getString(R.string.user_mobile_format_error));
				} else {
					if (!isCheck) {
						showSecretDialog();
					} else {
						showLoading();
						if (!presenter.isLogining()) {
							JsonObject jsonObject = new JsonObject();
							// Code login sends the code twice: as the password argument and as
							// verificationcode, with mshieldsms "1".
							jsonObject.addProperty("mshieldsms", "1");
							jsonObject.addProperty("verificationcode", password);
							HashMap<String, String> extendMap = new HashMap<>();
							extendMap.put("extvalue", String.valueOf(jsonObject));
							presenter.startLogin(userName, password, extendMap);
						}
					}
				}
			} else {
				toast(getContext().getResources().getString(R.string.bzt_login_id_or_code_is_not_empty));
			}
		}
	}

	/**
	 * 开始倒计时
	 */
	@SuppressLint("SetTextI18n")
	public void startCountDown() {
		// intervalRange(1, 60, …) emits 1 to 60, one per second with no initial delay, and the map
		// turns that into 59 down to 0. So 59 shows at once and 0 arrives after 59 seconds, which
		// resets the button. Errors are only printed.
		disposable = Observable.intervalRange(1, count, 0L, 1, TimeUnit.SECONDS)
				.map(aLong -> count - aLong)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						this::updateCountDown,
						Throwable::printStackTrace);
	}

	/**
	 * 发送验证码
	 *
	 * @param loginid 登录ID
	 */
	public final void requestSmsCode(String loginid) {
		// Focuses the code field so the user can type the code as soon as it arrives.
		binding.etCodeAccount.setFocusable(true);
		binding.etCodeAccount.setFocusableInTouchMode(true);
		binding.etCodeAccount.requestFocus();
		if (presenter != null) {
			if (!isSending) {
				isSending = true;
				presenter.sendSmsCode(loginid);
			}
		}
	}

	/**
	 * 更新倒计时
	 *
	 * @param aLong 剩余秒数
	 */
	public void updateCountDown(long aLong) {
		// At 0 the button is enabled and its text restored, and disposable is nulled so the
		// get-code click and the account watcher treat the countdown as over.
		if (aLong <= 0) {
			isSending = false;
			binding.tvGetcode.setEnabled(true);
			binding.tvGetcode.setTextColor(ContextCompat.getColor(getContext(), R.color.bzt_login_btn_0570fe));
			binding.tvGetcode.setText(getResources().getString(R.string.bzt_login_get_code));
			disposable.dispose();
			disposable = null;
		} else {
			binding.tvGetcode.setEnabled(false);
			binding.tvGetcode.setTextColor(ContextCompat.getColor(getContext(), R.color.bzt_login_text_a0a6b5));
			// For example, 59 is shown as "59" followed by the after-text string.
			binding.tvGetcode.setText(aLong + getResources().getString(R.string.bzt_login_get_code_after));
		}
	}

	@Override
	public void onLoginSuccess() {
		hideLoading();
		ScreenUtil.clearFocus(binding.etPwdAccount);
		ScreenUtil.clearFocus(binding.etCodeAccount);
		// The session is marked as logged in before the other screens are finished and the main
		// screen is opened with fromlogin=1; this screen then finishes itself.
		AppSession.getInstance().setLogin(true);
		ConfigManager.setConfig("ejs_isFirstLogin", "1");
		// The screens over this one (the WeChat bind screen) close too, so Back reaches none of them.
		((AppApplication) FrmApplication.getInstance()).finishOtherActivities();
		PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
		finish();
	}

	@Override
	public void onLoginFailed(String error) {
		hideLoading();
		// No toast once the activity is finishing. An empty error falls back to the generic
		// login-failed text.
		if (!isFinishing()) {
			String toastErr = TextUtils.isEmpty(error) ? getString(R.string.login_fail) : error;
			toast(toastErr);
		}
	}

	@Override
	public void onError(String error) {
		// Clears isSending so get-code can be tapped again; no countdown was started, because that
		// happens only in onSmsCodeSent.
		isSending = false;
		String toastErr = TextUtils.isEmpty(error) ? getString(R.string.bzt_login_code_send_failed) : error;
		toast(toastErr);
	}

	/**
	 * Runs on the main thread and chooses a branch by message.type. requireNonNull in the branches
	 * throws if an expected key is missing from message.data.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveMsg(EventMessage message) {
		if (message.type == 1114113) {//微信获取到code后，调用后台接口进行登陆
			// The WeChat code is sent both as the login id and inside extvalue, with bztlogintype
			// "2" and "11" as the password argument.
			String code = Objects.requireNonNull(message.data.get("wxcode")).toString();
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("wxcode", code);
			jsonObject.addProperty("bztlogintype", "2");
			HashMap<String, String> extendMap = new HashMap<>();
			extendMap.put("extvalue", String.valueOf(jsonObject));
			presenter.startLogin(code, "11", extendMap);
		} else if (1114120 == message.type) {//关闭加载框
			hideLoading();
		} else if (1114121 == message.type) {//勾选了协议直接登录
			// Ticks the checkbox, then resumes whichever login was blocked by the agreement, as
			// chosen by wxLogin.
			binding.ivCheckSecret.setBackgroundResource(R.mipmap.bzt_img_secret_checked);
			isCheck = true;
			if (!wxLogin) {
				// Reads all three fields and sends the secret that matches the current mode, with
				// the same extvalue shapes as login().
				String userName = Objects.requireNonNull(binding.etLoginAccount.getText()).toString().trim().toLowerCase();
				String password = Objects.requireNonNull(binding.etPwdAccount.getText()).toString().trim();
				String code = Objects.requireNonNull(binding.etCodeAccount.getText()).toString().trim();
				showLoading();
				if (!presenter.isLogining()) {
					JsonObject jsonObject = new JsonObject();
					if (!isPwdinput) {
						jsonObject.addProperty("mshieldsms", "0");
						jsonObject.addProperty("verificationcode", "");
						HashMap<String, String> extendMap = new HashMap<>();
						extendMap.put("extvalue", String.valueOf(jsonObject));
						presenter.startLogin(userName, password, extendMap);
					} else {
						jsonObject.addProperty("mshieldsms", "1");
						jsonObject.addProperty("verificationcode", code);
						HashMap<String, String> extendMap = new HashMap<>();
						extendMap.put("extvalue", String.valueOf(jsonObject));
						presenter.startLogin(userName, code, extendMap);
					}
				}
			} else {
				// Same install check and auth request as the WeChat button.
				showLoading();
				if (!wxApi.isWXAppInstalled()) {
					hideLoading();
					toast(getString(R.string.bzt_login_not_install_wx));
					return;
				}
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "App";
				wxApi.sendReq(req);
			}
		} else if (1114114 == message.type) {//微信登录成功处理
			// This login uses the phone from the message as the login id, with the code, openid,
			// mshieldsms "1" and bztlogintype "2" in extvalue.
			String code = Objects.requireNonNull(message.data.get("code")).toString();
			String openid = Objects.requireNonNull(message.data.get("openid")).toString();
			String mob = Objects.requireNonNull(message.data.get("phone")).toString();
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("verificationcode", code);
			jsonObject.addProperty("openid", openid);
			jsonObject.addProperty("mshieldsms", "1");
			jsonObject.addProperty("bztlogintype", "2");
			HashMap<String, String> extendMap = new HashMap<>();
			extendMap.put("extvalue", String.valueOf(jsonObject));
			presenter.startLogin(mob, "11", extendMap);
		} else if (1114115 == message.type) {//账号导入
			// Fills the account with the session's loginid and switches to password mode with the
			// same view changes as the mode toggle, but without clearing the secret fields.
			String loginid = AppSession.getInstance().getUserInfo().optString("loginid");
			binding.etLoginAccount.setText(loginid);
			binding.etPwdAccount.requestFocus();//其他登录方式
			binding.btnOtherLogin.setBackgroundResource(R.mipmap.bzt_img_code_btn);
			binding.groupCode.setVisibility(View.INVISIBLE);
			binding.groupPwd.setVisibility(View.VISIBLE);
			binding.ivShowPwd.setVisibility(View.INVISIBLE);
			isPwdinput = false;
		}
	}

	@Override
	public void onSmsCodeSent(JsonObject result) {
		// The countdown starts only on a successful send, so a failed send leaves get-code
		// enabled.
		toast(getString(R.string.bzt_login_code_had_sent));
		startCountDown();//验证码发送成功直接启动发送验证码按钮倒计时
	}


	@Override
	public void fillLoginId(String message) {//回填登录账号
		// An empty id is ignored; otherwise the account is filled and focus moves to the code
		// field.
		if (!TextUtils.isEmpty(message)) {
			binding.etLoginAccount.setText(message);
			binding.etCodeAccount.requestFocus();
		}
	}

	/**
	 * 检查权限
	 */
	public void requestPermissions() {
		// Collects the permissions not yet granted. If all are granted, nothing is requested;
		// otherwise they go out in one request with code 2.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				mPermissionList.add(permission);
			}
		}
		if (mPermissionList.size() > 0) {
			ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[0]), 2);
		}
	}

	/**
	 * 显示隐私协议弹窗
	 */
	public void showSecretDialog() {
		// Login paths wait on isCheck; the agreement-accepted branch of onReceiveMsg resumes the
		// pending login.
		new SecretNativeDialog(this, "T001").show();
	}
}
