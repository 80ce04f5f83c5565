/*
 * Inflates one tile, and setUser binds its SurfaceView to the engine. The local user gets the
 * local preview; any other user gets the remote render of their CAMERA_VID stream. refresh reads
 * CallManager and the engine for the microphone icon, the camera icon, the audio level and, while
 * the info text shows, the statistics. It is called from setUser and again by the owning group.
 * release undoes the binding when the group drops the tile.
 */
package com.quaralia.app.project.bjm.widget.fsp.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.call.CallManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.mobileframenew.mshield.shandong.R;

import sdk.fsp.api.FspEngine;
import sdk.fsp.api.StatsInfo;

/**
 * One participant's tile: their video (the local camera preview for this user, the remote camera
 * stream otherwise), name, microphone state and audio level. The info button shows the video
 * statistics.
 */
public class FspUserView extends FrameLayout {

    /** Stream id of a participant's camera. */
    public static final String CAMERA_VID = "appdef_camera";
    /** Render mode: scale to fill. */
    public static final int RENDER_MODE = 1;

    @BindView(R.id.fsp_video_surface)
    public SurfaceView m_surfaceView;
    @BindView(R.id.fsp_user_tv_info)
    public TextView m_tvInfo;
    @BindView(R.id.fsp_video_btn_more)
    public View m_btnMore;
    @BindView(R.id.fsp_video_iv_mic_state)
    public ImageView m_ivMicState;
    @BindView(R.id.fsp_user_pb_audio_energy)
    public ProgressBar m_pbAudioEnergy;
    @BindView(R.id.user_name_label)
    public ImageView m_userNameLabel;
    @BindView(R.id.user_name_text)
    public TextView m_userNameText;

    public String userId;
    public boolean local;

    public FspUserView(Context context) {
        this(context, null);
    }

    public FspUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.fsp_user_view, this, true);
        // The layout is attached to this FrameLayout, so the bound views are children of the tile
        // itself.
        ButterKnife.bind(this, view);
    }

    /**
     * Shows this participant's video in the tile.
     */
    public void setUser(String userId, boolean local) {
        // userId and local are stored first because refresh and release both read them.
        this.userId = userId;
        this.local = local;
        m_userNameText.setText(userId);
        FspEngine engine = CallManager.getInstance().getEngine();
        // With no engine the tile still shows the name and icons, but no video is bound.
        if (engine != null) {
            if (local) {
                engine.setLocalPreview(m_surfaceView);
            } else {
                engine.setRemoteVideoRender(userId, CAMERA_VID, m_surfaceView, RENDER_MODE);
            }
        }
        refresh();
    }

    /**
     * Stops showing this participant's video.
     */
    public void release() {
        FspEngine engine = CallManager.getInstance().getEngine();
        // A tile that was never given a user has nothing bound, so nothing is stopped.
        if (engine != null && userId != null) {
            if (local) {
                engine.stopLocalVideo();
            } else {
                // Repeats the setUser call with null in place of this tile's surface.
                engine.setRemoteVideoRender(userId, CAMERA_VID, null, RENDER_MODE);
            }
        }
    }

    /**
     * Updates the microphone state, audio level and, when shown, the statistics.
     */
    public void refresh() {
        CallManager manager = CallManager.getInstance();
        FspEngine engine = manager.getEngine();
        // For the local user, the mic counts as on only when audio is published and the engine, if
        // present, is not muted. For other users it follows whether CallManager still has the
        // user.
        boolean audioOn = local ? manager.isAudioPublished() && (engine == null || !engine.isMuted()) : manager.hasUser(userId);
        m_ivMicState.setImageResource(audioOn ? R.mipmap.group_user_audio_open : R.mipmap.group_user_audio_close);
        m_userNameLabel.setImageResource(manager.hasCameraStream(userId) ? R.mipmap.group_user_video_open : R.mipmap.group_user_video_close);
        int energy = 0;
        // The level stays 0 when the mic counts as off or there is no engine, so such a tile shows
        // an empty bar.
        if (engine != null && audioOn) {
            energy = local ? engine.getMicrophoneEnergy() : engine.getRemoteAudioEnergy(userId, null);
        }
        // Clamped to the bar's 0 to 100 range: 130 shows 100 and -5 shows 0.
        m_pbAudioEnergy.setProgress(Math.max(0, Math.min(100, energy)));
        // Statistics are fetched only while the info text shows, which saves an engine call per
        // tile on each refresh.
        if (m_tvInfo.getVisibility() == View.VISIBLE) {
            m_tvInfo.setText(getStatsText());
        }
    }

    private String getStatsText() {
        FspEngine engine = CallManager.getInstance().getEngine();
        if (engine == null || TextUtils.isEmpty(userId)) {
            return "";
        }
        StatsInfo stats = engine.getVideoStats(userId, CAMERA_VID);
        // For example: 640x480 15fps 500kbps.
        return stats.width + "x" + stats.height + " " + stats.fps + "fps " + stats.bitrate + "kbps";
    }

    public void onClickBtnMore() {
        // Hides the statistics, or fills them before showing so they appear at once rather than on
        // the next refresh.
        if (m_tvInfo.getVisibility() == View.VISIBLE) {
            m_tvInfo.setVisibility(View.GONE);
        } else {
            m_tvInfo.setText(getStatsText());
            m_tvInfo.setVisibility(View.VISIBLE);
        }
    }
}
