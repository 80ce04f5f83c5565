/*
 * Wraps a Retrofit call and sends it to either a raw OkHttp Callback or a ResponseCallback that
 * receives parsed results. call() enqueues the request once, and the raw callback takes
 * precedence. With a ResponseCallback, dealResponseData reads the body: HTTP 200 goes to dealOK,
 * 403 goes to dealTokenExpire while auto-refresh is on, and anything else is reported as a failure
 * with the server's error text. dealOK checks status.code and converts "custom" into the type
 * argument declared on the callback's class, found by reflection. A forced token refresh reissues
 * a clone of the call once, with auto-refresh turned off.
 */
package com.quaralia.core.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.bridge.dispatch.BridgeDispatcher;
import app.core.util.JsonUtils;
import app.core.util.LogUtils;
import app.core.util.StringUtils;

import app.core.context.AppContext;
import app.frame.core.net.ApiClient;
import client.platform.core.callback.ResponseCallback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 封装网络请求及其返回的Response对象，用于进行响应处理
 */
public class SimpleRequest<T> {

    /**
     * RESPONSE_ORIGINAL (0) passes the whole response JSON through; RESPONSE_CUSTOM (1) checks
     * status and delivers the "custom" part.
     */
    public static final int RESPONSE_ORIGINAL = 0;
    public static final int RESPONSE_CUSTOM = RESPONSE_ORIGINAL + 1;

    /**
     * Static, so one setting applies to every request.
     */
    public static boolean NEED_LOG;//是否需要打印日志
    public Call<ResponseBody> call;//当前接口请求

    /**
     * When set, call() enqueues with this callback and skips all parsing and token handling.
     */
    public Callback<ResponseBody> okHttpCallback;//原OKHttp的回调对象
    public ResponseCallback simpleCallBack;//适配子类封装的回调CallBack

    /**
     * Turned off before a refresh retry, so a second 403 is reported as a failure instead of
     * triggering another refresh.
     */
    public boolean isAutoRefreshToken = true;
    //接口默认返回响应数据的custom数据
    public int responseType = RESPONSE_CUSTOM;
    /**
     * Used only when the callback's type argument is a List with no element type readable from its
     * name.
     */
    public Type listModelType = null;

    /**
     * 构造方法
     *
     * @param call OKHttp接口请求
     */
    public SimpleRequest(Call<ResponseBody> call) {
        this.call = call;
    }

    public SimpleRequest(Call<ResponseBody> call, ResponseCallback callback) {
        this.call = call;
        simpleCallBack = callback;
    }

