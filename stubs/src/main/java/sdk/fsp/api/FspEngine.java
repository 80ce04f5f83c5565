package sdk.fsp.api;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.SurfaceView;

/**
 * Stand-in for the meeting engine SDK's engine interface (sdk.fsp.api.FspEngine), an SDK that no reachable registry serves. Calls return 0 on success.
 */
public interface FspEngine {
    int init();

    void destroy();

    int login(String userId, String userName, boolean visitor, String mark);

    int leaveGroup();

    void setVideoStats(int width, int height, int fps);

    StatsInfo getVideoStats(String userId, String vid);

    ResponseCallback getBoard();

    int getMicrophoneEnergy();

    boolean isMuted();

    int getRemoteAudioEnergy(String userId, String vid);

    int sendUserMessage(String peer, String msg);

    int sendGroupMessage(String msg);

    int requestScreenShare(Activity activity, int requestCode);

    int onScreenShareResult(Activity activity, int requestCode, Intent data, Rect boundary);

    int stopScreenShare();

    int refreshUserStatus();

    int setVideoProfile(CertListLoader profile);

    int setLocalPreview(SurfaceView view);

    int stopLocalVideo();

    int publishAudio();

    int stopAudioPublish();

    int publishVideo();

    int stopVideoPublish();

    int toggleMute();

    int setRemoteVideoRender(String userId, String vid, SurfaceView renderView, int renderMode);
}
