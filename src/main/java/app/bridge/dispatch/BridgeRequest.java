/*
 * Carries one action call: domain, provider and action name, string params and an optional data
 * object. Requests come from a fixed pool of 64 instances created at class load. obtain claims a
 * slot by flipping its reusable flag from true to false, and it creates a new instance when the
 * probed slots are taken. The setters return the request, so calls can be chained.
 */
package app.bridge.dispatch;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组件API 请求
 */
public class BridgeRequest {
    /**
     * True while the slot is free; obtainFromPool claims it with an atomic compareAndSet, so two
     * threads cannot both claim the same instance.
     */
    public AtomicBoolean reusable = new AtomicBoolean(true);

    public String domain = "";
    public String provider = "";
    public String action = "";
    public Object data;
    public Map<String, String> params = new HashMap<>();

    /**
     * Shared across threads so that successive obtains are spread over the pool slots.
     */
    public static AtomicInteger counter = new AtomicInteger(0);
    public static volatile BridgeRequest[] pool = new BridgeRequest[64];

    static {
        for (int i = 0, l = pool.length; i < l; i++) {
            pool[i] = new BridgeRequest();
        }
    }


    public static BridgeRequest obtain() {
        return obtainFromPool(0);
    }

    public static BridgeRequest obtainFromPool(int attempt) {
        int count = counter.getAndIncrement();
        if (count > 1000) {
            // Resets to zero only if the counter still holds count; once count passes 2000 the
            // reset is forced.
            counter.compareAndSet(count, 0);
            if (count > 2000) {
                counter.set(0);
            }
        }
        // The pool size is a power of two, so masking with 63 wraps the count into a slot: e.g.
        // count 130 gives slot 2.
        int index = count & (64 - 1);
        BridgeRequest result = pool[index];

        if (result.reusable.compareAndSet(true, false)) {
            return result;
        }

        // 池中对象被占用时重试，超过次数后新建
        if (attempt < 5) {
            // Six slots are tried in all (attempt 0 to 5) before falling back to an instance outside
            // the pool.
            return obtainFromPool(attempt + 1);
        } else {
            return new BridgeRequest();
        }
    }


    public BridgeRequest setAction(String action) {
        this.action = action;
        return this;
    }

    public BridgeRequest setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public BridgeRequest setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public String getAction() {
        return action;
    }

    /**
     * Returns the data and clears it, so a second call returns null.
     */
    public Object takeData() {
        Object _data = data;
        data = null;
        return _data;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getDomain() {
        return domain;
    }

    public String getFullName() {
        return domain + '.' + provider + '.' + action;
    }

    public String getProvider() {
        return provider;
    }

    public BridgeRequest setProvider(String provider) {
        this.provider = provider;
        return this;
    }

    @Override
    public String toString() {
        JSONObject result = new JSONObject();
        try {
            result.put("domain", domain);
            result.put("provider", provider);
            result.put("action", action);

            try {
                JSONObject paramsJson = new JSONObject();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    paramsJson.put(e.getKey(), e.getValue());
                }
                result.put("data", paramsJson);
            } catch (Exception e) {
                e.printStackTrace();
                result.put("data", "{}");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return result.toString();
    }
}
