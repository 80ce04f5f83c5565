/*
 * Screen that shows a web page in an InputWatchFragment above a video player for a section's
 * monitors. On create it reads the section id, requests the monitor list and plays the first
 * enabled stream. The shown URL is kept in the config key now_show_url so later messages can tell
 * which monitor is on screen. EventBus MqttEvents reach onReceiveMsg on the main thread, where
 * they are passed to the page script, enable or disable monitors by subType, or reveal the tv_mq
 * button. Lifecycle methods pause, resume or release the player, and most leave a floating player
 * alone.
 */
package com.quaralia.app.project.bjm.view;

import androidx.fragment.app.FragmentTransaction;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.project.bjm.bean.BjmMonitorBean;
import com.quaralia.app.project.bjm.restapi.BjmApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.mobileframenew.mshield.shandong.R;
import com.google.gson.JsonObject;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;

import app.core.config.ConfigManager;
import client.platform.core.callback.ResponseCallback;
import app.monitor.dialog.CameraSelectDialog;
import app.ui.fragment.InputWatchFragment;
import app.mqtt.core.MqttEvent;
import app.core.util.ToastUtils;
import app.webclient.WebConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BJMMQEJSWebLoader extends EJSWebLoader implements SuperPlayerView.OnSuperPlayerViewCallback
{

    @BindView(R.id.frm_layout)
    public FrameLayout frmLayout;
    @BindView(R.id.sp)
    public Spinner sp;
    /**
     * Empty unless the launching intent carries biaoduanguid; the monitor list is requested only
     * when it is non-empty.
     */
    public String sectionGuid = "";
    /**
     * Set only by playFirstEnabledMonitor; LiveControl switching does not update it.
     */
    public String currentMonitorGuid = "";
    /**
     * Replaced by the response list in loadMonitors; the camera picker is built from whatever list
     * this field holds when it opens.
     */
    public List<BjmMonitorBean> monitors = new ArrayList<>();
    public SuperPlayerView playerView;
    public CameraSelectDialog playerListDialog;
    @BindView(R.id.tv_mq)
    public TextView tvMq;

    @Override
    public boolean enableSlidClose()
    {
        return false;
    }


    //   加载视频后如果不是全部都开启则继续往下加载视频，如果全部都没有打开则停止
    public void playFirstEnabledMonitor()
    {
        // Scans in list order and stops at the first enabled monitor, so with [off, on, on] index
        // 1 plays. If none is enabled the loop leaves i equal to the size, and the player is
        // paused and hidden just as for an empty list.
        if (monitors.size() != 0)
        {
            int i = 0;
            SuperPlayerModel model;
            for (i = 0; i < monitors.size(); i++)
            {
                if (monitors.get(i).isEnabled())
                {
                    String url = monitors.get(i).getPlayUrl();
                    ConfigManager.setConfigValue("now_show_url", url);
                    currentMonitorGuid = monitors.get(i).getMonitorGuid();
                    model = new SuperPlayerModel();
                    model.url = url;
                    playerView.playWithModel(model);
                    break;
                }
            }
            if (i >= monitors.size())
            {
                playerView.onPause();
                playerView.setVisibility(View.GONE);
            }
            else
            {
                playerView.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            playerView.onPause();
            playerView.setVisibility(View.GONE);
        }
    }


    //    显示监控界面，如果没有开启的摄像头就提示
    public void showPlayerOrNotify()
    {
        // The player is shown first. If no monitor is enabled, now_show_url is cleared and a toast
        // is shown, and the player is neither resumed nor made visible.
        playerView.showPlayer();
        int i = 0;
        for (i = 0; i < monitors.size(); i++)
        {
            if (monitors.get(i).isEnabled())
            {
                break;
            }
        }
        if (i >= monitors.size())
        {
            ConfigManager.setConfigValue("now_show_url", "");
            toast(getResources().getString(R.string.bjm_you_have_no_pre));
        }
        else
        {
            playerView.onResume();
            playerView.setVisibility(View.VISIBLE);

        }
    }


    public void pauseUnlessFloating()
    {
        // A float-mode player keeps playing in its own window, so only other modes are paused;
        // onPause follows the same rule.
        if (playerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT)
        {
            playerView.onPause();
        }
    }

    public final void initView()
    {

        if (getIntent().hasExtra("biaoduanguid"))
        {
            sectionGuid = getIntent().getStringExtra("biaoduanguid");
        }
        String pageUrl = "";
        if (getIntent().hasExtra("pageUrl"))
        {
            pageUrl = getIntent().getStringExtra("pageUrl");
        }
        if (!TextUtils.isEmpty(sectionGuid))
        {
            loadMonitors(sectionGuid);
        }
        playerView = (SuperPlayerView) findViewById(R.id.main_super_player_view);
        playerView.setPlayerViewCallback(this);
        // One window-player callback opens a camera picker over the current monitors list; the
        // other pauses and hides the player.
        playerView.mWindowPlayer.setOnItemClickLitener(() -> {
            playerListDialog = new CameraSelectDialog(getContext(), monitors, playerView);
            playerListDialog.show();
        });
        playerView.mWindowPlayer.setOnItemClickLitener1(() -> {
            playerView.onPause();
            playerView.setVisibility(View.GONE);
        });
        // The cast relies on attachFragment always creating or reusing an InputWatchFragment; page
        // title changes then become the screen title.
        if (ejsFragment != null)
        {
            ((InputWatchFragment) ejsFragment).setListener(new InputWatchFragment.TextChangeListener()
            {
                @Override
                public void onTextChanged(String title)
                {
                    BJMMQEJSWebLoader.this.setTitle(title);
                }
            });
        }
    }

    @OnClick({R.id.tv_mq})
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_mq:
                // Calls the page's onRestartMq function, then hides the button until another code
                // 202104171 event shows it.
                ejsFragment.getWebView().loadUrl("javascript:onRestartMq()");
                tvMq.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    //返回或者关闭按钮
    @Override
    public void onClickFloatCloseBtn()
    {
        // Closing the float window resets the player before the screen finishes.
        playerView.resetPlayer();
        finish();
    }

    @Override
    public void onClickSmallReturnBtn()
    {
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister at the start of onDestroy; without it onReceiveMsg would get
        // no MqttEvents.
        EventBus.getDefault().register(this);
        setLayout(R.layout.bjm_mq_ejswebloader);

        pageControl.getNbBar().show();
        initView();
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // The player is released on every destroy but reset only when it is not floating.
        playerView.release();
        if (playerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT)
        {
            playerView.resetPlayer();
        }
    }

    //nb返回按钮
    @Override
    public void onNbBack()
    {
        // If the page registered an OnClickBack callback, the back press goes to it, and otherwise
        // the fragment handles it. With no controller the screen goes back and the player is
        // paused and released.
        WebConstants controller = ejsFragment.getController();
        if (controller != null)
        {
            if (controller.callbacks.isRegistered("OnClickBack"))
            {
                controller.callbacks.triggerBack();
            }
            else
            {
                ejsFragment.handleBack();
            }
        }
        else
        {
            super.onNbBack();
            playerView.onPause();
            playerView.release();
            return;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (playerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT)
        {
            playerView.onPause();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture)
    {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MqttEvent event)
    {
        // Forwards the message as onReceiveMsg(message, topic); JSONObject.quote turns both into
        // quoted, escaped string literals, so quotes or newlines in the payload keep the script
        // call valid.
        if (TextUtils.equals("20210506", event.code))
        {
            if (event.extras != null)
            {
                String topic = Objects.requireNonNull(event.extras.get("topic")).toString();
                String message = Objects.requireNonNull(event.extras.get("message")).toString();
                ejsFragment.getWebView().loadUrl("javascript:onReceiveMsg(" + JSONObject.quote(message) + "," + JSONObject.quote(topic) + ")");
            }

        }
        else if (TextUtils.equals("LiveControl", event.code))
        {

            try
            {
                String topic = Objects.requireNonNull(event.extras.get("topic")).toString();
                String message = Objects.requireNonNull(event.extras.get("message")).toString();
                ejsFragment.getWebView().loadUrl("javascript:onReceiveMsg(" + JSONObject.quote(message) + "," + JSONObject.quote(topic) + ")");

                // The map is wrapped as JSON and its message string parsed for a content object,
                // e.g. {"content":{"subType":"A","state":0}} disables every monitor whose subType
                // is A. Each matching monitor is handled, so with state 1 the last match is the
                // one left playing.
                JSONObject jb = new JSONObject(event.extras);
                String message2 = jb.optString("message");
                JSONObject jsonObject = new JSONObject(message2).optJSONObject("content");
                String subType = jsonObject.optString("subType");
                int state = jsonObject.optInt("state");
//                state 为 0 时停用对应监控，为 1 时启用并播放
                for (int i = 0; i < monitors.size(); i++)
                {
                    if (TextUtils.equals(monitors.get(i).getSubType(), subType))
                    {
                        // A disabled monitor hides the player only if its URL is the one in
                        // now_show_url, so turning off a camera that is not on screen leaves
                        // playback alone. States other than 0 and 1 change nothing.
                        if (state == 0)
                        {
                            monitors.get(i).setEnabled(false);
                            if (TextUtils.equals(ConfigManager.getConfigValue("now_show_url"), monitors.get(i).getPlayUrl())){
                                hidePlayer();
                            }
                        }
                        else if (state == 1)
                        {
                            monitors.get(i).setEnabled(true);

                            // Runs after the flag is set, so it finds this monitor enabled and
                            // shows the player before the stream restarts with this URL.
                            showPlayerOrNotify();
                            playerView.resetPlayer();
                            playerView.play(monitors.get(i).getPlayUrl());
                            ConfigManager.setConfigValue("now_show_url", monitors.get(i).getPlayUrl());

                        }
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
        else if (TextUtils.equals("202104171", event.code))
        {
            tvMq.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Only a player that was playing is resumed, and a float window is switched back to window
        // mode when the screen returns.
        if (playerView.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING)
        {
            playerView.onResume();
            if (playerView.getPlayerMode() == SuperPlayerDef.PlayerMode.FLOAT)
            {
                playerView.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW);
            }
        }
    }

    @Override
    public void onStartFloatWindowPlay()
    {

    }

    //全屏播放
    @Override
    public void onStartFullScreenPlay()
    {
        // Entering full screen hides the nav bar holder and the bar; leaving full screen shows the
        // bar again but does not restore the holder's visibility.
        getNbViewHolder().root.setVisibility(View.GONE);
        pageControl.getNbBar().hide();
    }

    //全屏播放关闭
    @Override
    public void onStopFullScreenPlay()
    {
        pageControl.getNbBar().show();

    }

    @Override
    public void attachFragment(int containId)
    {
        // A page restored by the system stays; a second one is not added over it.
        if (getSupportFragmentManager().findFragmentById(R.id.frm_layout) instanceof InputWatchFragment)
        {
            ejsFragment = (InputWatchFragment) getSupportFragmentManager().findFragmentById(R.id.frm_layout);
            return;
        }
        ejsFragment = InputWatchFragment.newInstance2(ejsBean);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frm_layout, ejsFragment);
        transaction.commit();
    }

    public void loadMonitors(String sectionGuid)
    {
        Call<ResponseBody> call = BjmApiCall.getMonitors(sectionGuid);
        if (call != null)
        {
            // On success the response list replaces monitors and the first enabled entry is
            // played; both paths hide the loading indicator.
            SimpleRequest request = new SimpleRequest(call, new ResponseCallback<List<BjmMonitorBean>>()
            {
                @Override
                public void onResponse(List<BjmMonitorBean> rest)
                {
                    hideLoading();
                    monitors.clear();
                    monitors = rest;
                    playFirstEnabledMonitor();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject error)
                {
                    hideLoading();
                    // The code and message are joined with no separator: code 500 with message
                    // Error shows 500Error.
                    ToastUtils.show(BJMMQEJSWebLoader.this.getActivity(), errorCode + errorMsg);
                }
            });
            request.call();
        }

    }

    public String getCurrentMonitorGuid()
    {
        return currentMonitorGuid;
    }

    public void hidePlayer(){
        // Used when the monitor on screen is disabled: the player is paused and removed from the
        // layout with GONE.
        playerView.hidePlayer();
        playerView.onPause();
        playerView.setVisibility(View.GONE);
    }


}
