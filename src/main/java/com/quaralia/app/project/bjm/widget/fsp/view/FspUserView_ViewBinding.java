/*
 * Binds a FspUserView's widget fields to child views found by id under a source view, and later
 * clears them. The constructor assigns each required view to the target and gives the more button
 * a debounced click listener that calls the target's onClickBtnMore. unbind should be called once;
 * it nulls the fields and removes the listener, and a second call throws.
 */
package com.quaralia.app.project.bjm.widget.fsp.view;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.mobileframenew.mshield.shandong.R;

public class FspUserView_ViewBinding implements Unbinder {
    public FspUserView target;

    public View moreButton;

    public FspUserView_ViewBinding(FspUserView target, View source) {
        this.target = target;

        target.m_surfaceView = Utils.findRequiredViewAsType(source, R.id.fsp_video_surface, "field 'm_surfaceView'", SurfaceView.class);
        target.m_tvInfo = Utils.findRequiredViewAsType(source, R.id.fsp_user_tv_info, "field 'm_tvInfo'", TextView.class);
        // Looked up untyped because the field holds a plain View; the description names both field
        // and method for the error raised if the id is absent.
        View view = Utils.findRequiredView(source, R.id.fsp_video_btn_more, "field 'm_btnMore' and method 'onClickBtnMore'");
        target.m_btnMore = view;
        // Kept here so unbind can still reach the button to detach its listener after target's
        // field is nulled.
        moreButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBtnMore();
            }
        });
        target.m_ivMicState = Utils.findRequiredViewAsType(source, R.id.fsp_video_iv_mic_state, "field 'm_ivMicState'", ImageView.class);
        target.m_pbAudioEnergy = Utils.findRequiredViewAsType(source, R.id.fsp_user_pb_audio_energy, "field 'm_pbAudioEnergy'", ProgressBar.class);
        target.m_userNameLabel = Utils.findRequiredViewAsType(source, R.id.user_name_label, "field 'm_userNameLabel'", ImageView.class);
        target.m_userNameText = Utils.findRequiredViewAsType(source, R.id.user_name_text, "field 'm_userNameText'", TextView.class);
    }

    @Override
    public void unbind() {
        FspUserView target = this.target;
        // A null target means unbind already ran, so repeated calls fail fast instead of silently
        // doing nothing.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.m_surfaceView = null;
            target.m_tvInfo = null;
            target.m_btnMore = null;
            target.m_ivMicState = null;
            target.m_pbAudioEnergy = null;
            target.m_userNameLabel = null;
            target.m_userNameText = null;

            // The anonymous listener holds the constructor's target, so removing it drops the
            // button's reference to the view.
            moreButton.setOnClickListener(null);
            moreButton = null;
        }
    }
}
