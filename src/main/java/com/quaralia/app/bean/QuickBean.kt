/*
 * A quick-access entry that carries a click type plus H5, mini-H5 and Android targets, and routes
 * them through Entrance's default checks. Two getters flag special Android targets, and the
 * companion holds one shared SHOW_MORE_BEAN.
 */
package com.quaralia.app.bean

import android.text.TextUtils
import com.quaralia.mobileframenew.mshield.shandong.R
import com.quaralia.ui.component.scan.ScanCaptureActivity
import java.io.Serializable

class QuickBean : Entrance, Serializable {
    var imgurl: String = ""
    /**
     * Defaults to the load-failure image until iconRes is set.
     */
    var iconRes: Int = R.mipmap.frm_pic_load_fail
    var name: String = ""

    /**
     * 0:H5
     * 1:小程序
     * 2:APP内部H5
     * 3:APP跳页
     * 4:URL跳页
     */
    var clicktype: String = ""
    var h5: String = ""
    var minih5: String = ""
    var android: String = ""
    var rowguid: String = ""
    var applicationguid: String = ""
    /**
     * Never assigned elsewhere, so getGuid always returns an empty string.
     */
    private val guid: String = ""

    override fun getGuid(): String {
        return guid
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

    /**
     * True only when clicktype is 3 or 4 and the Android target is exactly ScanCaptureActivity's
     * class name.
     */
    val isScanCapture: Boolean
        get() = hasAndroidEntrance() && TextUtils.equals(
            android,
            ScanCaptureActivity::class.java.name
        )

    /**
     * Matches any Android target containing creatGroup, and also needs clicktype 3 or 4.
     */
    val isCreateGroup: Boolean
        get() = hasAndroidEntrance() && android.contains("creatGroup")

    override fun toString(): String {
        return "QuickBean(imgurl='$imgurl', iconRes=$iconRes, name='$name', clicktype='$clicktype', h5='$h5', minih5='$minih5', android='$android', rowguid='$rowguid', applicationguid='$applicationguid', guid='${getGuid()}')"
    }

    companion object {
        const val SHOW_MORE_GUID: String = "show_more"

        @JvmStatic
        val SHOW_MORE_BEAN: QuickBean = QuickBean().apply {
            rowguid = SHOW_MORE_GUID
            name = "更多"
            iconRes = R.mipmap.img_more_add
        }
    }
}
