/*
 * Routes a script call to a native screen picked by the "method" parameter, compared without
 * regard to case. The four-argument invoke reads every parameter any branch might need up front.
 * One if/else chain then starts a download, contact detail, file manager, file chooser, person
 * chooser, preview, login or link-card page, or an entrance-configured page through
 * openWithSettings. An unknown method, or a chooser method called without an Activity context,
 * ends in dataError. The five-argument invoke handles only person selection started from a
 * Fragment passed as the extra object.
 */
package app.ratelimit.bridge;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;

import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.app.widget.previewfile.PreviewFileActivity;
import com.quaralia.baidumap.R;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;
import com.google.gson.JsonObject;

import app.bridge.BridgeAction;
import midevik.applet.host.AppletLauncher;
import app.helper.PageNavigator;
import app.core.util.StringUtils;
import client.platform.core.callback.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * JS调用原生方法，打开指定页面。
 */
public class OpenPageAction extends BridgeAction {

    public final void openWithSettings(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        String clickType = params.get("type");
        String h5Url = params.get("h5");
        String androidUrl = params.get("android");
        String mpUrl = params.get("mp");
        // 构造QuickBean对象
        QuickBean quickBean = new QuickBean();
        // TextUtils.isEmpty is true for both null and "", so a missing key and an empty value both
        // become "", and the bean never holds null.
        quickBean.setClicktype(TextUtils.isEmpty(clickType) ? "" : clickType);
        quickBean.setH5(TextUtils.isEmpty(h5Url) ? "" : h5Url);
        quickBean.setAndroid(TextUtils.isEmpty(androidUrl) ? "" : androidUrl);
        quickBean.setMinih5(TextUtils.isEmpty(mpUrl) ? "" : mpUrl);
        // 创建新的 params，并添加回调 ID
        Map<String, Object> bundle = new HashMap<>(params);
        // Each call adds a new registry entry, even when the same callback object is passed again.
        String callbackId = PluginCallbackRegistry.getInstance().registerCallback(callback);
        // 添加回调到参数中
        bundle.put("plugincallback", callbackId);
        // 调用PageNavigator
        PageNavigator.getInstance().navigateEntranceWithParams(context, context, quickBean, bundle);
    }

