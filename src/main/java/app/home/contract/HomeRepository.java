/*
 * Contract for home-screen configuration, portals per tab, nearby platforms and saving a coded
 * setting, each answered asynchronously through a ResponseCallback.
 */
package app.home.contract;

import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.project.bean.PlatformBean;
import com.google.gson.JsonObject;

import client.platform.core.callback.ResponseCallback;

import java.util.List;

public interface HomeRepository {
    void fetchHomeConfig(ResponseCallback<JsonObject>  callback);

    void fetchPortals(String tabGuid, ResponseCallback<List<PortalBean>> callback);


    /**
     * Longitude is the first argument, latitude the second.
     */
    void fetchPlatforms(double lon, double lat, ResponseCallback<List<PlatformBean>> callback);

    void saveSetting(int code, String value, ResponseCallback<JsonObject> callback);
}
