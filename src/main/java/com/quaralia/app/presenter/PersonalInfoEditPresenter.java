/*
 * Edits one key/value field of the personal profile; the model takes the key and current value
 * from the Activity intent. start writes them into the view. save checks the value's format by
 * key, shows loading and saves through the model. On success it returns the key and text to the
 * caller in a RESULT_OK intent, records the phone setting for "mobile", and finishes.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.impl.IPersonalInfoEdit;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import mobile.frame.app.model.PersonalInfoModel;
import app.contract.KeyValueItem;
import app.contract.ValueWriter;
import app.core.util.AppSession;
import app.core.util.PhoneUtils;
import app.core.config.ConfigManager;
import client.platform.core.callback.ResponseCallback;
import navbar.PageControl;

public class PersonalInfoEditPresenter implements IPersonalInfoEdit.IPersenter {

    public PageControl pageControl;
    public ValueWriter iView;
    public final KeyValueItem iModel;

    public PersonalInfoEditPresenter(PageControl pageControl, ValueWriter iView) {
        this.pageControl = pageControl;
        this.iView = iView;
        this.iModel = new PersonalInfoModel(pageControl.getActivity().getIntent());
    }

    @Override
    public void onDestroy() {
        if (iView != null) {
            iView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public void save(final String value) {
        final String key = iModel.getKey();
        // An empty value skips every format check, so a field can be cleared.
        if (!"".equals(value)) {
            if (TextUtils.equals(key, "mobile")) {
                // 输入手机号且非手机号，则提示手机号输入错误
                if (!PhoneUtils.isMobile(value) && pageControl != null) {
                    pageControl.toast(pageControl.getContext().getString(R.string.user_mobile_format_error));
                    return;
                }
            } else if (TextUtils.equals(key, "telephonehome")) {
                // 输入的为非电话号码且也为非手机号时，则提示格式错误
                if (!PhoneUtils.isTelephone(value) && !PhoneUtils.isMobile(value) && pageControl != null) {
                    pageControl.toast(pageControl.getContext().getString(R.string.user_num_format_error));
                    return;
                }
            } else if (TextUtils.equals(key, "email")) {
                // 输入邮箱且非邮箱格式，则提示邮箱输入错误
                if (!PhoneUtils.isEmail(value) && pageControl != null) {
                    pageControl.toast(pageControl.getContext().getString(R.string.user_email_format_error));
                    return;
                }
            } else {
                // 其他字段格式不正确时，提示格式不正确
                if (!PhoneUtils.isPhoneNumber(value) && pageControl != null) {
                    pageControl.toast(pageControl.getContext().getString(R.string.user_num_format_error));
                    return;
                }
            }
        }

        if (pageControl != null) {
            pageControl.showLoading();
        }
        iModel.saveValue(pageControl.getContext(), value, new ResponseCallback<JsonElement>() {
            @Override
            public void onResponse(JsonElement response) {
                if (pageControl != null) {
                    pageControl.hideLoading();
                    pageControl.toast(pageControl.getContext().getString(com.quaralia.baidumap.R.string.toast_save_success));

                    Intent intent = new Intent();
                    intent.putExtra("key", iModel.getKey());
                    intent.putExtra("text", value);
                    // The caller gets the key and the new text, to update its own row without
                    // reloading.
                    pageControl.getActivity().setResult(Activity.RESULT_OK, intent);

                    // 设置成功后刷新手机号配置状态
                    if (TextUtils.equals(key, "mobile")) {

                        String loginID = AppSession.getInstance().getUserInfo().optString("loginid");

                        // Keys are stored per login id, e.g. loginid "u1" gives "u1_mobile" and
                        // "u1_isPhone"; an empty value stores "false".
                        ConfigManager.setConfigValue(loginID + "_mobile", String.valueOf(value));
                        // 判断手机是否已配置
                        if (TextUtils.isEmpty(String.valueOf(value))) {
                            ConfigManager.setConfigValue(loginID + "_isPhone", "false");
                        } else {
                            ConfigManager.setConfigValue(loginID + "_isPhone", "true");
                        }
                    }

                    pageControl.getActivity().finish();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (pageControl != null) {
                    pageControl.hideLoading();
                    // Falls back to the generic save-failed text when the server gives no message.
                    pageControl.toast(!TextUtils.isEmpty(errorMsg) ? errorMsg : pageControl.getContext().getString(com.quaralia.baidumap.R.string.toast_save_fail));
                }
            }
        });
    }

    @Override
    public void start() {
        if (iView != null) {
            iView.writeValue(iModel.getKey(), iModel.getValue());
        }
    }
}
