/*
 * Holds up to five failed HTTP requests in a queue mirrored to ConfigManager under
 * ejs_offline_fetchs, and replays them in order on a background task. handleRetry queues a request
 * that failed with code 4001 and starts a flush unless one is already running. The flush reloads
 * the saved queue, sends the head entry through sendRequest, then waits while idle is false.
 * OfflineFetchCallback sets idle again and drops the entry, except after another 4001 failure,
 * where it first sleeps offlineIntervalSeconds so the same entry is sent again.
 */
package app.webclient

import app.core.config.ConfigManager
import app.core.util.LogUtils
import app.core.util.StringUtils
import app.frame.core.net.ApiClient
import client.platform.core.callback.ResponseCallback
import app.net.exception.ApiException
import app.task.AsyncTaskRunner
import com.google.gson.JsonObject
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.URLDecoder
import java.util.Queue
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

object OfflineFetchManager {

    /**
     * Capacity is 5, so offer in enqueue returns false and drops the entry when five are already
     * waiting.
     */
    var pendingFetches: Queue<JSONObject>? = ArrayBlockingQueue(5)

    /**
     * Cleared by loadAndFlush before each send and set again by OfflineFetchCallback; it is
     * volatile because OkHttp runs that callback on its own dispatcher thread.
     */
    @Volatile
    var idle = true
    /**
     * True while OfflineFlushTask runs, so handleRetry does not submit a second flush.
     */
    @Volatile
    var flushing = false
    @Volatile
    var offlineIntervalSeconds: Int = 300
        private set

    private val taskExecutor: AsyncTaskRunner = AsyncTaskRunner()
    private val httpClient: OkHttpClient = OkHttpClient().newBuilder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .connectionPool(ConnectionPool(5, 1, TimeUnit.SECONDS))
            .build()

    private object OfflineFlushTask : Callable<Any> {
        private fun runOfflineFlush() {
            flushing = true
            loadAndFlush()
            flushing = false
        }

        override fun call(): Any {
            runOfflineFlush()
            return Unit
        }
    }

    /**
     * Uses the Content-Type entry of the header object; a null object, or a value MediaType.parse
     * cannot read, falls back to defaultMediaType. An absent key gives an empty string, which also
     * falls back.
     */
    @JvmStatic
    fun resolveMediaType(json: JSONObject?, defaultMediaType: MediaType): MediaType {
        return if (null == json) {
            defaultMediaType
        } else MediaType.parse(json.optString("Content-Type"))
                ?: return defaultMediaType

    }

    @JvmStatic
    fun submitFlush() {
        taskExecutor.execute(OfflineFlushTask, null)
    }

