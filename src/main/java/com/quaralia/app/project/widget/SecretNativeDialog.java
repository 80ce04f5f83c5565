/*
 * Shows help content inside a WebView in a centered dialog that cannot be cancelled, and reports
 * which button the user pressed. onCreate sizes the window to four fifths of the display and fills
 * the page from the config key "secret_content". When that key is empty, it requests the content
 * for the help type instead, caches it, and renders it on response. Rendering inserts the content
 * into the secret.html asset, which readSecretHtml loads as a format string. Cancel only
 * dismisses; commit dismisses and posts an EventBus event.
 */
package com.quaralia.app.project.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.OnClick;

import com.quaralia.app.project.bean.SecretBean;
import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.google.gson.JsonObject;
import com.tencent.liteav.demo.superplayer.R;

import app.core.config.ConfigManager;
import client.platform.core.callback.ResponseCallback;
import lib.frame.core.event.EventMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

import retrofit2.Call;

import org.greenrobot.eventbus.EventBus;

public class SecretNativeDialog extends Dialog implements View.OnClickListener {

    public final Context context;

    /**
     * Sent with the request only when nothing is cached.
     */
    public final String helpType;

    public SecretNativeDialog(Context context, String type) {
        super(context, R.style.SecretDialog);
        this.context = context;
        this.helpType = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //弹出框居中
        getWindow().setGravity(Gravity.CENTER);
        setContentView(com.quaralia.mobileframenew.mshield.shandong.R.layout.native_secretdialog);

        // 设置弹出框的宽高
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The display comes from the context cast to Activity, so the dialog must be built with
        // one. For example, a 1080 by 1920 display gives an 864 by 1536 window.
        p.width = d.getWidth() * 4 / 5;
        p.height = d.getHeight() * 4 / 5;
        getWindow().setAttributes(p);

        // Neither outside touches nor the back key close the dialog, so it ends only through one
        // of the two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        final WebView webView = (WebView) findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.wv_secret);
        // The cache key does not include helpType, so once it is filled the same content is shown
        // for every type.
        String cacheContent = ConfigManager.getConfig("secret_content");
        if (TextUtils.isEmpty(cacheContent)) {
            /*请求帮助信息并缓存*/
            Call<ResponseBody> call = BztApiCall.getHelpInfo("T", helpType);
            // A null call means no request is made and the page stays blank.
            if (call != null) {
                new SimpleRequest(call, new ResponseCallback<SecretBean>() {
                    @Override
                    public void onResponse(SecretBean secretBean) {
                        if (secretBean != null) {
                            // The content is cached before rendering, so later dialogs render it
                            // without a request.
                            ConfigManager.setConfig("secret_content", secretBean.getInfocontent());
                            String result = String.format(readSecretHtml(), secretBean.getInfocontent());
                            webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
                        }
                    }

                    // Failures are ignored: the page stays blank and nothing is cached, so the
                    // next dialog requests again.
                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {

                    }
                }).call();
            }
        } else {
            String result = String.format(readSecretHtml(), cacheContent);
            webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
        }

        ((Button) findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.bt_commit)).setOnClickListener(this);
        ((Button) findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.bt_cancel)).setOnClickListener(this);
    }


    @Override
    @OnClick
    public void onClick(View v) {
        // Both buttons dismiss; only commit also posts the event, after dismissing.
        if (v.getId() == com.quaralia.mobileframenew.mshield.shandong.R.id.bt_cancel) {
            dismiss();
        } else if (v.getId() == com.quaralia.mobileframenew.mshield.shandong.R.id.bt_commit) {
            dismiss();
            EventBus.getDefault().post(new EventMessage(1114121));
        }
    }

    /**
     * Joins the asset's lines without line breaks and returns an empty string when the asset
     * cannot be read. Callers pass the result to String.format, so the asset needs a placeholder
     * for the content, and any literal percent sign in it must be escaped.
     */
    public final String readSecretHtml() {
        //读取HTML文件
        try (InputStreamReader inputReader = new InputStreamReader(
                    context.getResources().getAssets().open("secret.html"));
             BufferedReader br = new BufferedReader(inputReader)) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString(); // 最终的HTML格式字符串
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
