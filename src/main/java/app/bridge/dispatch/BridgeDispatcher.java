/*
 * Routes named action calls to registered components. A component registers under the key
 * domain.name. A call builds or receives a BridgeRequest; resolveAction looks up the registry by
 * domain.provider and then the action by name, and execute invokes that action with or without the
 * request's data. Names that do not resolve become an ErrorAction, so the caller's callback
 * receives a failure rather than nothing.
 */
package app.bridge.dispatch;

import android.content.Context;

import com.google.gson.JsonObject;

import app.bridge.ActionRegistry;
import app.bridge.BridgeAction;
import app.bridge.ErrorAction;

import client.platform.core.callback.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * util 工具类、包含调起组件API方法
 */

public class BridgeDispatcher {

    public HashMap<String, ActionRegistry> registry = new HashMap<>();

    public static BridgeDispatcher instance;

    public static synchronized BridgeDispatcher getInstance() {
        if (instance == null) {
            instance = new BridgeDispatcher();
        }
        return instance;
    }

    public HashMap<String, ActionRegistry> getRegistry() {
        return registry;
    }


    /**
     * 为组件绑定API
     *
     * @param domain   组件业务
     * @param name     组件名称：组件提供方名称
     * @param registry API
     */
    public void register(String domain, String name, ActionRegistry registry) {
        // A second register with the same domain and name replaces the earlier registry.
        this.registry.put(domain + '.' + name, registry);
    }


    public void execute(Context context, BridgeRequest request, ResponseCallback<JsonObject> callback) {
        // takeData clears the request's data, so the data reaches one action only; null data
        // selects the three-argument invoke.
        Object data = request.takeData();
        // Copies the params, so an action that changes its map leaves the request's map unchanged.
        Map<String, String> params = new HashMap<>(request.getParams());
        BridgeAction action = resolveAction(request);

        try {
            if (data == null)
                action.invoke(context, params, callback);
            else
                action.invoke(context, params, data, callback);
        } catch (Exception ex) {

            // Any exception the action throws is reported as code -1 with an empty message.
            if (callback != null)
                callback.onFailure(-1, "", null);
        }
    }


    public final BridgeAction resolveAction(BridgeRequest request) {
        // E.g. message.provider.serverOperation gives the registry key message.provider and then
        // the action key serverOperation.
        String partOfName = request.getDomain() + "." + request.getProvider();
        BridgeAction action;

        ActionRegistry instance = registry.get(partOfName);
        if (instance != null) {
            partOfName = request.getAction();

            action = instance.findAction(partOfName);
            if (action != null) {
                return action;
            }
        }

        action = new ErrorAction(-1, "组件API[" + request.getFullName() + "]未找到");
        return action;
    }

    /**
     * 调用指定组件API
     *
     * @param context
     * @param domain
     * @param provider
     * @param action
     * @param params
     * @param callback
     */
    public void invokeAction(Context context, String domain, String provider, String action, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        BridgeRequest request = BridgeRequest.obtain();
        request.setDomain(domain).setProvider(provider).setAction(action).setParams(params);
        execute(context, request, callback);
    }

    /**
     * @param context  上下文
     * @param name     组件API全名：domain.provider.action
     * @param params   参数
     * @param callback 回调
     */
    public void invokeByName(Context context, String name, Map<String, String> params, ResponseCallback<JsonObject> callback) {

        String[] slice = name.split("\\.");
        BridgeRequest request = BridgeRequest.obtain();
        // A name with fewer than three dot-separated parts leaves the request's fields as they
        // are, and any parts after the third are ignored.
        if (slice.length > 2) {
            request.setDomain(slice[0]).setProvider(slice[1]).setAction(slice[2]).setParams(params);
        }
        execute(context, request, callback);
    }

}
