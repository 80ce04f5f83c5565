/*
 * Holds a banner card's fields and exposes them through the ShareInfo and Entrance getters.
 * clicktype defaults to "1" and serves as the entrance type, while getGuid always returns an empty
 * string and ignores cardguid. equals and hashCode use the same seven values, with clicktype read
 * through getEntranceType, so equal beans hash alike; toString lists all seven fields.
 */
package com.quaralia.app.bean

import ejs.share.model.ShareInfo
import java.util.Objects

class BannerBean : ShareInfo, Entrance {
    var imgurl = ""
    var cardguid = ""
    var name = ""
    var clicktype = "1"
    var h5 = ""
    var android = ""
    var minih5 = ""

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // The exact runtime class must match, so an instance of a subclass never equals a
        // BannerBean.
        if (o == null || BannerBean::class.java != o.javaClass) return false
        val bean: BannerBean = o as BannerBean
        return imgurl == bean.imgurl &&
                cardguid == bean.cardguid &&
                name == bean.name &&
                getEntranceType() == bean.getEntranceType() &&
                h5 == bean.h5 &&
                android == bean.android &&
                minih5 == bean.minih5
    }

    override fun hashCode(): Int {
        // The hash is computed from the current field values, so changing any field alters it.
        return Objects.hash(imgurl, cardguid, name, getEntranceType(), h5, android, minih5)
    }

    override fun getImageUrl(): String {
        return imgurl
    }

    override fun getTitle(): String {
        return name
    }

    override fun getGuid(): String {
        return ""
    }

    override fun getEntranceType(): String {
        return clicktype
    }

    override fun getH5Entrance(): String {
        return h5
    }

    override fun getEPH5Entrance(): String {
        return minih5
    }

    override fun getAndroidEntrance(): String {
        return android
    }

    override fun toString(): String {
        return "BannerBean(" +
                "imgurl='" + imgurl + '\'' +
                ", cardguid='" + cardguid + '\'' +
                ", name='" + name + '\'' +
                ", clicktype='" + clicktype + '\'' +
                ", h5='" + h5 + '\'' +
                ", android='" + android + '\'' +
                ", minih5='" + minih5 + '\'' +
                ')'
    }
}
