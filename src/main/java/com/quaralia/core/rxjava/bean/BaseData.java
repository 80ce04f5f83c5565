package com.quaralia.core.rxjava.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The platform's reply envelope {@code {status:{code,text}, custom:{...}}}. A status code of 1 or
 * 200 means success, and {@code custom} then holds the payload.
 */
public class BaseData<T> {

    public StatusBean status;

    public T custom;

    public StatusBean getStatus() {
        return status;
    }

    public T getCustom() {
        return custom;
    }

    /**
     * The whole envelope as JSON, handed to failure callbacks as the error body.
     */
    public JsonObject toJsonObject() {
        JsonElement tree = new Gson().toJsonTree(this);
        return tree.isJsonObject() ? tree.getAsJsonObject() : new JsonObject();
    }

    public static class StatusBean {

        public int code;

        public String text;

        public int getCode() {
            return code;
        }

        public String getText() {
            return text;
        }
    }
}
