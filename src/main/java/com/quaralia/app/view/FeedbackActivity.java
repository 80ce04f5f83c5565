/*
 * Shows a single text box for feedback, with a cancel text on the nav bar's left and a submit text
 * on its right in place of the back control. Submitting trims the text and rejects blank input
 * with a toast. Otherwise it sends the text through EmpApiCall.feedback on RxSchedulers'
 * schedulers while a loading indicator shows. Success thanks the user and closes the page; failure
 * shows the server message or a generic error and keeps the page open.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.quaralia.app.restapi.EmpApiCall;
import com.quaralia.baidumap.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import app.net.observer.ResponseObserver;
import app.net.rx.RxSchedulers;

/**
 * 意见反馈
 */
public class FeedbackActivity extends FrmBaseActivity
{

    /**
     * Assigned by FeedbackActivity_ViewBinding from the et_content view and set back to null by
     * its unbind.
     */
    @BindView(com.quaralia.mobileframenew.mshield.shandong.R.id.et_content)
    public EditText etContent;

    public static void go(Context context)
    {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    public void initView()
    {
        // The back control is hidden, so the left cancel text is the visible way out, and onNbLeft
        // closes the page.
        pageControl.getNbBar().hideNbBack();
        getNbViewHolder().leftText1.setText(getString(R.string.cancel));
        getNbViewHolder().leftText1.setVisibility(View.VISIBLE);
        getNbViewHolder().rightTexts[0].setText(getString(R.string.submit));
        getNbViewHolder().rightTexts[0].setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout(com.quaralia.mobileframenew.mshield.shandong.R.layout.wpl_feedback_activity);
        setTitle(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.feedback_title));
        initView();
    }

    @Override
    public void onNbLeft(View v)
    {
        super.onNbLeft(v);
        finish();
    }

    @Override
    public void onNbRight(View v, int position)
    {
        super.onNbRight(v, position);
        // Trimming makes whitespace-only input count as empty, so it gets the empty-feedback toast
        // instead of a request.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content))
        {
            toast(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.feedback_is_empty));
            return;
        }
        // Both callbacks below call hideLoading, so the indicator clears whichever way the request
        // ends.
        showLoading();
        EmpApiCall.feedback(content).compose(RxSchedulers.applySchedulers()).subscribe(new ResponseObserver<JsonObject>()
        {
            @Override
            public void handleFailure(int errorCode, String message, JsonObject data)
            {
                hideLoading();
                // A null or empty server message falls back to the generic submit-error string.
                pageControl.toast(TextUtils.isEmpty(message) ? getString(R.string.toast_submit_error) : message);
            }

            @Override
            public void handleSuccess(JsonObject data)
            {
                hideLoading();
                toast(getString(com.quaralia.mobileframenew.mshield.shandong.R.string.feedback_thanks));
                // The page closes only on success; on failure the typed text stays so it can be
                // submitted again.
                finish();
            }
        });
    }
}
