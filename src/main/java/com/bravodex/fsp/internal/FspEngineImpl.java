/*
 * Connects an Android app to a native media engine: it loads the native libraries, starts the
 * engine, and forwards calls for login, audio and video publishing, remote rendering, screen
 * sharing and messaging to native methods. One shared instance is created by getOrCreate, and init
 * must succeed before most calls, which otherwise return 2. Camera frames reach onVideoFrame from
 * the VideoEngine and go to native code only while video is published. SurfaceHolder callbacks
 * watch each local and remote SurfaceView and re-attach it to native rendering when its surface is
 * recreated. remoteViews holds that per-view state, and leaveGroup clears it.
 */
package com.bravodex.fsp.internal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import sdk.fsp.api.CertCacheHelper;
import sdk.fsp.api.EngineBase;
import sdk.fsp.api.EngineConfig;
import sdk.fsp.api.EngineEvent;
import sdk.fsp.api.FrameBuffer;
import sdk.fsp.api.FspEngine;
import sdk.fsp.api.ResponseCallback;
import sdk.fsp.api.CertListLoader;
import sdk.fsp.api.StatsInfo;
import sdk.fsp.api.media.ScreenShareHelper;
import sdk.fsp.api.media.video.VideoEngine;
import sdk.fsp.api.util.DeviceInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

public class FspEngineImpl extends sdk.fsp.api.EngineBase implements VideoEngine.VideoEngineListener, FspEngine {
    static {
        // Runs once when the class loads; all four libraries must load before any native method
        // below can be called.
        System.loadLibrary("fsp_sdk");
        System.loadLibrary("avdevice");
        System.loadLibrary("vncmp");
        System.loadLibrary("framecore");
    }

    /**
     * Shared instance that getOrCreate returns and getCurrentInstance exposes; nothing in this
     * class clears it.
     */
    public static FspEngineImpl instance = null;

    public Context context;
    public String appId;
    public EngineConfig config;
    public CertCacheHelper listener;
    /**
     * Set only after init fully succeeds and cleared by destroy; most calls return 2 while it is
     * false.
     */
    public boolean initialized = false;
    public FspBoardImpl board;
    /**
     * Passed to VideoEngine.setVideoMode when the engine is created.
     */
    public int videoMode = 0;
    public boolean micMuted = false;
    public boolean audioOnly = false;
    public boolean cameraEnabled = false;
    /**
     * Render mode given to the native local preview and to its surface callback.
     */
    public int previewRenderMode = 3;
    public String loginUserId;
    /**
     * Zero gives the video engine scale mode 0; any other value gives scale mode 2.
     */
    public int rotation = 0;
    /**
     * Written by setVideoStats; they give the local user's stats and the width and height of each
     * frame sent to native code.
     */
    public int statWidth, statHeight, statFps;
    /**
     * Zeroed fallback that getVideoStats returns for a null user, or when native stats are
     * missing.
     */
    public StatsInfo stats = new StatsInfo();

    /**
     * Gates onVideoFrame forwarding, and keeps releaseVideoEngine from stopping a camera that is
     * still publishing.
     */
    public boolean videoPublished;
    public CertListLoader videoProfile;
    public SurfaceView localView = null;
    public VideoEngine videoEngine;
    public ScreenShareHelper screenShare;