    public final void showPersonalCenter(Context context) {
        if (context instanceof MainActivity) {
            // 个人中心暂不处理
        }
    }

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        // When checkNotNull rejects params, no branch runs.
        if (!checkNotNull(params, callback)) {
            return;
        }
        // equalsIgnoreCase returns false for a null argument, so a missing "method" matches no
        // branch and reaches the final dataError.
        String method = params.get("method");
        String userguid = params.get("userguid");
        String sequenceid = params.get("sequenceid");
        String url = params.get("url");
        String filename = params.get("filename");
        String type = params.get("type");
        String redownload = params.get("redownload");
        String autoopen = params.get("autoopen");
        String autostart = params.get("autostart");
        String requestcode = params.get("requestcode");
        String isSingle = params.get("issingle");
        String selectedUsers = params.get("selectedusers");
        String selectedOUs = params.get("selectedous");
        String unableSelectUsers = params.get("unableselectusers");
        String isouonly = params.get("isouonly");
        String path = params.get("path");
        String title = params.get("title");
        String isgroupenable = params.get("isgroupenable");
        String maxnumber = params.get("maxchoosecount");
        String multi = params.get("multi");
        String custom = params.get("custom");
        String previewurl = params.get("previewurl");
        String downloadurl = params.get("downloadurl");
        String orientation = params.get("orientation");
        String attachguid = params.get("attachguid");
        String isMsgOnly = params.get("ismsgonly");
        // Only the exact string "1" turns a flag on. For example, redownload="true" or a missing
        // autoopen both give false.
        if ("goDownloadFile".equalsIgnoreCase(method)) {
            // Only url is required here; attachguid, filename, type and previewurl may be null.
            if (checkNotNull(url, callback)) {
                boolean isRedownload = "1".equals(redownload);
                boolean isAutoOpen = "1".equals(autoopen);
                boolean isAutoStart = "1".equals(autostart);
                DownloadActivity.go(context, attachguid, url, filename, type, isRedownload, isAutoOpen, isAutoStart, previewurl);
                // The callback gets a null response as soon as DownloadActivity.go returns. It
                // does not wait for the download itself.
                if (callback != null) {
                    callback.onResponse(null);
                }
            }
        } else if ("goContactDetail".equalsIgnoreCase(method)) {
            // Either identifier is enough; the missing one is passed to the route as null.
            if (userguid != null || sequenceid != null) {
                PageRouter.getsInstance().build("/activity/ContactDetailActivity").withString("userguid", userguid)
                        .withString("sequenceid", sequenceid)
                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                        .navigation(context);
                if (callback != null) {
                    callback.onResponse(null);
                }
            } else {
                dataError(callback);
            }
        } else if ("goShowDownloadFile".equalsIgnoreCase(method)) {
            // path and title are not checked, and the callback is answered immediately.
            FileManageActivity.go(context, path, title);
            if (callback != null) {
                callback.onResponse(null);
            }
        } else if ("goSelectDownloadFile".equalsIgnoreCase(method) && context instanceof Activity) {
            // "multi" and "requestcode" go through StringUtils.toIntWithDefault with fallback 0.
            // The callback is not answered; the selection comes back as an activity result under
            // that request code.
            FileChoose2Activity.startChoose((Activity) context, StringUtils.toIntWithDefault(multi, 0), false, StringUtils.toIntWithDefault
                    (requestcode, 0));
        } else if ("goSelectPerson".equalsIgnoreCase(method) && context instanceof Activity) {
            // Each boolean option is on only for the string "1". maxchoosecount and the selection
            // lists are passed as raw strings. No callback is answered, because the result returns
            // through startForResult with the parsed request code.
            ChoosePersonActivity.ChoosePersonBuilder builder = ChoosePersonActivity.ChoosePersonBuilder.fromActivity((Activity) context);
            builder.setSingle(TextUtils.equals("1", isSingle));
            builder.setOuOnly(TextUtils.equals("1", isouonly));
            builder.setGroupEnable(TextUtils.equals("1", isgroupenable));
            builder.setMaxChooseCount(maxnumber);
            builder.setSelectedUsers(selectedUsers);
            builder.setSelectedOus(selectedOUs);
            builder.setUnableSelectUsers(unableSelectUsers);
            // Set only on this Activity path; the Fragment path in the other invoke does not call
            // it.
            builder.setFromActivity(true);
            builder.setMsgOnly(TextUtils.equals("1", isMsgOnly));
            builder.setCustom(custom);
            builder.startForResult(StringUtils.toIntWithDefault(requestcode, 0));
        } else if ("goPreview".equalsIgnoreCase(method)) {
            // 预览文件
            PreviewFileActivity.go(context, previewurl, filename, downloadurl, orientation, true);
        } else if ("goLogin".equalsIgnoreCase(method)) {
            //跳转登录
            PageRouter.getsInstance().build("/activity/loginaccount").navigation();
        } else if ("ccimopenlinkcard".equalsIgnoreCase(method)) {
            // 打开链接卡片
            String pageUrl = params.get("pageUrl");
            // The link-card URL is read from the camel-case key "pageUrl", unlike the lower-case
            // keys above. A URL that Epth5UriBean.parse accepts opens as an H5 page; any other URL
            // is handled as a scan result.
            Epth5UriBean temp = Epth5UriBean.parse(pageUrl);
            if (temp != null) {
                AppletLauncher.openH5PageInMode(context, pageUrl, true);
            } else {
                PageNavigator.getInstance().handleScanResult(context, pageUrl);
            }
        } else if ("openPersonalCenter".equalsIgnoreCase(method)) {
            showPersonalCenter(context);
        } else if ("jumpToWithSetting".equalsIgnoreCase(method)) {
            // 打开入口配置的页面
            this.openWithSettings(context, params, callback);
        } else {
            dataError(callback);
        }
    }

    /**
     * Handles only "goSelectPerson", and only when object is an android.app.Fragment instance.
     * Every other combination reports dataError. The options are read exactly as in the Activity
     * branch, so the chooser result is delivered to that fragment under the parsed request code.
     */
    @Override
    public void invoke(Context context, Map<String, String> params, Object object, ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(params, callback)) {
            return;
        }
        String method = params.get("method");
        String isSingle = params.get("issingle");
        String isouonly = params.get("isouonly");
        String selectedUsers = params.get("selectedusers");
        String selectedOUs = params.get("selectedous");
        String unableSelectUsers = params.get("unableselectusers");
        String requestcode = params.get("requestcode");
        String isgroupenable = params.get("isgroupenable");
        String maxnumber = params.get("maxchoosecount");
        String isMsgOnly = params.get("ismsgonly");
        String custom = params.get("custom");
        if ("goSelectPerson".equalsIgnoreCase(method) && object instanceof Fragment) {
            ChoosePersonActivity.ChoosePersonBuilder builder = ChoosePersonActivity.ChoosePersonBuilder.fromFragment((Fragment) object);
            builder.setSingle(TextUtils.equals("1", isSingle));
            builder.setOuOnly(TextUtils.equals("1", isouonly));
            builder.setGroupEnable(TextUtils.equals("1", isgroupenable));
            builder.setMaxChooseCount(maxnumber);
            builder.setSelectedUsers(selectedUsers);
            builder.setSelectedOus(selectedOUs);
            builder.setUnableSelectUsers(unableSelectUsers);
            builder.setMsgOnly(TextUtils.equals("1", isMsgOnly));
            builder.setCustom(custom);
            builder.startForResult(StringUtils.toIntWithDefault(requestcode, 0));
        } else {
            dataError(callback);
        }
    }
}
