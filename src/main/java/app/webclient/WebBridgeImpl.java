/*
 * Lets the page's file inputs use the Android file picker. showFileChooser stores the WebView's
 * callback in pendingCallback and starts a chooser with REQUEST_CODE_FILE_CHOOSER. The host must
 * pass the picker's result to handleActivityResult, which turns the returned intent into a Uri
 * array. settle gives the stored callback its one answer. onDestroy answers any request still open
 * with null.
 */
package app.webclient;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.ejs.fragment.EjsPageView;
import app.webview.WebFeatureHandler;

/**
 * Native features of a web page: the file input of the page opens the system picker from the
 * page's fragment, and the picked files go back to the page.
 */
public class WebBridgeImpl implements WebFeatureHandler {
    /**
     * handleActivityResult ignores every other code, so the host must pass the picker's result on
     * with this code unchanged.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 4103;

    public final EjsPageView page;
    /**
     * Callback of the one file request still waiting for an answer, or null when none is waiting.
     */
    public ValueCallback<Uri[]> pendingCallback;

    public WebBridgeImpl(EjsPageView page) {
        this.page = page;
    }

    /**
     * A picker still open is answered with nothing first; without a picker the page gets nothing.
     */
    @Override
    public void showFileChooser(WebView view, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        settle(null);
        // When params is missing or gives no intent, a generic request for any openable file of
        // any type is used instead.
        Intent intent = params != null ? params.createIntent() : null;
        if (intent == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
        }
        // When the page's input allows several files, the picker returns them as clip data, which
        // handleActivityResult reads.
        if (params != null && params.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        // Stored before the activity starts so that the result can find it; each failure branch
        // below answers it with null at once.
        pendingCallback = callback;
        try {
            Intent chooser = Intent.createChooser(intent, params != null ? params.getTitle() : null);
            // A fragment that is not added cannot start an activity for a result; the WebView's
            // activity is then used, and its result must be passed here.
            if (page instanceof Fragment && ((Fragment) page).isAdded()) {
                ((Fragment) page).startActivityForResult(chooser, REQUEST_CODE_FILE_CHOOSER);
            } else if (view.getContext() instanceof Activity) {
                ((Activity) view.getContext()).startActivityForResult(chooser, REQUEST_CODE_FILE_CHOOSER);
            } else {
                settle(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            settle(null);
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER) {
            return;
        }
        // A single pick arrives as getData, for example one photo gives a one-element array; a
        // cancel or an empty result gives null.
        Uri[] result = resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null;
        // Clip data, when present, replaces the single uri; for example three chosen files give
        // count 3 and an array of their three uris.
        if (resultCode == Activity.RESULT_OK && data != null && data.getClipData() != null) {
            int count = data.getClipData().getItemCount();
            result = new Uri[count];
            for (int i = 0; i < count; i++) {
                result[i] = data.getClipData().getItemAt(i).getUri();
            }
        }
        settle(result);
    }

    @Override
    public void onDestroy() {
        settle(null);
    }

    /**
     * The field is cleared before the call, so a second settle, for example from onDestroy after a
     * result, finds nothing and does not answer twice.
     */
    public void settle(Uri[] result) {
        ValueCallback<Uri[]> callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.onReceiveValue(result);
        }
    }
}
