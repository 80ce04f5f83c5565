/*
 * Tracks when each applet was last marked alive, keyed by app id and debug flag, and closes
 * applets whose keep interval has passed. markAlive closes a stale applet for the key before
 * stamping the current time. A process lifecycle observer, attached when the object is first used,
 * sweeps all entries each time the app goes to the background and drops the expired ones. Times
 * come from elapsedRealtime, so wall-clock changes do not affect them.
 */
package com.quaralia.ejs.zenrafen.common

import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.quaralia.core.application.FrmApplication
import com.quaralia.ejs.midevik.bean.Epth5UriBean
import midevik.applet.host.AppletActivityManager
import midevik.applet.host.AppletHost
import midevik.cache.Epth5Cache

/**
 * 打开小程序时，应用程序可能还存留在后台一些时间。在失效时间后，应用程序的资源会被销毁。
 * ```
 *    失效时间由小程序 PluginJson 的 keepInterval 设置（秒），默认 3600 秒
 * ```
 * [lastAliveTimes]，存储最后的存活时间。
 *
 * [markAlive] 记录小程序的存活时间。
 */
object Epth5AppletAliveTimeManager {

    @JvmStatic
    val lastAliveTimes = HashMap<String, Long>()

    // 应用程序进入后台时，判断是否有过期的小程序
    @JvmField
    val appLifecycleObserver: LifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onAppBackground() {
            // Removal goes through the iterator, because removing from the map inside a for loop
            // would throw ConcurrentModificationException. The applet shown in the current
            // activity is skipped and kept.
            val iterator = lastAliveTimes.iterator()
            while (iterator.hasNext()) {
                val (key, lastTime) = iterator.next()
                val curActivity = FrmApplication.getInstance().getCurrentActivity()
                if (curActivity is AppletHost && getAppId(key) == curActivity.getAppId()) {
                    continue
                }
                if (isExpired(key, lastTime))
                    iterator.remove()
            }
        }
    }

    @JvmStatic
    fun markAlive(epth5UriBean: Epth5UriBean) {
        val key = buildKey(epth5UriBean)
        isExpired(key)
        lastAliveTimes[key] = now()
    }

    @JvmStatic
    fun isExpired(key: String, lastTime: Long? = lastAliveTimes[key]): Boolean =
        lastTime?.let {
            // Example: a keepInterval of 3600 seconds gives a 3,600,000 ms limit, so an entry
            // stamped more than that long ago closes its applet and returns true.
            if (now() - lastTime > getKeepIntervalSeconds(key) * 1000) {
                AppletActivityManager.closeApplet(getAppId(key))
                true
            } else {
                false
            }
        } ?: false

    @JvmStatic
    fun buildKey(epth5UriBean: Epth5UriBean): String =
        "${epth5UriBean.appid}&${epth5UriBean.isDebug}"

    fun getAppId(key: String): String = key.split("&")[0]

    /**
     * 获取从系统启动开始的毫秒数，包括设备深度睡眠时间。
     */
    fun now(): Long = SystemClock.elapsedRealtime()

    /**
     * Returns null when the key has no part after & or that part is neither true nor false; the
     * caller then treats the key as not debug.
     */
    fun parseDebugFlag(key: String): Boolean? {
        val strings = key.split("&")
        if (strings.size > 1) {
            when {
                strings[1] == true.toString() -> return true
                strings[1] == false.toString() -> return false
            }
        }
        return null
    }

    fun getKeepIntervalSeconds(key: String): Long {
        val appId = getAppId(key)
        val isDebug = parseDebugFlag(key) ?: false
        return Epth5Cache(appId, isDebug).getPluginJson()?.keepInterval ?: 3600
    }

    init {
        //绑定生命周期
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleObserver)
    }
}