    /**
     * Returns true only when the request is taken over: code 4001, retry allowed and the same
     * request not already queued. The stored headers get the current Authorization first, so the
     * replay carries it.
     */
    @JvmStatic
    fun handleRetry(code: Int, retry: Boolean, param: JSONObject): Boolean {
        if (code == 4001 && retry && !contains(param)) {
            try {
                val headers: JSONObject? = param.optJSONObject("headers")
                headers?.put("Authorization", ApiClient.getAuthorization())
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            OfflineFetchManager.enqueue(param)
            if (!flushing) {
                OfflineFetchManager.submitFlush()
            }
            return true
        }
        return false
    }

    @JvmStatic
    fun sendRequest(json: JSONObject?, builder: Request.Builder, callback: ResponseCallback<Map<String, Any>>?) {
        val headersBuilder = Headers.Builder()
        // Headers.Builder.set below replaces any Authorization key in json with the current one.
        json?.let {
            val keys = json.keys()
            while (keys.hasNext()) {
                val k = keys.next()
                headersBuilder.add(k, json.optString(k))
            }
        }
        headersBuilder.set("Authorization", ApiClient.getAuthorization())
        builder.headers(headersBuilder.build())
        val request = builder.build()
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val map = HashMap<String, Any>()
                val req = response.body()
                // The body can be read only once, so it is turned into a string here.
                map["data"] = req?.string().orEmpty()
                // With a null body, statusCode and header become empty strings instead of the
                // response values.
                map["statusCode"] = req?.let { response.code() } ?: ""
                map["header"] = req?.let { response.headers() } ?: ""
                callback?.onResponse(map)

            }

            override fun onFailure(call: Call, e: IOException) {
                val error = ApiException.fromThrowable(e)
                callback?.onFailure(error.code, e.toString(), null)
                if (!call.isCanceled()) {
                    call.cancel()
                }
            }
        })
    }

    /**
     * Only ever lowers the stored interval. With 300 stored, 60 is saved; a later 120 keeps 60,
     * since 60 < 120.
     */
    @JvmStatic
    fun saveOfflineInterval(interval: Int) {
        val offlineInterval = StringUtils.toIntWithDefault(ConfigManager.get("ejs_fetch_offlineInterval"), 300)
        if (offlineInterval >= interval) {
            ConfigManager.put("ejs_fetch_offlineInterval", "$interval")
            offlineIntervalSeconds = interval
        } else {
            offlineIntervalSeconds = offlineInterval
        }
    }

    fun enqueue(params: JSONObject) {
        pendingFetches?.offer(params)
        // The whole queue is rewritten on each change, so the saved copy matches memory.
        ConfigManager.put("ejs_offline_fetchs", JSONArray(pendingFetches).toString())
    }

    fun contains(json: JSONObject?): Boolean {
        return pendingFetches?.contains(json) ?: false
    }

    fun loadAndFlush() {
        // Starts as idle so the first pass of the loop sends at once.
        idle = true
        try {
            // The persisted copy replaces the in-memory queue; unreadable or absent data leaves
            // the queue as it is.
            val saved = JSONArray(ConfigManager.get("ejs_offline_fetchs").ifEmpty { "[]" })
            pendingFetches = ArrayBlockingQueue<JSONObject>(5).apply { for (i in 0 until saved.length()) offer(saved.optJSONObject(i)) }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Covers the public property having been set to null.
        if (pendingFetches == null) {
            pendingFetches = ArrayBlockingQueue(5)
        }
        // Sends queued requests one at a time; `idle` is false while a request is in flight
        // and is set again by the callback.
        while (hasPending()) {
            if (!idle) {
                Thread.sleep(100)
            } else {
                idle = false
                // The head is only peeked. It leaves the queue through removePending in the
                // callback, so a 4001 failure replays the same entry.
                val json = peekPending()

                val builder: Request.Builder
                val url = json!!.optString("url")
                val method = json.optString("method")
                val headers = json.optJSONObject("headers")
                val body = json.optString("body")
                builder = Request.Builder().url(url)

                if (method == "GET") {
                    builder.get()
                } else {
                    // Any method other than GET is sent as POST with the URL-decoded body.
                    builder.post(RequestBody.create(resolveMediaType(headers, ApiClient.DEFAULT_MEDIA_TYPE), URLDecoder.decode(body)))
                }
                sendRequest(headers, builder, OfflineFetchCallback(json))
            }
        }
    }

    fun peekPending(): JSONObject? {
        return pendingFetches?.peek()
    }

    fun hasPending(): Boolean {
        return pendingFetches?.let { !pendingFetches!!.isEmpty() } ?: false
    }

    fun removePending(json: JSONObject?) {
        pendingFetches?.remove(json)
        ConfigManager.put("ejs_offline_fetchs", JSONArray(pendingFetches).toString())
    }

    /**
     * Decides, after each replayed request, whether its entry leaves the queue.
     */
    private class OfflineFetchCallback(private val json: JSONObject) : ResponseCallback<Map<String, Any>> {

        override fun onResponse(map: Map<String, Any>?) {
            LogUtils.infoMessage("count: ${pendingFetches?.size}")
            LogUtils.infoObject(map)
            removePending(json)
            idle = true
        }

        override fun onFailure(code: Int, message: String?, errorBody: JsonObject?) {
            if (code == 4001) {
                try {
                    // Blocks this callback thread for the whole interval, 300 seconds by default,
                    // before the loop may resend the entry.
                    Thread.sleep(1000L * offlineIntervalSeconds)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            } else {
                removePending(json)
            }
            idle = true
        }
    }
}
