package com.quaralia.app.mobileshield.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.mobileframenew.mshield.shandong.R;

import app.config.ConfigKeys;
import app.core.config.ConfigManager;
import app.core.util.AppSession;
import app.push.js.ReceiveMsgTask;
import lib.frame.app.plugin.common.mq.ResponseCallback;

/**
 * Web page that receives the signed-in user's messages from the RabbitMQ broker while it is open:
 * the user's queue is bound to the shared topic exchange under the user's routing key, and each
 * message is handed to the page's onReceiveMsg(message). The config flag "isInMq" is "1" while
 * the page is subscribed, so reloadHomeView can drop the connection.
 */
public class BztRabitMQEjsActivity extends EJSWebLoader {

    public static final int mqPort = 5671;

    public static String exchangeName = "bzt.message";
    public static String queueName = "";
    public static String routingKey = "";

    private Thread mqThread;

    public static void go(Context context, EJSBean ejsBean) {
        Intent intent = new Intent(context, BztRabitMQEjsActivity.class);
        intent.putExtra("bean", ejsBean);
        context.startActivity(intent);
    }

    public static WebView getWebView(BztRabitMQEjsActivity activity) {
        return activity.ejsFragment.getWebView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userGuid = AppSession.getInstance().getUserInfo().optString("userguid");
        routingKey = "bzt.user." + userGuid;
        queueName = "bzt.queue." + userGuid;
        ConfigManager.setValue("isInMq", "1");
        mqThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseCallback.init(getString(R.string.mq_broker_host), mqPort, ConfigKeys.schemeName, ConfigKeys.appKey);
                ResponseCallback.setExchange(exchangeName, ConfigKeys.topicName);
                ResponseCallback.getInstance().subscribe(queueName, routingKey, new ResponseCallback.MessageListener() {
                    @Override
                    public void onMessage(String message) {
                        runOnUiThread(new ReceiveMsgTask(BztRabitMQEjsActivity.this, message));
                    }
                });
            }
        });
        mqThread.start();
    }

    @Override
    public void onDestroy() {
        ConfigManager.setValue("isInMq", "0");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mqThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                ResponseCallback.getInstance().disconnect();
            }
        }).start();
        super.onDestroy();
    }
}
