package app.bridge.binding;

import android.app.Application;
import android.content.res.Configuration;

/**
 * A class bound through ActionBinding. The application creates it, hands it the application with
 * setApplication, then forwards its own lifecycle callbacks; the callbacks here do nothing.
 */
public abstract class BoundAction {

    public Application mApplication;

    public void setApplication(Application application) {
        this.mApplication = application;
    }

    public void onCreate() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onLowMemory() {
    }

    public void onTerminate() {
    }

    public void onTrimMemory(int level) {
    }
}
