/*
 * Runnable that hands a received queue message to the activity's web view by calling the page's
 * JavaScript onReceiveMsg function with the message as a string argument.
 */
package app.push.js;

import com.quaralia.app.mobileshield.view.BztRabitMQEjsActivity;

import org.json.JSONObject;

import app.core.util.LogUtils;

public class ReceiveMsgTask implements Runnable {
    private final BztRabitMQEjsActivity activity;
    private final String message;

    public ReceiveMsgTask(BztRabitMQEjsActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    /**
     * A null message reaches the page as the string "null" through String.valueOf.
     */
    @Override
    public void run() {
        LogUtils.errorTagged("jdoe", "run:收到了queue推送消息 " + message);
        // 消息转义后作为JS字符串参数传入
        BztRabitMQEjsActivity.getWebView(activity)
                .loadUrl("javascript:onReceiveMsg(" + JSONObject.quote(String.valueOf(message)) + ")");
    }
}