    /**
     * Re-adds the camera preview to native rendering after Android destroys and recreates the
     * preview surface, for example when the view leaves and re-enters the screen.
     */
    public static class LocalPreviewCallback implements SurfaceHolder.Callback {
        public FspEngineImpl engine;
        public SurfaceView view;
        public int renderMode;
        /**
         * True between surfaceDestroyed and the next surfaceCreated, so a restore happens only
         * after a real teardown.
         */
        public boolean needsRestore = false;
        public LocalPreviewCallback(FspEngineImpl engine, SurfaceView view, int renderMode) {
            this.renderMode = renderMode;
            this.view = view;
            this.engine = engine;
        }
        /**
         * Unregisters from the old view's holder so its surface events stop reaching this engine;
         * it is called before a new callback replaces this one.
         */
        public void detach() {
            if (view != null && view.getHolder() != null) {
                view.getHolder().removeCallback(this);
            }
            view = null;
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            logDebug( "local surfaceView surfaceCreated");
            // The first surfaceCreated after registration does nothing, because setLocalPreview
            // has already added the preview. Only a recreation removes the preview and adds it
            // again.
            if (needsRestore) {
                callRemoveLocalPreview(engine, "androidcamera", view);
                callAddLocalPreview(engine, "androidcamera", view, renderMode);
            }
            needsRestore = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {}

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            logDebug( "local surfaceView surfaceDestroyed");
            // The preview is removed right away because the native side must not keep drawing into
            // a surface that is gone.
            needsRestore = true;
            callRemoveLocalPreview(engine, "androidcamera", view);
        }
    }
    public LocalPreviewCallback localPreviewCallback;

    /**
     * Tracks one remote stream bound to a SurfaceView; extended streams also carry an index and
     * use the extended native render call.
     */
    public static class RemoteRenderCallback implements SurfaceHolder.Callback {
        public FspEngineImpl engine;
        public String uid;
        public String vid;
        public SurfaceView view;
        public int extendedIndex;
        public int renderMode;
        public boolean extended;

        public RemoteRenderCallback(FspEngineImpl engine, boolean extended, String uid, String vid, int extendedIndex, SurfaceView view, int renderMode) {
            this.uid = uid;
            this.vid = vid;
            this.renderMode = renderMode;
            this.view = view;
            this.extended = extended;
            this.extendedIndex = extendedIndex;
            this.engine = engine;
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            logDebug("remote surfaceView surfaceCreated uid=" + uid + ", vid=" + vid);
            // Rebinds the same view with its last render mode once the surface is back.
            if (needsRestore) {
                if (extended) {
                    callUpdateRemoteVideoExtendRender(engine, uid, vid, extendedIndex, view, renderMode);
                } else {
                    callUpdateRemoteVideoRender(engine, uid, vid, view, renderMode);
                }
            }
            needsRestore = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {}

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            logDebug("remote surfaceView surfaceDestroyed uid=" + uid + ", vid=" + vid);
            needsRestore = true;
            // A null view tells native code to stop drawing this stream, while the Java entry
            // stays in place for the restore.
            if (extended) {
                callUpdateRemoteVideoExtendRender(engine, uid, vid, extendedIndex, null, renderMode);
            } else {
                callUpdateRemoteVideoRender(engine, uid, vid, null, renderMode);
            }
        }

        /**
         * Same role as in LocalPreviewCallback: it marks a surface that was destroyed and still
         * needs rebinding.
         */
        public boolean needsRestore = false;
    }

