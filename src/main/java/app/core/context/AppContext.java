package app.core.context;

import android.app.Activity;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.pagerouter.core.PageRouter;

import java.util.List;

import app.core.util.AppSession;

/**
 * The app's Application base: PluginApplication extends it, so the manifest application is the one
 * instance every static accessor returns. FrmApplication.onCreate registers it through setInstance.
 */
public abstract class AppContext extends FrmApplication {

    /**
     * The running application. Like FrmApplication.getInstance, it throws until onCreate has run.
     */
    public static AppContext getInstance() {
        return (AppContext) FrmApplication.getInstance();
    }

    public static AppContext get() {
        return getInstance();
    }

    public static AppContext context() {
        return getInstance();
    }

    public static AppContext getContext() {
        return getInstance();
    }

    public static AppContext getAppContext() {
        return getInstance();
    }

    public static AppContext getApplication() {
        return getInstance();
    }

    public static AppContext appHandle() {
        return getInstance();
    }

    /**
     * Image options for universal-image-loader: defaultImage (0 for none) is shown while loading,
     * for an empty url and on failure; images are cached in memory and on disk.
     */
    public static DisplayImageOptions getDisplayOptions(int defaultImage) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public static DisplayImageOptions getImageOptions(int defaultImage) {
        return getDisplayOptions(defaultImage);
    }

    /**
     * The tracked activities, oldest first (the same list as getActivityStack).
     */
    public List<Activity> getActivityList() {
        return getActivityStack();
    }

    public List<Activity> getActivities() {
        return getActivityStack();
    }

    /**
     * True while the launcher activity has not been created in this process, i.e. the process was
     * started (or restarted by the system) without going through the start-up screen.
     */
    public boolean shouldRelaunch() {
        return isFirstLaunch();
    }

    public boolean isRestartRequired() {
        return isFirstLaunch();
    }

    /**
     * Opens the login page, then logs the session out and finishes every open activity.
     */
    public void logout(Context context) {
        PageRouter.getsInstance().build("/activity/bztNewLogin").navigation(context);
        exitApp(context);
    }

    public void reLogin(Context context) {
        logout(context);
    }

    public void goToLogin(Context context) {
        logout(context);
    }
}
