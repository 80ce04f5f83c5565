package sdk.fsp.api.media.video;

import android.content.Context;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import sdk.fsp.api.CertListLoader;
import sdk.fsp.api.EngineEvent;

/**
 * Stand-in for the meeting engine SDK's camera engine (sdk.fsp.api.media.video.VideoEngine), an
 * SDK that no reachable registry serves. It keeps the settings the app gives it and tells its
 * listeners when it starts and stops; it captures no frames (that needs the vendor's capture
 * pipeline), so onVideoFrame is never called.
 */
public class VideoEngine {

    public interface VideoEngineListener {
        void onVideoEngineStarted(VideoEngine engine);

        void onVideoEngineStopped(VideoEngine engine);

        void onEngineEvent(EngineEvent event);

        void onVideoFrame(VideoEngine engine, byte[] data);
    }

    private final List<VideoEngineListener> listeners = new ArrayList<>();
    private CertListLoader profile;
    private int muteMode;
    private boolean enabled;
    private boolean running;
    private int videoMode;
    private int scaleMode;

    public VideoEngine(Context context, SurfaceView previewView, SurfaceView localView) {
    }

    public void setVideoProfile(CertListLoader profile) {
        this.profile = profile;
    }

    public void addListener(VideoEngineListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(VideoEngineListener listener) {
        listeners.remove(listener);
    }

    public void setMuteMode(int muteMode) {
        this.muteMode = muteMode;
    }

    public int getMuteMode() {
        return muteMode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void start() {
        if (running || !enabled) {
            return;
        }
        running = true;
        for (VideoEngineListener listener : new ArrayList<>(listeners)) {
            listener.onVideoEngineStarted(this);
        }
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        for (VideoEngineListener listener : new ArrayList<>(listeners)) {
            listener.onVideoEngineStopped(this);
        }
    }

    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public int getRotation() {
        return 0;
    }
}
