/*
 * Every request in this stub goes through call(), which puts a server operation's name in the
 * "method" entry of a string map and hands the JSON reply to a lambda. On failure, it only adds
 * the failure message as a line. onCreate picks the screen once from the params extra, and chat()
 * turns it into a chat screen after a group is created or a link's chat is picked.
 */
package com.quaralia.ccim.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.bridge.dispatch.BridgeDispatcher;
import client.platform.core.callback.ResponseCallback;
import lib.frame.core.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for the IM SDK's screens (chat, send a file, new group, search, the PC sign-in), which can't be had:
 * one plain screen that shows whom it chats with (and the file sent) and sends a text to the IM
 * server through the app's {@code ccim.provider.serverOperation} ("sendMsg"), nothing more. For
 * goCreateGroup it asks a group name, creates the group ("createGroup"), posts the SDK's
 * group-created event (8197, {info}) and chats in it; for goSearch it lists the groups (type 1)
 * or chats (type 2) whose name or messages hold a keyword; for goLogoutPC it shows the signed-in
 * PC and signs it out ("logoutPC"), posting the SDK's PC state event (3001). A message sent posts
 * 8193, the SDK's "recent chats changed". goSetting shows the PC sign-in and its phone notice;
 * goOtherClientLogin signs in the PC of a scanned code ("otherClientLogin", then 3001); sendlinkmsg
 * lists the recent chats and sends the link (title, url) to the one tapped.
 */
public class ChatActivity extends Activity {

    public static final String EXTRA_PARAMS = "params";

