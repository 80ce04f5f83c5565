/*
 * Shows a centered certificate dialog whose message and action button depend on a status code.
 * Status 2 shows a re-apply message with a count filled in, and any other status shows a lookup
 * message. The operate button opens an H5 page for the stored certificate id through PageNavigator
 * and then closes the dialog, while the cancel button only closes it. Views are looked up and
 * texts chosen in onCreate, so the constructor fields must be set before the dialog is shown.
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
import android.widget.Button;
import android.widget.TextView;

import com.quaralia.mobileframenew.mshield.shandong.R;

import app.helper.PageNavigator;

public class CertStatusDialog extends Dialog implements android.view.View.OnClickListener {
    public Context context;
    public String certId;
    public TextView statusText;
    public Button operateButton, cancelButton;
    public int status;
    public int count;

    /**
     * With this constructor count stays 0, so it suits statuses other than 2, where count is never
     * read.
     */
    public CertStatusDialog(Context context, int status, String certId) {
        super(context, R.style.custom_dialog);
        this.context = context;
        this.certId = certId;
        this.status = status;
    }

    public CertStatusDialog(Context context, int status, int count, String certId) {
        super(context, R.style.custom_dialog);
        this.context = context;
        this.certId = certId;
        this.count = count;
        this.status = status;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.bzt_cert_status_dialog);
        // The context passed to the constructor must be an Activity, or this cast throws
        // ClassCastException.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Width follows the full display width, while height is a fixed 1324 pixels whatever the
        // screen size.
        p.width = d.getWidth();
        int bb = 1324;
        p.height = bb;
        getWindow().setAttributes(p);
        // 设置点击外部区域是否可以取消当前dialog
        setCanceledOnTouchOutside(true);
        // 设置返回键是否可以取消当前dialog
        setCancelable(true);
        cancelButton = findViewById(com.quaralia.baidumap.R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        operateButton = findViewById(R.id.btn_cert_operate);
        operateButton.setOnClickListener(this);
        statusText = findViewById(R.id.tv_cert_status);
        if (status == 2) {
            String text = getContext().getResources().getString(R.string.bzt_cert_reapply);
            // The string resource is used as a format pattern, so it needs one integer placeholder
            // for count.
            text = String.format(text, count);
            statusText.setText(text);
            operateButton.setText(getContext().getResources().getString(R.string.bzt_cert_go_apply));
        } else {
            statusText.setText(getContext().getResources().getString(R.string.bzt_cert_find));
            operateButton.setText(getContext().getResources().getString(R.string.bzt_cert_go_find));
        }
    }

    @Override
    public void onClick(View view) {
        int btnId = view.getId();
        if(btnId == com.quaralia.baidumap.R.id.btn_cancel){
            dismiss();
        } else if(btnId == R.id.btn_cert_operate){
            PageNavigator.getInstance().openH5PageFiltered(getContext(), certId, false);
            dismiss();
        }
    }
}