    /**
     * One entry per bound remote stream, kept in sync by updateRemoteView and emptied by
     * leaveGroup.
     */
    public ArrayList<RemoteRenderCallback> remoteViews = new ArrayList<RemoteRenderCallback>();
    /**
     * Finds the entry for (uid, vid), then binds, rebinds or unbinds it. An extended entry also
     * needs a matching index, so an entry with index 1 does not match a request for index 2. A
     * non-extended entry matches any index.
     */
    public final void updateRemoteView(boolean extend, String uid, String vid, int extendedIndex, SurfaceView view, int renderMode) {
        int idx;
        // If nothing matches, idx ends equal to size(), which both branches below treat as "no
        // entry".
        for (idx = 0; idx < remoteViews.size(); ++idx) {
            RemoteRenderCallback callback = remoteViews.get(idx);
            if (TextUtils.equals(callback.uid, uid)
                    && TextUtils.equals(callback.vid, vid)
                    && (!callback.extended || callback.extendedIndex == extendedIndex))
                break;
        }
        // A non-null view creates or updates the binding; a null view removes it.
        if (view != null) {
            SurfaceHolder holder = view.getHolder();
            if (idx < 0 || idx >= remoteViews.size()) {
                RemoteRenderCallback callback = new RemoteRenderCallback(this, extend, uid, vid, extendedIndex, view, renderMode);
                remoteViews.add(callback);
                holder.addCallback(callback);
            } else {
                RemoteRenderCallback callback = remoteViews.get(idx);
                // Moving a stream to another view moves the surface callback too, so the old
                // view's events no longer touch this stream.
                if (view != callback.view) {
                    if (callback.view != null && callback.view.getHolder() != null) {
                        callback.view.getHolder().removeCallback(callback);
                    }
                    callback.view = view;
                    holder.addCallback(callback);
                }
                // The render mode is updated even when the view is the same, so a later restore
                // uses the newest mode.
                callback.renderMode = renderMode;
            }
        } else {
            // Unbinding removes the holder callback before dropping the entry, so the view stops
            // reaching this engine.
            if (idx >= 0 && idx < remoteViews.size()) {
                RemoteRenderCallback callback = remoteViews.get(idx);
                if (callback.view != null && callback.view.getHolder() != null) {
                    callback.view.getHolder().removeCallback(callback);
                }
                remoteViews.remove(idx);
            }
        }
    }

    public static String logTag = "FspSdk";
    // No-op logging hook
    public static void logDebug(String msg) { }

    public static String getLogTag() { return logTag; }

    /**
     * Only stores the arguments and zeroes the fallback stats; native setup waits until init.
     */
    public FspEngineImpl(Context context, String appId, EngineConfig config, CertCacheHelper listener) {
        new HashMap<>();
        this.context = context;
        this.appId = appId;
        this.config = config;
        this.listener = listener;
        this.stats.width = this.stats.height = this.stats.fps = this.stats.bitrate = 0;
    }

    /**
     * Returns the shared instance. On later calls it only replaces listener, appId and config, and
     * ignores the new context. A null context throws only when no instance exists yet.
     */
    public static EngineBase getOrCreate(Context context, String appId, EngineConfig config, CertCacheHelper listener) {
        if (FspEngineImpl.instance != null) {
            FspEngineImpl.instance.listener = listener;
            FspEngineImpl.instance.appId = appId;
            FspEngineImpl.instance.config = config;
            return FspEngineImpl.instance;
        }
        if (context != null)
            FspEngineImpl.instance = new FspEngineImpl(context, appId, config, listener);
        else
            throw new RuntimeException("invalid argument");
        return FspEngineImpl.instance;
    }

    public static FspEngineImpl getCurrentInstance() { return FspEngineImpl.instance; }

    /**
     * Native entry points; the static call* helpers at the end let the surface callbacks reach
     * them.
     */
    public final native boolean nativeSetup();
    public final native boolean nativeCreateBoardImpl(FspBoardImpl board);
    public final native int nativeInit(String appId, String logPath, String appPath, String path, boolean mobile, int zone, int level, int rotateThreshold);
    public final native void nativeDestroy();
    public final native int nativeLeaveGroup();
    public final native int nativeLogin(String cpuid, String appPubK, String appPriK, boolean visitor, String mark);
    public final native int nativeUpdateRemoteVideoExtendRender(String uid, String vid, int extendedIndex, SurfaceView view, int renderMode);
    public final native int nativeUpdateRemoteVideoRender(String uid, String vid, SurfaceView view, int renderMode);
    public final native int nativeAddLocalPreview(String tag, SurfaceView view, int mode);
    public final native int nativeRemoveLocalPreview(String tag, SurfaceView view);
    public final native int nativeWriteVideoFrame(byte[] buffer, int dataLen, int width, int height, int rotation, int format, boolean muted);
    public final native int nativeSetVideoProfile(String tag, int width, int height, int frameRate, boolean low, boolean max);
    public final native int nativePublishAudio();
    public final native int nativeStopPublishAudio();
    public final native int nativePublishVideo(String tag);
    public final native int nativeStopPublishVideo(String tag);
    public final native int nativeSetRemoteVideoRender(String uid, String vid, SurfaceView view, int renderMode);
    public final native int nativeGetMicrophoneEnergy();
    public final native int nativeGetRemoteAudioEnergy(String uid, String vid);
    public final native int nativeStartScreenShare(int width, int height, ByteBuffer dirtyRects);
    public final native int nativeStopScreenShare();
    public final native int nativeSendUserMsg(String peer, String msg);
    public final native int nativeSendGroupMsg(String grmsg);
    public final native int[] nativeGetVideoStats(String uid, String vid);
    public final native int nativeUserStatusRefresh(String[] uid);