    private Map<String, String> params;
    private LinearLayout lines;
    private EditText input;
    private Button action;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = (Map<String, String>) getIntent().getSerializableExtra(EXTRA_PARAMS);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(this);
        lines = new LinearLayout(this);
        lines.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(this);
        action = new Button(this);
        root.addView(title);
        root.addView(lines);
        root.addView(input);
        root.addView(action);
        setContentView(root);
        String method = params.get("method");
        if ("goCreateGroup".equals(method)) {
            title.setText("发起群聊");
            input.setHint("群名称");
            action.setText("创建");
            action.setOnClickListener(v -> createGroup());
        } else if ("goSearch".equals(method)) {
            title.setText("2".equals(params.get("type")) ? "搜索聊天记录" : "搜索群组");
            input.setHint("关键字");
            input.setText(params.containsKey("keyword") ? params.get("keyword") : "");
            action.setText("搜索");
            action.setOnClickListener(v -> search());
        } else if ("goLogoutPC".equals(method)) {
            title.setText("电脑端登录");
            input.setVisibility(android.view.View.GONE);
            action.setText("退出电脑端");
            action.setOnClickListener(v -> logoutPc());
            Map<String, String> state = new HashMap<>();
            state.put("method", "getPCLoginState");
            call(state, result -> show(result.get("devicestring").getAsString()));
        } else if ("goSetting".equals(method)) {
            title.setText("消息设置");
            input.setVisibility(android.view.View.GONE);
            action.setVisibility(android.view.View.GONE);
            Map<String, String> state = new HashMap<>();
            state.put("method", "getPCLoginState");
            call(state, result -> show("电脑端：" + ("1".equals(result.get("state").getAsString()) ? result.get("devicestring").getAsString() : "未登录")
                    + "\n电脑端登录时手机通知：" + ("0".equals(result.get("mutmobilenoti").getAsString()) ? "关" : "开")));
        } else if ("goOtherClientLogin".equals(method)) {
            title.setText("电脑端登录确认");
            input.setVisibility(android.view.View.GONE);
            action.setText("确认登录");
            action.setOnClickListener(v -> pcLogin());
        } else if ("sendlinkmsg".equals(method)) {
            title.setText("选择聊天");
            input.setVisibility(android.view.View.GONE);
            action.setVisibility(android.view.View.GONE);
            Map<String, String> recent = new HashMap<>();
            recent.put("method", "getLastMsg");
            call(recent, result -> {
                for (JsonElement item : result.getAsJsonArray("infolist")) {
                    JsonObject row = item.getAsJsonObject();
                    show(row.get("typename").getAsString()).setOnClickListener(v -> sendLink(row));
                }
            });
        } else {
            chat();
        }
    }

    /** The link (title, url) sent as a message to the chat picked. */
    private void sendLink(JsonObject row) {
        params.put("sequenceid", row.get("chatid").getAsString());
        params.put("usertype", row.get("chattype").getAsString());
        params.put("name", row.get("typename").getAsString());
        lines.removeAllViews();
        input.setVisibility(android.view.View.VISIBLE);
        action.setVisibility(android.view.View.VISIBLE);
        chat();
        send("[链接]" + params.get("title") + " " + params.get("url"), "已发送：");
    }

    private void pcLogin() {
        Map<String, String> login = new HashMap<>();
        login.put("method", "otherClientLogin");
        login.put("qrcoderesult", params.get("qrcoderesult"));
        changePc(login);
    }

    private void chat() {
        String[] kinds = {"", "单聊", "群聊", "讨论组", "", "", "", "我的电脑"};
        int type = TextUtils.isDigitsOnly(params.get("usertype")) ? Integer.parseInt(params.get("usertype")) : 0;
        title.setText(params.get("name") + " (" + (type < kinds.length ? kinds[type] : "") + ")");
        input.setText("");
        input.setHint("输入消息");
        action.setText("发送");
        action.setOnClickListener(v -> send(input.getText().toString(), "我："));
        if (!TextUtils.isEmpty(params.get("filepath"))) {
            send("[文件]" + new File(params.get("filepath")).getName(), "已发送文件：");
        }
    }

    private void send(String content, String label) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Map<String, String> msg = new HashMap<>();
        msg.put("method", "sendMsg");
        msg.put("sequenceid", params.get("sequenceid"));
        msg.put("usertype", params.get("usertype"));
        msg.put("content", content);
        call(msg, result -> {
            show(label + content);
            input.setText("");
            Map<String, Object> data = new HashMap<>();
            data.put("chatid", params.get("sequenceid"));
            EventBus.getDefault().post(new EventMessage(8193, data));
        });
    }

    private void createGroup() {
        Map<String, String> group = new HashMap<>();
        group.put("method", "createGroup");
        group.put("groupname", input.getText().toString());
        call(group, result -> {
            Map<String, Object> info = values(result);
            info.put("type", "2");
            Map<String, Object> data = new HashMap<>();
            data.put("info", info);
            EventBus.getDefault().post(new EventMessage(8197, data));
            params.put("method", "goChatting");
            params.put("sequenceid", (String) info.get("groupid"));
            params.put("name", (String) info.get("groupname"));
            params.put("usertype", "2");
            chat();
        });
    }

    private void logoutPc() {
        Map<String, String> logout = new HashMap<>();
        logout.put("method", "logoutPC");
        changePc(logout);
    }

    /** Signs the PC in or out, then posts the SDK's PC state event 3001 with the new state. */
    private void changePc(Map<String, String> request) {
        call(request, result -> {
            EventBus.getDefault().post(new EventMessage(3001, values(result)));
            finish();
        });
    }

    private static Map<String, Object> values(JsonObject result) {
        Map<String, Object> values = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : result.entrySet()) {
            values.put(entry.getKey(), entry.getValue().getAsString());
        }
        return values;
    }

    private void search() {
        boolean groups = !"2".equals(params.get("type"));
        Map<String, String> query = new HashMap<>();
        query.put("method", groups ? "searchGroup" : "searchMessage");
        query.put("keyword", input.getText().toString());
        call(query, result -> {
            lines.removeAllViews();
            for (JsonElement item : result.getAsJsonArray(groups ? "grouplist" : "messagelist")) {
                JsonObject row = item.getAsJsonObject();
                show(groups ? row.get("groupname").getAsString() : row.get("name").getAsString() + "：" + row.get("lastMessage").getAsString());
            }
        });
    }

    private TextView show(String text) {
        TextView line = new TextView(this);
        line.setText(text);
        lines.addView(line);
        return line;
    }

    private interface Done {
        void on(JsonObject result);
    }

    private void call(Map<String, String> request, Done done) {
        BridgeDispatcher.getInstance().invokeByName(this, "ccim.provider.serverOperation", request, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                done.on(result);
            }

            @Override
            public void onFailure(int code, String message, JsonObject error) {
                show(message);
            }
        });
    }
}
