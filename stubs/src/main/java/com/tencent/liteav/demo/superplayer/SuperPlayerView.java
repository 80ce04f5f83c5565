package com.tencent.liteav.demo.superplayer;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.tencent.liteav.demo.superplayer.ui.player.WindowPlayer;

/**
 * Stand-in for the video player module's view (com.tencent.liteav.demo.superplayer.SuperPlayerView),
 * a customised source module of a player SDK that no reachable registry serves. It plays the
 * stream with the platform VideoView (so only the formats the platform player reads), keeps the
 * player mode and state the app asks about, and shows the window-mode control bar (mWindowPlayer)
 * over the video.
 */
public class SuperPlayerView extends FrameLayout {

    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();
    }

    public WindowPlayer mWindowPlayer;
    private VideoView videoView;
    private OnSuperPlayerViewCallback callback;
    private SuperPlayerDef.PlayerMode playerMode = SuperPlayerDef.PlayerMode.WINDOW;
    private SuperPlayerDef.PlayerState playerState = SuperPlayerDef.PlayerState.END;

    public SuperPlayerView(Context context) {
        super(context);
        init(context);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuperPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mWindowPlayer = new WindowPlayer(context);
        addView(mWindowPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.callback = callback;
    }

    public void playWithModel(SuperPlayerModel model) {
        if (model != null) {
            play(model.url);
        }
    }

    public void play(String url) {
        videoView.stopPlayback();
        if (url == null || url.isEmpty()) {
            playerState = SuperPlayerDef.PlayerState.END;
            return;
        }
        // No prepared, completion or error listener is attached to the VideoView, so the state
        // turns PLAYING at once and stays PLAYING after the video ends or fails. It is never
        // LOADING, unlike the player module, whose state follows the player's events.
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
        playerState = SuperPlayerDef.PlayerState.PLAYING;
    }

    public void onPause() {
        if (playerState == SuperPlayerDef.PlayerState.PLAYING || playerState == SuperPlayerDef.PlayerState.LOADING) {
            videoView.pause();
            playerState = SuperPlayerDef.PlayerState.PAUSE;
        }
    }

    public void onResume() {
        if (playerState == SuperPlayerDef.PlayerState.PAUSE) {
            videoView.start();
            playerState = SuperPlayerDef.PlayerState.PLAYING;
        }
    }

    public void resetPlayer() {
        videoView.stopPlayback();
        playerState = SuperPlayerDef.PlayerState.END;
    }

    public void release() {
        videoView.stopPlayback();
        if (playerState != SuperPlayerDef.PlayerState.END) {
            playerState = SuperPlayerDef.PlayerState.PAUSE;
        }
    }

    public void showPlayer() {
        videoView.setVisibility(View.VISIBLE);
        mWindowPlayer.setVisibility(View.VISIBLE);
    }

    public void hidePlayer() {
        videoView.setVisibility(View.GONE);
        mWindowPlayer.setVisibility(View.GONE);
    }

    /**
     * Only shows or hides the control bar and calls back; the view is not resized, rotated or
     * moved into a floating window here, though the player module changes the layout for these
     * modes.
     */
    public void switchPlayMode(SuperPlayerDef.PlayerMode mode) {
        if (mode == null || mode == playerMode) {
            return;
        }
        SuperPlayerDef.PlayerMode previous = playerMode;
        playerMode = mode;
        mWindowPlayer.setVisibility(mode == SuperPlayerDef.PlayerMode.WINDOW ? View.VISIBLE : View.GONE);
        if (callback == null) {
            return;
        }
        if (previous == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            callback.onStopFullScreenPlay();
        }
        if (mode == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            callback.onStartFullScreenPlay();
        } else if (mode == SuperPlayerDef.PlayerMode.FLOAT) {
            callback.onStartFloatWindowPlay();
        }
    }

    public SuperPlayerDef.PlayerMode getPlayerMode() {
        return playerMode;
    }

    public SuperPlayerDef.PlayerState getPlayerState() {
        return playerState;
    }
}
