/*
 * Builds the tiles and the event log from CallManager's user list, local user id and message list.
 * It keeps them current in two ways: refreshUsers runs on resume and on each EmptyBean event while
 * not paused, and the once-a-second refresher runs while the screen is resumed. Toolbar buttons
 * call CallManager or its engine, then redraw the selected states through updateToolbar, which
 * reads the published video, audio and screen-share flags. Screen sharing takes two steps: the
 * toolbar asks the engine for permission, and onActivityResult starts the service and sets the
 * flag only when the engine accepts the result.
 */
package com.quaralia.app.project.bjm.widget.fsp.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.fsp.FspEngineService;
import com.quaralia.app.project.bjm.widget.fsp.base.BaseActivity;
import com.quaralia.app.project.bjm.widget.fsp.dialog.CameraListDialog;
import com.quaralia.app.project.bjm.widget.fsp.dialog.ChatMsgDialog;
import com.quaralia.app.project.bjm.widget.fsp.dialog.GroupUsersDialog;
import com.quaralia.mobileframenew.mshield.shandong.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.common.model.EmptyBean;
import app.monitor.dialog.adapter.EventMessageAdapter;
import app.ui.call.CallManager;
import butterknife.BindView;
import butterknife.OnClick;
import sdk.fsp.api.CertListLoader;
import sdk.fsp.api.FspEngine;

/**
 * The meeting screen: every participant's video tile, the chat and notice log, and the toolbar
 * (camera, microphone, participants, chat, and under "more" screen sharing, whiteboard, video
 * quality and leaving). Leaving, from the toolbar or with back, closes the screen once the leave
 * succeeded.
 */
public class FspMainActivity extends BaseActivity {

    /**
     * Ties the screen-share permission result back to onActivityResult; results with any other
     * request code are ignored there.
     */
    public static final int REQUEST_SCREEN_SHARE = 3001;

    /** Video quality choices of the settings dialog: width, height, frames per second. */
    public static final int[][] VIDEO_PROFILES = {{320, 240, 15}, {640, 480, 15}, {1280, 720, 15}};

    @BindView(R.id.toolbar_btn_video)
    public TextView m_ivToolbarBtnVideo;
    @BindView(R.id.toolbar_btn_microphone)
    public TextView m_ivToolbarBtnAudio;
    @BindView(R.id.toolbar_btn_user)
    public TextView m_ivToolbarBtnUser;
    @BindView(R.id.toolbar_btn_chat)
    public TextView m_ivToolbarBtnChat;
    @BindView(R.id.toolbar_btn_more)
    public TextView m_ivToolbarBtnMore;
    @BindView(R.id.toolbar_btn_share_file)
    public TextView m_ivToolbarBtnShareFile;
    @BindView(R.id.toolbar_btn_share_screen)
    public TextView m_ivToolbarBtnShareScreen;
    @BindView(R.id.toolbar_btn_share_write)
    public TextView m_ivToolbarBtnShareWrite;
    @BindView(R.id.toolbar_layout_more)
    public LinearLayout m_ivLayoutBtnMore;
    @BindView(R.id.toolbar_btn_set)
    public TextView m_ivToolbarBtnSet;
    @BindView(R.id.toolbar_btn_record)
    public TextView m_ivToolbarBtnRecord;
    @BindView(R.id.toolbar_btn_call)
    public TextView m_ivToolbarBtnCall;
    @BindView(R.id.main_rv_event_msg)
    public RecyclerView m_rvRventMsg;
    @BindView(R.id.fsp_user_view_group)
    public FspUserViewGroup m_fspUserViewGroup;

