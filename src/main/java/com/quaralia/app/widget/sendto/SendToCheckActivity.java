/*
 * Entry screen for files shared into the app through VIEW or SEND intents. It stores the resolved
 * file path in FileManager, makes itself invisible, and routes by session state. A logged-out user
 * goes to login, and an app that needs a restart is restarted through the base implementation.
 * Otherwise SendToActivity.go replaces this screen with the contact picker.
 */
package com.quaralia.app.widget.sendto;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.io.File;
import java.io.IOException;

import mobile.frame.app.widget.share.FileManager;
import app.core.file.FileUtils;
import app.core.util.AppSession;
import app.core.context.AppContext;

public class SendToCheckActivity extends FrmBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The path is stored before the branch below, so it is set whichever route is taken.
        FileManager.getInstance().filePath = getFilePath();
        // Both the root view and the window alpha are set to 0, so this routing screen does not
        // show while it redirects.
        pageControl.getRootView().setAlpha(0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.0f;
        getWindow().setAttributes(params);
        if (!AppSession.getInstance().isLogin()) {
            FileManager.getInstance().redirectToLogin(pageControl.getContext());
        } else if (AppContext.getInstance().isRestartRequired()) {
            super.restartApp();
        } else {
            SendToActivity.go(this);
        }
    }

    @Override
    public void restartApp() {
        // Left empty; onCreate calls the base implementation directly when a restart is needed
    }

    public final String getFilePath() {
        String filePath = "";
        Intent intent = pageControl.getActivity().getIntent();
        String action = intent.getAction();
        Bundle extras = intent.getExtras();

        if (TextUtils.equals(action, Intent.ACTION_VIEW)) {
            // A file URI inside the app's own data directory is not resolved and leaves filePath
            // as the empty string.
            if (!isAppPrivateFileUri(intent.getData())) {
                filePath = FileUtils.getFilePathFromIntent(getContext(), intent);
            }
        } else if (TextUtils.equals(action, Intent.ACTION_SEND) && extras != null
                && extras.containsKey(Intent.EXTRA_STREAM)) {
            // The stream is read only when the key exists. A null value reaches
            // isAppPrivateFileUri, which returns false for it.
            Uri uri = extras.getParcelable(Intent.EXTRA_STREAM);
            if (!isAppPrivateFileUri(uri)) {
                // Resolve the shared stream the same way as the data of a VIEW intent
                intent.setData(uri);
                filePath = FileUtils.getFilePathFromIntent(getContext(), intent);
            }
        }

        // Any other action, or a SEND without EXTRA_STREAM, returns the empty string.
        return filePath;
    }

    private boolean isAppPrivateFileUri(Uri uri) {
        // Non-file schemes such as content URIs, and URIs without a path, count as not private and
        // are resolved normally.
        if (uri == null || !"file".equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null) {
            return false;
        }
        try {
            // Canonical paths resolve ".." segments and symlinks before the prefix test below.
            String path = new File(uri.getPath()).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            // Appending the separator prevents sibling matches. With dataDir /data/user/0/app,
            // /data/user/0/app/files/a.txt matches, but /data/user/0/appx/a.txt does not.
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If either path cannot be canonicalised, the URI is treated as private and no path is
            // taken.
            return true;
        }
    }
}
