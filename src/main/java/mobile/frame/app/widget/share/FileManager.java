package mobile.frame.app.widget.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quaralia.pagerouter.core.PageRouter;

import app.helper.ImChannel;

/**
 * Holds the file another app handed over for sending (SendToCheckActivity), until the send-to
 * picker has been shown and closed, and the IM module the file is sent through.
 */
public class FileManager {

    public static FileManager instance;

    /**
     * Path of the file to send; empty when there is none.
     */
    public String filePath = "";

    /**
     * Bridge module of the IM channel that sends the file ("qim", "fastmsg" or "ccim").
     */
    public String moduleName;

    public FileManager() {
        moduleName = ImChannel.getInstance().getType();
    }

    public static synchronized FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    /**
     * True while a handed-over file waits to be sent, so start-up opens the send-to picker
     * instead of the main page.
     */
    public boolean hasSendContent() {
        return !TextUtils.isEmpty(filePath);
    }

    public boolean hasSendTarget() {
        return hasSendContent();
    }

    /**
     * Starts a new send with the file kept: the IM channel is detected again, as the session may
     * have changed since the file came in.
     */
    public void reset() {
        ImChannel.getInstance().detectType();
        moduleName = ImChannel.getInstance().getType();
    }

    /**
     * Ends the send: the file is forgotten.
     */
    public void release() {
        filePath = "";
    }

    /**
     * Sends the user to login, keeping the file so it can be sent once logged in; an activity
     * passed in is closed.
     */
    public void redirectToLogin(Context context) {
        PageRouter.getsInstance().build("/activity/bztNewLogin").withBoolean("needCheckUpdate", true).navigation(context);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void showLogin(Activity activity) {
        redirectToLogin(activity);
    }
}