    public EventMessageAdapter eventAdapter;
    /**
     * Index into VIDEO_PROFILES of the applied quality, starting at 1 (640x480 at 15 fps). It is
     * also the row ticked when the quality dialog opens.
     */
    public int videoProfileIndex = 1;
    /**
     * Bound to the main looper, so the refresher touches views on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** Audio levels and statistics are redrawn every second. */
    public final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            m_fspUserViewGroup.refresh();
            // Reposting itself forms a loop that runs until removeCallbacks. onPause and onDestroy
            // both remove it, so it does not keep running behind a hidden or destroyed screen.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fsp_main_activity;
    }

    @Override
    public void initViews() {
        pageControl.getNbBar().hide();
        CallManager manager = CallManager.getInstance();
        eventAdapter = new EventMessageAdapter(this, manager.getMessages());
        m_rvRventMsg.setLayoutManager(new LinearLayoutManager(this));
        m_rvRventMsg.setAdapter(eventAdapter);
        // Tiles are created here and again in onResume. setUsers reuses the tile of any user still
        // present, so the second call adds no duplicates.
        m_fspUserViewGroup.setUsers(manager.getUserList(), manager.getLocalUserId());
        updateToolbar();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUsers();
        // Posting rather than running directly makes the first redraw happen after onResume
        // returns; later redraws follow every 1000 ms.
        handler.post(refresher);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(refresher);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(refresher);
        // Every tile's video is released before the screen goes away.
        m_fspUserViewGroup.releaseAll();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen by itself; it takes the same leave path as the leave
        // button.
        tryLeaveGroup();
    }

    /**
     * Updates the screen from CallManager in a fixed order. First the tiles, so joined users get a
     * tile and departed users are released. Then the log, scrolled to its last entry, and finally
     * the toolbar states.
     */
    public void refreshUsers() {
        CallManager manager = CallManager.getInstance();
        m_fspUserViewGroup.setUsers(manager.getUserList(), manager.getLocalUserId());
        m_fspUserViewGroup.refresh();
        eventAdapter.notifyDataSetChanged();
        if (eventAdapter.getItemCount() > 0) {
            m_rvRventMsg.scrollToPosition(eventAdapter.getItemCount() - 1);
        }
        updateToolbar();
    }

    public void updateToolbar() {
        CallManager manager = CallManager.getInstance();
        m_ivToolbarBtnVideo.setSelected(manager.isVideoPublished());
        m_ivToolbarBtnAudio.setSelected(manager.isAudioPublished());
        m_ivToolbarBtnShareScreen.setSelected(manager.isScreenSharing());
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshUserStatusFinished(EmptyBean ev) {
        // Events that arrive while paused are dropped. onResume calls refreshUsers anyway, so the
        // screen catches up when it shows again.
        if (isPaused()) {
            return;
        }
        refreshUsers();
    }

    public void notSupported() {
        toast(getString(R.string.fsp_not_supported));
    }

    @OnClick(R.id.toolbar_btn_video)
    public void onBtnToolbarVideo() {
        // updateToolbar runs on success and on failure alike, so the button reflects the manager's
        // actual state rather than the intended one.
        if (!CallManager.getInstance().toggleVideo()) {
            toast("摄像头操作失败");
        }
        updateToolbar();
    }

    @OnClick(R.id.toolbar_btn_microphone)
    public void onBtnToolbarMicrophone() {
        if (!CallManager.getInstance().toggleAudio()) {
            toast("麦克风操作失败");
        }
        updateToolbar();
    }

    @OnClick(R.id.toolbar_btn_user)
    public void onBtnToolbarUser() {
        new GroupUsersDialog(this).show();
    }

    @OnClick(R.id.toolbar_btn_chat)
    public void onBtnToolbarChat() {
        new ChatMsgDialog(this).show();
    }

    @OnClick(R.id.toolbar_btn_more)
    public void onBtnToolbarMore() {
        // Toggles the extra tools panel; GONE frees its space while hidden.
        m_ivLayoutBtnMore.setVisibility(m_ivLayoutBtnMore.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * The meeting engine offers no file sharing.
     */
    @OnClick(R.id.toolbar_btn_share_file)
    public void onBtnToolbarShareFile() {
        notSupported();
    }

    @OnClick(R.id.toolbar_btn_share_screen)
    public void onBtnToolbarShareScreen() {
        CallManager manager = CallManager.getInstance();
        FspEngine engine = manager.getEngine();
        // Without an engine the tap does nothing.
        if (engine == null) {
            return;
        }
        // Stopping undoes both halves of starting, the engine's share and the service started in
        // onActivityResult, then clears the flag.
        if (manager.isScreenSharing()) {
            engine.stopScreenShare();
            stopService(new Intent(this, FspEngineService.class));
            manager.setScreenSharing(false);
        } else if (engine.requestScreenShare(this, REQUEST_SCREEN_SHARE) != 0) {
            toast("屏幕共享请求失败");
        }
    }

    @OnClick(R.id.toolbar_btn_share_write)
    public void onBtnToolbarShareWrite() {
        // This button and the one below open the same whiteboard screen.
        startActivity(new Intent(this, WhiteBoardActivity.class));
    }

    @OnClick(R.id.toolbar_btn_open_wb)
    public void onBtnToolbarOpenWb() {
        startActivity(new Intent(this, WhiteBoardActivity.class));
    }

    @OnClick(R.id.toolbar_btn_set)
    public void onBtnToolbarSetting() {
        String[] lines = {getString(R.string.fsp_video_quality_low), getString(R.string.fsp_video_quality_medium),
                getString(R.string.fsp_video_quality_high)};
        // The dialog's rows 0 to 2 line up with VIDEO_PROFILES, so the returned index picks the
        // profile: row 2 gives 1280 by 720 at 15 fps.
        new CameraListDialog(this, getString(R.string.fsp_video_quality), lines, videoProfileIndex, new CameraListDialog.OnLineSelectedListener() {
            @Override
            public void onLineSelected(int index) {
                FspEngine engine = CallManager.getInstance().getEngine();
                if (engine == null) {
                    return;
                }
                int[] profile = VIDEO_PROFILES[index];
                // videoProfileIndex changes only when the engine returns 0, so after a failure the
                // dialog keeps ticking the previous quality.
                if (engine.setVideoProfile(new CertListLoader(profile[0], profile[1], profile[2])) == 0) {
                    videoProfileIndex = index;
                }
            }
        }).show();
    }

    /**
     * The meeting engine offers no recording.
     */
    @OnClick(R.id.toolbar_btn_record)
    public void onBtnToolbarRecord() {
        notSupported();
    }

    @OnClick(R.id.toolbar_btn_call)
    public void onBtnToolbarCall() {
        tryLeaveGroup();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCREEN_SHARE) {
            return;
        }
        FspEngine engine = CallManager.getInstance().getEngine();
        // The engine takes the permission result code in place of the request code.
        if (engine != null && resultCode == Activity.RESULT_OK
                && engine.onScreenShareResult(this, resultCode, data, null) == 0) {
            // The service shares the screen again after a rotation.
            startService(new Intent(this, FspEngineService.class));
            // From here isScreenSharing reports true, which the next share tap reads to take the
            // stop path.
            CallManager.getInstance().setScreenSharing(true);
        } else {
            // Reached when the user refuses, when there is no engine, or when the engine rejects
            // the result; the flag stays as it was.
            toast("屏幕共享失败");
        }
    }
}
