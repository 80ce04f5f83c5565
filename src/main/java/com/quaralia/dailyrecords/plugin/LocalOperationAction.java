/*
 * Handles bridge calls whose case-insensitive method parameter selects writing a log line,
 * flushing or uploading through Records, and reports success with a null response. It proceeds
 * only when checkNotNull returns true. A method that matches none of the three gets no callback at
 * all.
 */
package com.quaralia.dailyrecords.plugin;

import android.content.Context;

import app.bridge.BridgeAction;
import client.platform.core.callback.ResponseCallback;
import app.core.util.StringUtils;
import com.quaralia.dailyrecords.Records;
import com.google.gson.JsonObject;

import java.util.Map;

public class LocalOperationAction extends BridgeAction {

    public static final String FLUSH = "flush";
    public static final String WRITE = "write";
    public static final String UPLOAD = "upload";

    @Override
    public void invoke(Context context, Map<String,String> params, ResponseCallback<JsonObject> callback) {
        if (checkNotNull(params, callback)) {
            String method = params.get("method");
            String type = params.get("type");
            String log = params.get("log");

            if (WRITE.equalsIgnoreCase(method)) {
                // type must parse to zero or more; e.g. "abc" or "-2" gives a negative flag, a
                // failure with code -1, and nothing written.
                int flag = StringUtils.toIntWithDefault(type, -1);
                if (flag > -1) {
                    Records.w(log, flag);
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                } else if (callback != null) {
                    callback.onFailure(-1, "type invalid", null);
                }

            } else if (FLUSH.equalsIgnoreCase(method)) {
                // Records throws RuntimeException here if init has not run, before any callback
                // fires.
                Records.f();
                if (callback != null) {
                    callback.onResponse(null);
                }

            } else if (UPLOAD.equalsIgnoreCase(method)) {
                Records.s();
                if (callback != null) {
                    callback.onResponse(null);
                }
            }
        }
    }
}
