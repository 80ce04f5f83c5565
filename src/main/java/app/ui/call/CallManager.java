package app.ui.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bravodex.fsp.internal.FspEngineImpl;
import com.quaralia.app.project.bjm.widget.fsp.base.BaseActivity;
import com.quaralia.app.project.bjm.widget.fsp.view.FspMainActivity;
import com.quaralia.core.application.FrmApplication;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.common.model.EmptyBean;
import app.common.model.FlagBean;
import app.common.model.TextToggleBean;
import app.core.config.ConfigManager;
import app.core.context.AppContext;
import app.ui.model.KeyValue;
import sdk.board.api.BoardApi;
import sdk.fsp.api.CertCacheHelper;
import sdk.fsp.api.EngineConfig;
import sdk.fsp.api.FspEngine;

/**
 * The one video meeting of the app, over the meeting engine. refreshConfig reads the engine's app
 * id from the config key "fsp_appid"; connect creates and initialises the engine (false when the
 * engine or its native library is missing); joinSession logs in to the meeting and opens the
 * meeting screen; clearIfEmpty leaves it. It also keeps what the screens show: who is in the
 * meeting, who publishes camera or screen, and the chat log. Results go out as EventBus events:
 * TextToggleBean for a join (enabled = joined, text = reason), FlagBean for a leave, EmptyBean
 * when the user states changed.
 */
public class CallManager implements CertCacheHelper {

    public static final String CONFIG_APP_ID = "fsp_appid";

    private static CallManager instance;

    private String appId;
    private FspEngine engine;
    private boolean joined;
    private String token;
    private String localUserId;
    private String groupId;
    private boolean audioPublished;
    private boolean videoPublished;
    private boolean screenSharing;
    private final List<String> userList = new ArrayList<>();
    private final List<KeyValue> messages = new ArrayList<>();

    public static synchronized CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    /**
     * 重新加载会议配置
     */
    public boolean refreshConfig() {
        appId = ConfigManager.getConfigValue(CONFIG_APP_ID);
        return !TextUtils.isEmpty(appId);
    }

    /**
     * 创建并初始化会议引擎
     */
    public boolean connect() {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        try {
            engine = FspEngineImpl.getOrCreate(AppContext.getContext(), appId, new EngineConfig(), this).getEngine();
        } catch (LinkageError e) {
            // The engine's native libraries are not part of this build.
            engine = null;
            return false;
        }
        if (engine.init() != 0) {
            engine = null;
            return false;
        }
        return true;
    }

    /**
     * 加入会议：以 userId 登录会议 groupId
     */
    public void joinSession(String token, String userId, String groupId) {
        this.token = token;
        this.localUserId = userId;
        this.groupId = groupId;
        TextToggleBean result = new TextToggleBean();
        if (engine == null) {
            result.enabled = false;
            result.text = "会议未连接";
            EventBus.getDefault().post(result);
            return;
        }
        int ret = engine.login(token, userId, false, groupId);
        joined = ret == 0;
        result.enabled = joined;
        result.text = joined ? "" : "加入会议失败：" + ret;
        if (joined) {
            userList.clear();
            userList.add(userId);
            messages.clear();
            audioPublished = false;
            videoPublished = false;
            screenSharing = false;
        }
        EventBus.getDefault().post(result);
        if (joined) {
            openMeetingScreen();
        }
    }

    /**
     * 使用上次的参数重新加入
     */
    public void rejoin() {
        if (!refreshConfig() || !connect()) {
            TextToggleBean result = new TextToggleBean();
            result.enabled = false;
            result.text = "会议未连接";
            EventBus.getDefault().post(result);
            return;
        }
        joinSession(token, localUserId, groupId);
    }

    /**
     * A meeting screen in front opens the main page itself on the join event; otherwise it is
     * started here.
     */
    private void openMeetingScreen() {
        Activity current = FrmApplication.getInstance() == null ? null : FrmApplication.getInstance().getCurrentActivity();
        if (current instanceof BaseActivity) {
            return;
        }
        Context context = current != null ? current : AppContext.getContext();
        Intent intent = new Intent(context, FspMainActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 离开会议。Returns whether the engine accepted the leave; once it has, FlagBean(true) is
     * posted.
     */
    public boolean clearIfEmpty() {
        if (engine != null && joined) {
            if (screenSharing) {
                engine.stopScreenShare();
            }
            if (engine.leaveGroup() != 0) {
                return false;
            }
        }
        joined = false;
        audioPublished = false;
        videoPublished = false;
        screenSharing = false;
        userList.clear();
        FlagBean bean = new FlagBean();
        bean.flag = true;
        EventBus.getDefault().post(bean);
        return true;
    }

    public FspEngine getEngine() {
        return engine;
    }

    public BoardApi getBoard() {
        return engine == null ? null : (BoardApi) engine.getBoard();
    }

    public String getLocalUserId() {
        return localUserId;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<String> getUserList() {
        return userList;
    }

    public boolean hasUser(String userId) {
        return userList.contains(userId);
    }

    public boolean hasCameraStream(String userId) {
        return TextUtils.equals(userId, localUserId) && videoPublished;
    }

    public boolean hasScreenShare(String userId) {
        return TextUtils.equals(userId, localUserId) && screenSharing;
    }

    public boolean isAudioPublished() {
        return audioPublished;
    }

    public boolean isVideoPublished() {
        return videoPublished;
    }

    /**
     * 开关本地麦克风发布
     */
    public boolean toggleAudio() {
        if (engine == null) {
            return false;
        }
        int ret = audioPublished ? engine.stopAudioPublish() : engine.publishAudio();
        if (ret == 0) {
            audioPublished = !audioPublished;
            EventBus.getDefault().post(new EmptyBean());
        }
        return ret == 0;
    }

    /**
     * 开关本地摄像头发布
     */
    public boolean toggleVideo() {
        if (engine == null) {
            return false;
        }
        int ret = videoPublished ? engine.stopVideoPublish() : engine.publishVideo();
        if (ret == 0) {
            videoPublished = !videoPublished;
            EventBus.getDefault().post(new EmptyBean());
        }
        return ret == 0;
    }

    public void setScreenSharing(boolean sharing) {
        screenSharing = sharing;
        EventBus.getDefault().post(new EmptyBean());
    }

    public boolean isScreenSharing() {
        return screenSharing;
    }

    public List<KeyValue> getMessages() {
        return messages;
    }

    /**
     * Adds a line to the chat log: a user's message, or a system notice with an empty sender.
     */
    public void addMessage(String sender, String text) {
        messages.add(new KeyValue(sender == null ? "" : sender, text));
    }

    /**
     * 发送消息：receiver 为空时发给所有人
     */
    public boolean sendMessage(String receiver, String text) {
        if (engine == null || TextUtils.isEmpty(text)) {
            return false;
        }
        int ret = TextUtils.isEmpty(receiver) ? engine.sendGroupMessage(text) : engine.sendUserMessage(receiver, text);
        if (ret == 0) {
            addMessage(localUserId, text);
        }
        return ret == 0;
    }
}
