/*
 * Displays a file preview page in an EJS web loader and offers a title-bar action that either
 * downloads the file or closes the screen. go packs the page URL and orientation into an EJSBean,
 * and the file name, download URL and source flag into intent extras. restoreBean reads those
 * back, preferring saved state over the intent. onResume then wires the title bar's first right
 * text to either open DownloadActivity or finish.
 */
package com.quaralia.app.widget.previewfile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.quaralia.app.view.DownloadActivity;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.mobileframenew.mshield.shandong.R;

import app.core.util.LogUtils;
import app.core.util.StringUtils;

public class PreviewFileActivity extends EJSWebLoader {
    /**
     * When true, the title-bar action starts a download; when false, it just closes the activity.
     */
    public boolean fromEjs = false; // 是否来自于EJS页面
    public String downloadUrl;
    public String fileName;

    public static void go(Context context, String url, String filename, String availableDownloadUrl, String orientation, boolean isFromEjs) {
        EJSBean bean = new EJSBean();
        // "-1" forces landscape; any other value is parsed as an int. For example, "1" gives
        // Configuration.ORIENTATION_PORTRAIT, whose value is 1.
        if ("-1".equals(orientation)) {
            bean.orientation = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            bean.orientation = StringUtils.toInt(orientation);
        }

        Intent intent = new Intent(context, PreviewFileActivity.class);
        bean.pageUrl=url;
        intent.putExtra("filename",filename);
        intent.putExtra("downloadurl",availableDownloadUrl);
        // The orientation is stored in the bean and also as a separate extra.
        intent.putExtra("orientation",bean.orientation);
        intent.putExtra("bean", bean);
        intent.putExtra("isfromejs", isFromEjs);
        context.startActivity(intent);

    }

    @Override
    public boolean enableSlidClose() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the new orientation; nothing in the layout is changed here.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT: //竖屏处理
                LogUtils.debugTagged("PreviewFileActivity", "onConfigurationChanged: 竖屏");
                break;
            case Configuration.ORIENTATION_LANDSCAPE://横屏处理
                LogUtils.debugTagged("PreviewFileActivity", "onConfigurationChanged: 横屏");

                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, setting the text, visibility and listener of the first right title
        // text each time. ejsFragment's title bar must be available by this point.
        if (ejsFragment != null) {
            ejsFragment.getTitleBar().getNavigationBar().getViewHolder().rightTexts[0].setText(getString(R.string.preview_right_btn));
            ejsFragment.getTitleBar().getNavigationBar().getViewHolder().rightTexts[0].setVisibility(View.VISIBLE);
            ejsFragment.getTitleBar().getNavigationBar().getViewHolder().rightTexts[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (fromEjs) {
                        // Passes the stored download URL, the file name and the URL of the page
                        // being previewed.
                        DownloadActivity.go(PreviewFileActivity.this, "", downloadUrl, fileName, "", true, false, false,ejsBean.pageUrl);
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void restoreBean(Bundle savedInstanceState) {
        super.restoreBean(savedInstanceState);
        // For each key, saved state wins over the intent. String.valueOf turns a null extra into
        // the text "null" rather than null.
        if (savedInstanceState != null && savedInstanceState.containsKey("filename")) {
            fileName = String.valueOf(savedInstanceState.getSerializable("filename"));
        } else if (getIntent().hasExtra("filename")) {
              fileName = String.valueOf(getIntent().getSerializableExtra("filename"));
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("downloadurl")) {
            downloadUrl = String.valueOf(savedInstanceState.getSerializable("downloadurl"));
        } else if (getIntent().hasExtra("downloadurl")) {
            downloadUrl = String.valueOf(getIntent().getSerializableExtra("downloadurl"));
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("isfromejs")) {
            // The cast unboxes the stored value; go always puts a primitive boolean under this
            // key.
            fromEjs = (boolean) savedInstanceState.getSerializable("isfromejs");
        } else if (getIntent().hasExtra("isfromejs")) {
            fromEjs = (boolean) getIntent().getSerializableExtra("isfromejs");
        }

    }
}
