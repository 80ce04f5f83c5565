/*
 * Shows loading, failure and empty states over one container by switching views inside a single
 * inflated status view. The current code picks both the picture and the default text. setCode or
 * showMessage set it, and showLoading and hide reset it to 0, so setMessage must come after
 * setCode. show makes the status view and its container visible, while hide hides the container
 * only when it is the frame's own status layout.
 */
package navbar;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaralia.ui.R;

/**
 * Default status page: inflates the status view into contentLayout and shows it there. A code of
 * 1 to 3 shows the matching failure text with a retry button; any other value is taken as the
 * picture to show.
 */
public class BaseNavBar implements StatusController {
    public PageControl pageControl;
    public ViewGroup contentLayout;
    public View statusView;
    public ProgressBar progressBar;
    public ImageView statusImage;
    public TextView statusText;
    public TextView retryButton;
    public View.OnClickListener retryListener;
    /**
     * Last code shown; 0 after loading or hiding, which setMessage treats like any code outside 1
     * to 3.
     */
    public int code;

    public BaseNavBar(PageControl pageControl, ViewGroup contentLayout) {
        this.pageControl = pageControl;
        this.contentLayout = contentLayout;
        // Inflated against the container so its layout params fit, but attached by hand on the
        // next line.
        statusView = LayoutInflater.from(contentLayout.getContext()).inflate(R.layout.frm_status, contentLayout, false);
        contentLayout.addView(statusView);
        progressBar = statusView.findViewById(R.id.frm_status_progress);
        statusImage = statusView.findViewById(R.id.frm_status_img);
        statusText = statusView.findViewById(R.id.frm_status_text);
        retryButton = statusView.findViewById(R.id.frm_status_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding first resets code to 0, so the listener starts its new load with the
                // status page already gone.
                hide();
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            }
        });
    }

    public static boolean isStatusCode(int code) {
        return code >= 1 && code <= 3;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
        statusView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        statusImage.setVisibility(View.VISIBLE);
        // Codes 1 to 3 and any value of zero or less get the default picture; e.g. setCode(2)
        // shows it with the retry button, while a positive drawable id shows that drawable and no
        // retry.
        if (isStatusCode(code) || code <= 0) {
            statusImage.setImageResource(R.drawable.frm_status_img);
        } else {
            statusImage.setImageResource(code);
        }
        retryButton.setVisibility(isStatusCode(code) ? View.VISIBLE : View.GONE);
    }

    /**
     * A null or empty message shows the default text of the current code.
     */
    @Override
    public void setMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            int res;
            // E.g. code 2 with a null message shows the timeout text; code 0 or a drawable id
            // shows the empty text.
            switch (code) {
                case 1:
                    res = R.string.frm_status_request_failed;
                    break;
                case 2:
                    res = R.string.frm_status_timeout;
                    break;
                case 3:
                    res = R.string.frm_status_load_failed;
                    break;
                default:
                    res = R.string.frm_status_empty;
                    break;
            }
            statusText.setText(res);
        } else {
            statusText.setText(message);
        }
        statusText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessage(int code, String message) {
        // setMessage reads the code set here, so these two calls must keep this order.
        setCode(code);
        setMessage(message);
        show();
    }

    /**
     * Nothing to report: the status page goes away and the content shows.
     */
    @Override
    public void showEmpty() {
        hide();
    }

    @Override
    public void showLoading() {
        // Reset so a later setMessage without setCode falls back to the empty text.
        code = 0;
        progressBar.setVisibility(View.VISIBLE);
        statusImage.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        show();
    }

    @Override
    public void hideLoading() {
        // Only the loading state is hidden here; setCode makes the progress bar gone, so a failure
        // or empty page shown since then stays.
        if (progressBar.getVisibility() == View.VISIBLE) {
            hide();
        }
    }

    public void show() {
        statusView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        code = 0;
        statusView.setVisibility(View.GONE);
        // Only the frame's own status layout, which covers the content, is hidden with it; any
        // other container stays visible.
        if (contentLayout.getId() == R.id.frm_status_layout) {
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnRetryListener(View.OnClickListener listener) {
        this.retryListener = listener;
    }
}