    public SimpleRequest(Call<ResponseBody> call, Callback<ResponseBody> callback) {
        this.call = call;
        this.okHttpCallback = callback;
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param call    OKHttp接口请求
     */
    @Deprecated
    public SimpleRequest(Context context, Call<ResponseBody> call) {
        // The context argument is ignored.
        this.call = call;
    }

    @Deprecated
    public SimpleRequest(Context context, Call<ResponseBody> call, ResponseCallback callback) {
        this.call = call;
        simpleCallBack = callback;
    }

    /**
     * 构造方法
     *
     * @param context  上下文
     * @param call     OKHttp接口请求
     * @param callback 原OkHttp的回调对象
     */
    @Deprecated
    public SimpleRequest(Context context, Call<ResponseBody> call, Callback<ResponseBody> callback) {
        this.call = call;
        okHttpCallback = callback;
    }

    /**
     * 执行自定义的网络请求回调
     */
    public void call() {
        if (call != null) {
            // A call that has already run is only logged (when NEED_LOG is set), and no callback
            // is invoked.
            if (call.isExecuted()) {
                if (NEED_LOG) {
                    LogUtils.infoMessage("该接口实例已请求过，请新建实例或者调用call.clone()进行复制请求。");
                }
            } else {
                if (okHttpCallback != null) {
                    call.enqueue(okHttpCallback);
                } else {
                    enqueueSimpleCallback();
                }
            }
        } else {
            //回调接口异常
            if (simpleCallBack != null) {
                // With no call at all, the ResponseCallback gets code -1, or the raw callback gets
                // onFailure with both arguments null.
                simpleCallBack.onFailure(-1, "非法的请求地址或参数", null);
            } else if (okHttpCallback != null) {
                okHttpCallback.onFailure(null, null);
            }
        }
    }

    /**
     * 设置在处理403 code时接口是否需要刷新Token凭证并再次发起请求
     *
     * @param autoRefreshToken whether need refresh token automatic
     */
    public SimpleRequest setAutoRefreshToken(boolean autoRefreshToken) {
        this.isAutoRefreshToken = autoRefreshToken;
        return this;
    }

    /**
     * 设置网络请求列表实体类的Type
     *
     * @param type type of list model
     */
    public SimpleRequest setListType(Type type) {
        this.listModelType = type;
        return this;
    }

    /**
     * 接口默认返回响应数据的custom数据
     *
     * @param responseType {@link SimpleRequest#RESPONSE_CUSTOM} {@link SimpleRequest#RESPONSE_ORIGINAL}
     */
    public SimpleRequest setResponseType(int responseType) {
        this.responseType = responseType;
        return this;
    }

    /**
     * 检测请求头中的Authorization是否与当前的一致
     *
     * @param response 服务器的响应数据对象
     * @return true:表示请求所用的token已是最新
     */
    private boolean checkToken(Response<ResponseBody> response) {
        boolean isSameToken = false;
        // Reads the Authorization header that was actually sent with the request. An empty header
        // counts as not current.
        String token = response.raw().request().header("Authorization");
        if (!TextUtils.isEmpty(token) && TextUtils.equals(ApiClient.getAuthorization(), token)) {
            isSameToken = true;
        }
        return isSameToken;
    }

    /**
     * 网络请求成功时的数据处理逻辑
     *
     * @param data data
     */
    private void dealOK(JsonObject data) throws Exception {

        // Example: a callback declared as new ResponseCallback<com.a.Bean>(){} yields "class
        // com.a.Bean", which becomes "com.a.Bean" and is parsed as a model. JSON tree types or no
        // type argument mean the data is passed through without model parsing.
        Type genericity = getGenericity();
        String parsedClassName = getClassNameFromType(genericity);
        boolean isParseCustom = isParseCustom(parsedClassName);
        if (isParseCustom || responseType == RESPONSE_CUSTOM) {
            //解析请求返回的status
            JsonObject status = data.get("status").getAsJsonObject();
            int code = status.get("code").getAsInt();
            String message = status.has("text") ? status.get("text").getAsString() : "";
            // Both 1 and 200 count as success codes in the body.
            if (code == 1 || code == 200) {
                //接口正常，解析Custom的json，进行回调处理
                JsonElement custom = data.get("custom");
                if (isParseCustom) {
                    // A parameterized List prints as, for example, "java.util.List<com.a.Bean>",
                    // which gives a modelName of "com.a.Bean".
                    if (parsedClassName.startsWith(List.class.getName())) {
                        //数组类型Type
                        String modelName = null;
                        if (parsedClassName.contains("<") && parsedClassName.contains(">")) {
                            modelName = StringUtils.substringBetween(parsedClassName, "<", ">");
                        }
                        //预先把infoList提取出来
                        JsonArray infoList = null;
                        // The array is chosen in this order: custom itself if it is an array, then
                        // its "infolist" field, then the first array-valued field in key order. If
                        // none is found, an empty array is used, so the callback receives an empty
                        // list.
                        if (custom != null && custom.isJsonArray()) {
                            //数据为数组
                            infoList = custom.getAsJsonArray();
                        } else if (custom != null && custom.isJsonObject()) {
                            //优先取infolist，否则取custom中第一个数组字段
                            JsonObject customObject = custom.getAsJsonObject();
                            if (customObject.has("infolist")) {
                                infoList = customObject.get("infolist").getAsJsonArray();
                            } else if (custom.isJsonObject()) {
                                JsonObject customJson = custom.getAsJsonObject();
                                Set<String> customSet = customJson.keySet();
                                String[] keyArray = new String[customSet.size()];
                                customSet.toArray(keyArray);
                                for (String s : keyArray) {
                                    if (customJson.get(s).isJsonArray()) {
                                        infoList = customJson.get(s).getAsJsonArray();
                                        break;
                                    }
                                }
                            }
                        }
                        if (infoList == null) {
                            infoList = new JsonArray();
                        }

                        List<?> models;
                        // A raw List with no element name falls back to listModelType. The
                        // exception thrown when that is also unset becomes a parse-failure
                        // callback.
                        if (TextUtils.isEmpty(modelName)) {
                            if (listModelType == null) {
                                throw new Exception("未定义实体类。请先调用setListType(), 或者设置泛型，例如List<Bean>。");
                            }
                            models = new Gson().fromJson(infoList, listModelType);
                        } else {
                            // If Class.forName cannot find the class, the exception is reported
                            // through the same parse-failure path.
                            models = JsonUtils.fromJsonArray(infoList, Class.forName(modelName));
                        }
                        //调用请求服务器成功的回调
                        simpleCallBack.onResponse(models);
                    } else if (!TextUtils.isEmpty(parsedClassName)) {
                        //解析为实体类
                        Object model = new Gson().fromJson(custom, Class.forName(parsedClassName));
                        //调用请求服务器成功的回调
                        simpleCallBack.onResponse(model);
                    } else {
                        simpleCallBack.onResponse(data);
                    }
                } else {
                    // JSON tree types receive "custom" unchanged; this is null when the body has
                    // no "custom" field.
                    simpleCallBack.onResponse(custom);
                }
            } else {
                //服务器响应成功,但包含错误信息,进行错误处理回调
                simpleCallBack.onFailure(200, message, data);
            }
        } else {
            simpleCallBack.onResponse(data);
        }

    }

    /**
     * 处理服务器响应数据
     *
     * @param response 服务器的响应数据对象
     */
    private void dealResponseData(Response<ResponseBody> response) {
        // Without a ResponseCallback the response body is not read.
        if (simpleCallBack == null) {
            //如果没有设置回调函数直接返回
            return;
        }

        int httpCode = response.code();
        ResponseBody successResult = response.body();
        if (successResult == null) {
            // Non-2xx responses carry their content in errorBody, so it is read instead of body.
            successResult = response.errorBody();
        }

        String data = null;
        if (successResult != null) {
            try {
                // Reads the whole body as a string. An IOException leaves data null, which is then
                // reported as onFailure(httpCode, null, null).
                data = successResult.string();
                successResult.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(data)) {
            simpleCallBack.onFailure(httpCode, null, null);
        } else {
            JsonObject object;
            try {
                // A body that is not a JSON object becomes an empty object. A 200 response then
                // fails in dealOK, and error responses get their message from an empty object.
                object = new JsonParser().parse(data).getAsJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
                object = new JsonObject();
            }
            if (HttpURLConnection.HTTP_OK == httpCode) {
                try {
                    dealOK(object);
                } catch (Exception e) {
                    e.printStackTrace();
                    simpleCallBack.onFailure(200, "服务器响应数据格式错误或者数据解析失败", object);
                }
            } else if (isAutoRefreshToken && httpCode == 403) {
                dealTokenExpire(response);
            } else {
                String textInfo = JsonUtils.getErrorMessage(object);
                simpleCallBack.onFailure(httpCode, textInfo, object);
            }
        }

    }

    /**
     * 处理Token过期的方法
     */
    private void dealTokenExpire(Response<ResponseBody> response) {
        // If the token sent differs from the current one (it has already been replaced), this
        // fails with 403 without refreshing. A refresh is forced only when the expired token is
        // still the current one.
        if (!checkToken(response)) {
            //请求所用Token不是最新,直接回调失败
            simpleCallBack.onFailure(403, null, null);
        } else {
            //强制刷新Token,成功后clone请求并重新发起
            Map<String, String> param = new HashMap<>();
            param.put("method", "refreshToken");
            param.put("isforce", "1");
            BridgeDispatcher.getInstance().invokeByName(AppContext.getContext(), "sso.provider.serverOperation", param, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject result) {
                    // An executed Retrofit call cannot be enqueued again, so a clone is sent.
                    // Auto-refresh is turned off before the retry.
                    call = call.clone();
                    isAutoRefreshToken = false;
                    call();
                }

                @Override
                public void onFailure(int httpCode, String message, JsonObject resultInfo) {
                    String textInfo = null;
                    // For 401 or 403 from the refresh, the message is dropped and null is passed;
                    // other codes keep the refresh's message.
                    if (httpCode == 403 || httpCode == 401) {
                        textInfo = null;
                    } else {
                        textInfo = message;
                    }
                    simpleCallBack.onFailure(httpCode, textInfo, resultInfo);
                }
            });
        }
    }

