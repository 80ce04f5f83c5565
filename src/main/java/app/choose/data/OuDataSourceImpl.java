/*
 * Loads one organisation unit, with its child units and users, from either the local or the server
 * contact service and parses the whole reply into an OUBean. The Context given to the constructor
 * is used for every request.
 */
package app.choose.data;

import android.content.Context;

import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.bridge.dispatch.BridgeDispatcher;
import app.choose.contract.OuDataSource;
import client.platform.core.callback.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class OuDataSourceImpl implements OuDataSource {

    public final Context context;
    public final Gson gson = new Gson();

    public OuDataSourceImpl(Context context) {
        this.context = context;
    }

    @Override
    public void getOuAndUsers(int type, String ouGuid, ResponseCallback<OUBean> responseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getOUAndUserList");
        // A null guid is sent as an empty string.
        params.put("ouguid", ouGuid == null ? "" : ouGuid);
        String serviceName;
        // Type 0 reads the local store; every other value goes to the server.
        if (type == 0) {
            serviceName = "contact.provider.localOperation";
        } else {
            serviceName = "contact.provider.serverOperation";
        }
        BridgeDispatcher.getInstance().invokeByName(context, serviceName, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                OUBean ouBean;
                // The try also wraps the caller's onResponse. A parse error or an exception thrown
                // there is passed to onFailure with code 0, the exception message and no data.
                try {
                    ouBean = gson.fromJson(result, OUBean.class);
                    if (responseCallback != null) {
                        responseCallback.onResponse(ouBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, e.getMessage(), null);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                if (responseCallback != null) {
                    responseCallback.onFailure(errorCode, errorMsg, data);
                }
            }
        });
    }
}
