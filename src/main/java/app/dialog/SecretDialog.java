/*
 * Shows a centered dialog with a WebView whose HTML comes from a server help entry merged into a
 * local asset template. onCreate sizes the window and starts an asynchronous help-info request
 * keyed by the help code. On success it formats the asset secret.html with the returned content
 * and loads the result; on failure the WebView is left blank. The know button dismisses the
 * dialog.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.quaralia.app.project.bean.SecretBean;
import com.quaralia.app.project.restapi.BztApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.google.gson.JsonObject;
import com.tencent.liteav.demo.superplayer.R;

import client.platform.core.callback.ResponseCallback;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

public class SecretDialog extends Dialog implements android.view.View.OnClickListener {
    public final Context context;
    public final String helpCode;

    public SecretDialog(Context context, String helpCode) {
        super(context, R.style.SecretDialog);
        this.context = context;
        this.helpCode = helpCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(com.quaralia.mobileframenew.mshield.shandong.R.layout.about_secretdialog);
        // The context must be an Activity for this cast to succeed.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The window takes four fifths of the display width and three fifths of its height, e.g. a
        // 1080 by 1920 display gives 864 by 1152.
        p.width = (d.getWidth() * 4) / 5;
        p.height = (d.getHeight() * 3) / 5;
        getWindow().setAttributes(p);
        WebView webView = findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.wv_secret);
        retrofit2.Call<ResponseBody> secretInfo = BztApiCall.getHelpInfo("H", helpCode);
        // When no call object is returned, no request is made and the WebView stays empty, though
        // the know button still works.
        if (secretInfo != null) {
            new SimpleRequest(secretInfo, new ResponseCallback<SecretBean>() {
                @Override
                public void onResponse(SecretBean data) {
                    // The template is used as a format pattern, so it needs a %s-style slot for
                    // the content, and any literal percent sign in the HTML must be written as %%.
                    String content = String.format(getTemplate(SecretDialog.this), data.getInfocontent());
                    webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

                }

                @Override
                public void onFailure(int errorCode, String msg, JsonObject result) {
                }
            }).call();
        }
        Button knowBtn = findViewById(com.quaralia.mobileframenew.mshield.shandong.R.id.btn_know);
        knowBtn.setOnClickListener(this);
    }

    public static String getTemplate(SecretDialog me) {
        return me.readAssetHtml();
    }

    /**
     * Lines are appended without their line breaks, so the template is joined into one line; on
     * any read error the stack trace is printed and the empty starting value is returned.
     */
    public final String readAssetHtml() {
        String html = "";
        try (InputStream input = context.getResources().getAssets().open("secret.html");
             InputStreamReader in = new InputStreamReader(input);
             BufferedReader br = new BufferedReader(in)) {
            StringBuilder sb = new StringBuilder();
            String temp = "";
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
            html = sb.toString();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return html;
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == com.quaralia.mobileframenew.mshield.shandong.R.id.btn_know) {
            dismiss();
        }
    }
}
