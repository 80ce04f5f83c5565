/*
 * Holds an application entry's fields and exposes them through the ShareInfo and Entrance getters,
 * most of which return a single field. Two values are derived: h5 prefers h5url when that is
 * non-empty, and getEPH5Entrance falls back to "h5:" plus appkey when minih5 is empty.
 */
package com.quaralia.app.bean

import android.text.TextUtils
import ejs.share.model.ShareInfo
import java.io.Serializable

class ApplicationBean : ShareInfo, Entrance, Serializable {
    var added = 0 // 是否添加
    var imgurl = ""
    var minih5 = ""
    var android = ""
    var applicationguid = ""
    var applicationtype = ""

    //同时使用两个字段 h5+h5url，h5url 不为空时优先使用 h5url
    var h5 = ""
        get() = if (TextUtils.isEmpty(h5url)) {
            field
        } else h5url
    var h5url = ""
    var applicationname = ""
    var applicationdesc = ""
    var appkey = ""
    var classifyname = ""

    override fun getImageUrl(): String {
        return imgurl
    }

    override fun getTitle(): String {
        return applicationname
    }

    override fun getGuid(): String {
        return applicationguid
    }

    override fun getEntranceType(): String {
        return applicationtype
    }

    override fun getH5Entrance(): String {
        return h5
    }

    override fun getEPH5Entrance(): String {
        return if (TextUtils.isEmpty(minih5)) {
            "h5:$appkey"
        } else minih5
    }

    override fun getAndroidEntrance(): String {
        return android
    }
}