    @Override
    public FspEngine getEngine() { return this; }

    @Override
    public int init() {
        // Result codes: 0 for success or already initialized, 1 for a missing appId, 4 for a
        // denied microphone permission, and 2 for a native failure.
        if (initialized) return 0; // the engine was initialized before
        if (appId == null || appId.isEmpty()) return 1;

        // Runtime permissions exist only from API 23. Earlier versions grant RECORD_AUDIO at
        // install time, so no check is made there.
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
                destroy();
                return 4;
            }
        }
        // Each failure path calls destroy, so a failed init leaves initialized false and tells
        // native code to tear down.
        if (!nativeSetup()) { destroy(); return 2; };
        final String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
        // Falls back to an empty path when external storage is unavailable, because
        // getExternalFilesDir can return null.
        final String filesDir = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null).toString() : "";
        final String prefDir = config != null && config.prefDir != null && config.prefDir.length() > 0 ? config.prefDir : "";
        final int logLevel = config != null ? config.logLevel : 0;
        final int logDays = config != null ? config.logDays : 0;
        // With no config, this flag defaults to true and the numeric settings default to 0.
        final boolean autoRehlsStart = config == null ? true : config.autoRehlsStart;
        final int zone = config != null ? config.zone : 0;
        if (nativeInit(appId, prefDir, nativeLibraryDir, filesDir, autoRehlsStart, zone, logLevel, logDays) != 0) { destroy(); return 2; };
        new Handler();
        // The board is created and registered with native code before initialized is set, so
        // getBoard is non-null once init succeeds.
        board = new FspBoardImpl();
        nativeCreateBoardImpl(board);
        initialized = true;
        return 0;
    }

    @Override
    public void setVideoStats(int width, int height, int fps) {
        statWidth = width;
        statHeight = height;
        statFps = fps;
    }

    @Override
    public StatsInfo getVideoStats(String userId, String vid) {
        // A null user gets the shared fallback object, not a copy.
        if (userId == null) return stats;
        final StatsInfo info = new StatsInfo();
        // The local user's stats come from setVideoStats, and bitrate stays 0 because no bitrate
        // is tracked locally.
        if (userId.equals(loginUserId)) {
            info.width = statWidth;
            info.height = statHeight;
            info.fps = statFps;
        } else {
            // Native code returns width, height, fps and bitrate in that order; a null array falls
            // back to the zeroed stats.
            final int[] stats = nativeGetVideoStats(userId, vid);
            if (stats == null) return this.stats;
            info.width = stats[0];
            info.height = stats[1];
            info.fps = stats[2];
            info.bitrate = stats[3];
        }
        return info;
    }

    @Override
    public ResponseCallback getBoard() {
        return board;
    }

    @Override
    public int getMicrophoneEnergy() {
        if (!initialized) return 2;
        return nativeGetMicrophoneEnergy();
    }

    @Override
    public boolean isMuted() {
        // Once a video engine exists its mute mode is used, where 1 means muted; otherwise the
        // stored flag is used.
        return videoEngine == null ? micMuted : videoEngine.getMuteMode() == 1;
    }

    @Override
    public int getRemoteAudioEnergy(String userId, String vid) {
        if (!initialized) return 0;
        // An empty or null vid is replaced by the default stream name "appdef_mic".
        return nativeGetRemoteAudioEnergy(userId, vid == null || vid.isEmpty() ? "appdef_mic" : vid);
    }

    @Override
    public int sendUserMessage(String peer, String msg) {
        if (!initialized) return 2;
        return nativeSendUserMsg(peer, msg);
    }

    @Override
    public int sendGroupMessage(String msg) {
        if (!initialized) return 2;
        return nativeSendGroupMsg(msg);
    }

    /**
     * request a screen share session
     * @param activity activity
     * @param requestCode request code for the screen share request
     * @return 0 if the request is send out successfully
     */
    @Override
    public int requestScreenShare(Activity activity, int requestCode) {
        // The helper is created lazily and kept until stopScreenShare releases it.
        if (screenShare == null) screenShare = new ScreenShareHelper();

        // 302 is returned when the permission request could not be sent.
        if (!screenShare.requestPermission(activity, requestCode)) return 302;

        return 0;
    }

    @Override
    public int onScreenShareResult(Activity activity, int requestCode, Intent data, Rect boundary) {
        if (requestCode != Activity.RESULT_OK) return 2;
        if (screenShare != null && boundary != null)
            screenShare.setBoundary(boundary.left, boundary.top, boundary.right, boundary.bottom);
        // Native sharing starts only when the helper accepts the result; the boundary, if given,
        // was applied first.
        if (screenShare != null && screenShare.handleResult(activity, requestCode, data))
            return nativeStartScreenShare(screenShare.getWidth(), screenShare.getHeight(), screenShare.getBuffer());
        return 302;
    }

    @Override
    public int stopScreenShare() {
        // The native stop is called even when no share was started; the helper is then released
        // and dropped.
        nativeStopScreenShare();
        if (screenShare != null) {
            screenShare.release();
            screenShare = null;
        }
        return 0;
    }

    @Override
    public int refreshUserStatus() {
        if (!initialized) return 2;
        return nativeUserStatusRefresh(null);
    }

    @Override
    public int setVideoProfile(CertListLoader profile) {
        // A null profile only clears the stored profile and makes no native call.
        if (profile == null) {
            this.videoProfile = null;
        } else {
            // Width and height must each be in 1..3840 and frame rate in 1..30. For example,
            // 1920x1080 at 30 fps is accepted, while 31 fps returns 1.
            if (profile.width <= 0 || profile.width > 3840 || profile.height <= 0 || profile.height > 3840 || profile.frameRate <= 0 || profile.frameRate > 30)
                return 1;
            this.videoProfile = profile;
            if (videoEngine != null)
                videoEngine.setVideoProfile(profile);
            // The profile is applied to native code at once and again by publishVideo before each
            // publish.
            nativeSetVideoProfile("androidcamera", videoProfile.width, videoProfile.height, videoProfile.frameRate, videoProfile.low, videoProfile.max);
        }
        return 0;
    }

    /**
     * Returns 0 if an engine already exists. When injectFrame is true the first view argument is
     * null, so localView is passed only as the second argument.
     */
    public final int createVideoEngine(boolean injectFrame) {
        if (videoEngine != null) return 0;

        try {
            videoEngine = new VideoEngine(context, injectFrame ? null : localView, localView);
            if (videoProfile != null)
                videoEngine.setVideoProfile(videoProfile);
            videoEngine.addListener(this);
            if (micMuted)
                videoEngine.setMuteMode(1);
            else
                videoEngine.setMuteMode(0);
            videoEngine.setEnabled(true);
            videoEngine.start();
            videoEngine.setVideoMode(videoMode);
            videoEngine.setScaleMode(rotation == 0 ? 0 : 2);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.stopLocalVideo();
            videoEngine = null;
            localView = null;
            return 302;
        }
        return 0;
    }

    public final void releaseVideoEngine() {
        // The engine stays alive while a local preview view is set, or while camera video is being
        // published outside audio-only mode.
        if (localView != null) return;

        if (!audioOnly && videoPublished && cameraEnabled) {
            return;
        }

        if (videoEngine != null) {
            videoEngine.stop();
            videoEngine.removeListener(this);
            // The shared frame buffer is cleared under the same lock onVideoFrame uses, so stale
            // frame data is not kept after the engine stops.
            synchronized (frameLock) {
                frameLock.width = 0;
                frameLock.height = 0;
                frameLock.data = null;
            }
            videoEngine = null;
        }
    }

    @Override
    public int setLocalPreview(SurfaceView view) {
        // A null view is rejected, and setting the same view again is a no-op that returns 0.
        if (view == null) return 1;
        if (localView == view) return 0;
        int ret;
        localView = view;
        // The native preview is added only when the camera is enabled. On success the callback is
        // swapped so that only the new view's surface events drive restores.
        if (cameraEnabled) {
            if (localView.getHolder() == null) {
                localView = null;
                return 1;
            }
            if ((ret = nativeAddLocalPreview("androidcamera", localView, previewRenderMode)) != 0) {
                localView = null;
            } else {
                if (localPreviewCallback != null)
                    localPreviewCallback.detach();
                localPreviewCallback = new LocalPreviewCallback(this, localView, previewRenderMode);
                localView.getHolder().addCallback(localPreviewCallback);
            }
        } else {
            ret = 0;
        }
        // Outside audio-only mode the result comes from createVideoEngine, not from the preview
        // step.
        if (!audioOnly)
            return createVideoEngine(cameraEnabled);
        return ret;
    }

    @Override
    public int publishAudio() {
        if (!initialized) return 2;
        return nativePublishAudio();
    }

    @Override
    public int stopAudioPublish() {
        if (!initialized) return 2;
        return nativeStopPublishAudio();
    }

    @Override
    public int publishVideo() {
        int ret;
        // The video engine is created if needed, unless in audio-only mode.
        if (videoEngine == null && !audioOnly) {
            if ((ret = createVideoEngine(true)) != 0)
                return ret;
        }
        // Publishing twice is a no-op; videoPublished is set only after the native publish returns
        // 0.
        if (videoPublished) return 0;
        if (videoProfile != null)
            nativeSetVideoProfile("androidcamera", videoProfile.width, videoProfile.height, videoProfile.frameRate, videoProfile.low, videoProfile.max);
        if ((ret = nativePublishVideo("androidcamera")) != 0) return ret;
        videoPublished = true;
        return 0;
    }

    @Override
    public int stopVideoPublish() {
        // The flag is cleared before releaseVideoEngine, because that flag is one of the
        // conditions that keeps the engine alive.
        nativeStopPublishVideo("androidcamera");
        videoPublished = false;
        releaseVideoEngine();
        return 0;
    }

    @Override
    public int toggleMute() {
        // Audio-only mode rejects toggling with 2. Otherwise the flag flips and is applied to any
        // running video engine.
        if (audioOnly) return 2;
        micMuted = !micMuted;
        if (videoEngine != null) {
            if (micMuted) videoEngine.setMuteMode(1);
            else videoEngine.setMuteMode(0);
        }
        return 0;
    }

    @Override
    public int login(String userId, String userName, boolean visitor, String mark) {
        // init runs first and its result is not checked; it returns 0 at once if the engine is
        // already initialized.
        init();

        final String path = DeviceInfo.getDeviceId(context);
        final int ret = nativeLogin(path, userId, userName, visitor, mark == null ? "" : mark);
        // The stored id is later compared in getVideoStats to choose local stats.
        if (ret == 0)
            loginUserId = userName;
        return ret;
    }

    @Override
    public int leaveGroup() {
        // Remote surface callbacks are removed first so no restore runs during teardown. Then
        // local video, video publishing and audio publishing are stopped before the native leave.
        for (RemoteRenderCallback callback : remoteViews) {
            if (callback.view != null && callback.view.getHolder() != null)
                callback.view.getHolder().removeCallback(callback);
        }
        remoteViews.clear();
        stopLocalVideo();
        stopVideoPublish();
        stopAudioPublish();
        return nativeLeaveGroup();
    }

    @Override
    public int stopLocalVideo() {
        int ret = 0;
        // The native preview is removed only when the camera is enabled; the view reference and
        // callback are always dropped.
        if (cameraEnabled)
            ret = nativeRemoveLocalPreview("androidcamera", localView);
        if (localPreviewCallback != null) localPreviewCallback.detach();
        localPreviewCallback = null;
        localView = null;
        releaseVideoEngine();
        return ret;
    }

    @Override
    public void destroy() {
        // Leaves the group first so all views and streams are released, then destroys native state
        // and marks the engine uninitialized.
        leaveGroup();
        nativeDestroy();
        initialized = false;
        board = null;
    }

    @Override
    public int setRemoteVideoRender(String userId, String vid, SurfaceView renderView, final int renderMode) {
        if (!initialized) return 2;
        // Both ids are required, and a non-null view must have a holder; a null view unbinds the
        // stream.
        if (userId == null || vid == null) return 1;
        if (renderView != null && renderView.getHolder() == null) return 1;
        // Streams set through this method are never extended, so index 0 is used.
        final boolean extended = false;
        final int extendedIndex = 0;
        updateRemoteView(extended, userId, vid, extendedIndex, renderView, renderMode);
        // The Java bookkeeping is updated before the native call, so the surface callbacks exist
        // even if native code returns an error.
        return nativeSetRemoteVideoRender(userId, vid, renderView, renderMode);
    }

    @Override
    public void onVideoEngineStarted(VideoEngine videoEngine) {}

    @Override
    public void onVideoEngineStopped(VideoEngine videoEngine) {}

    @Override
    public void onEngineEvent(EngineEvent event) { }

    /**
     * Holds the latest frame and its size and rotation; it is also the lock between onVideoFrame
     * and releaseVideoEngine.
     */
    public final FrameBuffer frameLock = new FrameBuffer();

    @Override
    public void onVideoFrame(VideoEngine videoEngine, byte[] data) {
        // Frames are dropped unless video is published.
        if (data != null && videoPublished) {
            synchronized (frameLock) {
                frameLock.data = data;
                frameLock.width = statWidth;
                frameLock.height = statHeight;
                frameLock.rotation = videoEngine.getRotation();
                // Format code 4 is passed for camera frames, along with the current mute flag.
                nativeWriteVideoFrame(frameLock.data, frameLock.data.length, frameLock.width, frameLock.height, frameLock.rotation, 4, micMuted);
            }
        }
    }

    public Context getContext() { return context; }

    /**
     * Start screen sharing if the screen share helper exists and is ready
     */
    public void startScreenShareIfReady() {
        // Starts native sharing only when the helper exists and is ready, and then marks it as
        // started.
        if (screenShare != null && screenShare.isReady()) {
            nativeStartScreenShare(screenShare.getWidth(), screenShare.getHeight(), screenShare.getBuffer());
            screenShare.markStarted();
        }
    }

    /**
     * Static bridges used by the surface callbacks to reach the engine's native methods.
     */
    public static int callAddLocalPreview(FspEngineImpl obj, String tag, SurfaceView view, int renderMode) { return obj.nativeAddLocalPreview(tag, view, renderMode); }
    public static int callRemoveLocalPreview(FspEngineImpl obj, String tag, SurfaceView view) { return obj.nativeRemoveLocalPreview(tag, view); }
    public static int callUpdateRemoteVideoRender(FspEngineImpl obj, String uid, String vid, SurfaceView view, int renderMode) { return obj.nativeUpdateRemoteVideoRender(uid, vid, view, renderMode); }
    public static int callUpdateRemoteVideoExtendRender(FspEngineImpl obj, String uid, String vid, int extendedIndex, SurfaceView view, int renderMode) { return obj.nativeUpdateRemoteVideoExtendRender(uid, vid, extendedIndex, view, renderMode); }
}
