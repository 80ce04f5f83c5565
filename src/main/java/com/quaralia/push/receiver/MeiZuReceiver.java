/*
 * Receives Meizu push callbacks. Pass-through and notification messages are wrapped in an
 * EventMessage with the raw text under "content" and posted to the default EventBus. Registration
 * callbacks first ask PushAliasService for an alias and then subscribe that alias with Meizu for
 * the given push id. The alias request's onFailure is empty in both callbacks, so a failed lookup
 * means no subscription, and nothing here retries it.
 */
package com.quaralia.push.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.push.R;
import com.google.gson.JsonObject;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.tencent.android.mzpush.MZPushMessageReceiver;

import client.platform.core.callback.ResponseCallback;
import lib.frame.core.event.EventMessage;
import app.modules.push.report.PushAliasService;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 魅族的推送接收器
 * 
 */
public class MeiZuReceiver extends MZPushMessageReceiver {

	@Override
	public void onMessage(Context context, String content) {
		super.onMessage(context, content);
		// 20481: pass-through message arrived
		EventMessage message = new EventMessage(20481);
		// The text goes under the key "content", the same key the Xiaomi and Huawei handlers use,
		// so one subscriber can read all three vendors.
		Map<String,Object> data = new HashMap<String,Object>();
		data.put("content", content);
		message.data = data;
		EventBus.getDefault().post(message);
	}

	@Override
	public void onNotifyMessageArrived(Context context, String content) {
		super.onNotifyMessageArrived(context, content);
		// 20482: notification message arrived
		EventMessage message = new EventMessage(20482);
		Map<String,Object> data = new HashMap<String,Object>();
		data.put("content", content);
		message.data = data;
		EventBus.getDefault().post(message);
	}

	@Override
	public void onRegister(Context appContext, String pushId) {
		super.onRegister(appContext, pushId);
		// The subscription happens only inside onResponse, where info is the alias returned by the
		// service.
		PushAliasService.requestAlias(appContext, new ResponseCallback<String>() {
			@Override
			public void onFailure(int i, String s, JsonObject jsonObject) {

			}

			@Override
			public void onResponse(String info) {
				// The app id and key come from the epoint_ resources when those are set, otherwise
				// from the push_ resources.
				PushManager.subScribeAlias(appContext,!TextUtils.isEmpty(appContext.getString(R.string.epoint_push_meizu_appid)) ? appContext.getString(R.string.epoint_push_meizu_appid):appContext.getString(R.string.push_meizu_appid)
						,!TextUtils.isEmpty(appContext.getString(R.string.epoint_push_meizu_appkey)) ? appContext.getString(R.string.epoint_push_meizu_appkey):appContext.getString(R.string.push_meizu_appkey),pushId,info);
			}
		});
	}

	@Override
	public void onRegisterStatus(Context appContext, RegisterStatus status) {
		super.onRegisterStatus(appContext, status);
		PushAliasService.requestAlias(appContext, new ResponseCallback<String>() {
			@Override
			public void onFailure(int i, String s, JsonObject jsonObject) {

			}

			@Override
			public void onResponse(String info) {
				// Same subscription as in onRegister, but the push id comes from the status object
				// rather than a parameter.
				PushManager.subScribeAlias(appContext,!TextUtils.isEmpty(appContext.getString(R.string.epoint_push_meizu_appid)) ? appContext.getString(R.string.epoint_push_meizu_appid):appContext.getString(R.string.push_meizu_appid)
						,!TextUtils.isEmpty(appContext.getString(R.string.epoint_push_meizu_appkey)) ? appContext.getString(R.string.epoint_push_meizu_appkey):appContext.getString(R.string.push_meizu_appkey),status.getPushId(),info);
				// After subscribing, push is switched through the same app id and key fallback and
				// the same push id; the remaining arguments go to the Meizu SDK as they stand.
				PushManager.switchPush(appContext,!TextUtils.isEmpty(appContext.getString(R.string.epoint_push_meizu_appid)) ? appContext.getString(R.string.epoint_push_meizu_appid):appContext.getString(R.string.push_meizu_appid)
						,!TextUtils.isEmpty(appContext.getString(R.string.epoint_push_meizu_appkey)) ? appContext.getString(R.string.epoint_push_meizu_appkey):appContext.getString(R.string.push_meizu_appkey),status.getPushId(),0,true);
			}
		});
	}
}
