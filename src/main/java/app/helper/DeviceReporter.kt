/*
 * Builds a flat JSON event describing the logged-in user's device and passes it to Records.w. It
 * returns without reporting when the session has no user info or an empty display name.
 */
package app.helper

import android.os.Build
import app.cert.jsbridge.AppHelper
import app.core.util.AppSession
import com.quaralia.dailyrecords.Records
import com.google.gson.Gson

/**
 * 设备类
 */
object DeviceReporter {
    @JvmField
    val gson = Gson()

    /**
     * 上报设备类
     *
     * @param type      操作类型
     */
    @JvmStatic
    fun reportDevice(type: String) {
        val userInfo = AppSession.getInstance().userInfo
        val displayname = userInfo?.optString("displayname")
        // 只在有显示名（已登录）时上报
        if (displayname.isNullOrEmpty()) {
            return
        }
        val items = HashMap<String, String>()
        items["type"] = type
        items["displayname"] = displayname
        items["devicemodel"] = Build.MODEL
        items["version"] = AppHelper.getDeviceId()
        items["date"] = System.currentTimeMillis().toString()
        items["systemname"] = "Android"
        // Gson writes the HashMap as one JSON object of string fields, with keys in HashMap order
        // rather than insertion order.
        val jsonstring = gson.toJson(items)
        Records.w(jsonstring, 6)
    }
}
