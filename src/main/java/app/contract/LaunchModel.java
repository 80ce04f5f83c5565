/*
 * Launch model: callback loads for the launch, festival, default launch and launch config, plus
 * clearLaunch. Synchronous getters return the default and festival beans, URLs, the app key, the
 * version and an enabled flag. loadFestival and clearLaunch use Void callbacks, so no result value
 * comes back.
 */
package app.contract;

import client.platform.core.callback.ResponseCallback;

import com.quaralia.app.bean.DefaultLanuchBean;
import com.quaralia.app.bean.FestivalLanuchBean;
import com.google.gson.JsonObject;

import java.util.List;

public interface LaunchModel {
    void loadLaunch(ResponseCallback callback);

    void loadFestival(ResponseCallback<Void> callback);

    void loadDefaultLaunch(ResponseCallback callback);

    void clearLaunch(ResponseCallback<Void> callback);

    boolean isLaunchEnabled();

    String getInitialAppKey();

    String getLaunchVersion();

    void loadLaunchConfig(ResponseCallback<JsonObject> callback);

    String getInitialPlatformUrl();

    DefaultLanuchBean getDefaultLaunch();

    List<FestivalLanuchBean> getFestivals();

    String getFestivalUrl();
}