    /**
     * 使用默认回调发起异步网络请求
     */
    private void enqueueSimpleCallback() {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A cancelled call triggers no callback. Other transport failures are reported
                // with code 0 and no message or data.
                if (!call.isCanceled() && simpleCallBack != null) {
                    simpleCallBack.onFailure(0, null, null);
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dealResponseData(response);
            }
        });
    }

    /**
     * 获取Class的类型
     *
     * @param type 给定的Type
     * @return class类型字符串
     */
    private String getClassNameFromType(Type type) {
        // A null type gives "". Text after the first space is kept, so "class com.a.Bean" becomes
        // "com.a.Bean", while a parameterized type without spaces stays unchanged.
        String className = "";

        if (type != null) {
            className = type.toString();
            if (className.contains(" ")) {
                className = className.split(" ")[1];
            }
        }
        return className;
    }

    /**
     * 获取泛型的Type
     *
     * @return 泛型类型对象
     */
    private Type getGenericity() {
        // Only the first interface declared directly on the callback's runtime class is inspected.
        // If it is not parameterized, null is returned and the result is treated as unparsed data.
        Type[] callBack = simpleCallBack.getClass().getGenericInterfaces();
        if (callBack == null || callBack.length == 0) {
            return null;
        }
        Type typeFirst = callBack[0];
        if (!(typeFirst instanceof ParameterizedType)) {
            return null;
        }
        Type[] types = ((ParameterizedType) typeFirst).getActualTypeArguments();
        if (types == null || types.length == 0) {
            return null;
        }
        return types[0];
    }

    /**
     * 判断是否需要将custom数据解析为实体类
     */
    private boolean isParseCustom(String parsedClassName) {
        // An empty name, or JsonElement, JsonObject or JsonArray, gives false, so the raw JSON is
        // delivered instead of a converted model.
        boolean isParseCustom = !TextUtils.isEmpty(parsedClassName);
        if (isParseCustom) {
            if (TextUtils.equals(parsedClassName, JsonElement.class.getName()) || TextUtils.equals(parsedClassName, JsonObject.class.getName()) || TextUtils.equals(parsedClassName, JsonArray.class.getName())) {
                isParseCustom = false;
            }
        }
        return isParseCustom;
    }
}
