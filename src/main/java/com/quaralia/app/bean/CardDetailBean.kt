/*
 * Holds one card's layout and content settings as strings and converts them into values a view can
 * use. Getters below parse the background color, margins, radius and heights into pixels, and the
 * isXxxCard checks match the cardtype string against the companion's numeric constants. Right-side
 * click data reaches the shared Entrance checks through the lazily built RightCornerEntrance.
 * equals and hashCode cover every stored field, but not the derived entrance.
 */
package com.quaralia.app.bean

import android.graphics.Color
import android.text.TextUtils
import app.core.context.AppContext
import app.core.util.StringUtils
import lib.frame.core.util.device.DensityUtil
import java.io.Serializable
import java.util.Objects

/**
 * Every field is a nullable String except rowguid, which is non-null and starts empty, and the two
 * lists; numbers and flags stay as text until a getter parses them.
 */
class CardDetailBean : Serializable {
    var rowguid: String = ""
    var cardguid: String? = null
    var cardname: String? = null //卡片名称
    var defaultheight: String? = null //默认高度(dp)
    var maxheight: String? = null //最大高度(dp)
    var hasradius: String? = null
    var radius: String? = null
    var marginright: String? = null
    var marginleft: String? = null
    var backgroundcolor: String? = null
    /**
     * Only the exact value "1" makes alphaStr return 00; null or any other value keeps the
     * background opaque.
     */
    var istransparent: String? = null
    var lefticon: String? = null
    var lefttitle: String? = null
    var lefttitlecolor: String? = null  //左标题颜色
    var lefttitlesize: String? = null   //左标题字号
    /**
     * Read by RightCornerEntrance as the Entrance type code, which picks between the h5, minih5
     * and android targets declared below.
     */
    var righteventtype: String? = null
    var righttitle: String? = null
    var righttitlecolor: String? = null
    var righttitlesize: String? = null
    var righticon: String? = null
    var contenturl: String? = null
    var applicationlist: List<ApplicationBean>? = null  //应用列表

    var bannerlist :List<BannerBean>? = null//banner 列表

    var cardtype: String? = null//卡片种类 0 为应用列表卡片，1普通H5类型卡片  2定制类型卡片,3 Banner卡片,4可折叠卡片 5eph5卡片
    var h5: String? = null
    var android: String? = null
    var minih5: String? = null

    /**
     * Printing reads rightCornerEntrance, which forces the lazy entrance to be built.
     */
    override fun toString(): String {
        return "CardDetailBean(rowguid='$rowguid', cardguid=$cardguid, cardname=$cardname, defaultheight=$defaultheight, maxheight=$maxheight, hasradius=$hasradius, radius=$radius, marginright=$marginright, marginleft=$marginleft, backgroundcolor=$backgroundcolor, istransparent=$istransparent, lefticon=$lefticon, lefttitle=$lefttitle, lefttitlesize=$lefttitlesize, lefttitlecolor=$lefttitlecolor, righteventtype=$righteventtype, righttitle=$righttitle, righttitlecolor=$righttitlecolor, righttitlesize=$righttitlesize, righticon=$righticon, contenturl=$contenturl, applicationlist=$applicationlist, bannerlist=$bannerlist, cardtype=$cardtype, h5=$h5, android=$android, minih5=$minih5, rightCornerEntrance=$rightCornerEntrance)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires exactly this class, then compares all 27 stored fields; null matches null, and
        // the lists compare element by element through their own equals.
        if (other == null || other.javaClass != CardDetailBean::class.java) return false
        other as CardDetailBean
        return rowguid == other.rowguid
                && cardguid == other.cardguid
                && cardname == other.cardname
                && defaultheight == other.defaultheight
                && maxheight == other.maxheight
                && hasradius == other.hasradius
                && radius == other.radius
                && marginright == other.marginright
                && marginleft == other.marginleft
                && backgroundcolor == other.backgroundcolor
                && istransparent == other.istransparent
                && lefticon == other.lefticon
                && lefttitle == other.lefttitle
                && lefttitlesize == other.lefttitlesize
                && lefttitlecolor == other.lefttitlecolor
                && righteventtype == other.righteventtype
                && righttitle == other.righttitle
                && righttitlecolor == other.righttitlecolor
                && righttitlesize == other.righttitlesize
                && righticon == other.righticon
                && contenturl == other.contenturl
                && applicationlist == other.applicationlist
                && bannerlist == other.bannerlist
                && cardtype == other.cardtype
                && h5 == other.h5
                && android == other.android
                && minih5 == other.minih5

    }

    /**
     * Hashes the same 27 fields that equals compares, so equal beans share a hash, and editing any
     * of them changes the hash.
     */
    override fun hashCode(): Int {
        return Objects.hash(rowguid, cardguid, cardname, defaultheight, maxheight, hasradius, radius, marginright, marginleft, backgroundcolor, istransparent, lefticon, lefttitle, lefttitlesize, lefttitlecolor, righteventtype, righttitle, righttitlecolor, righttitlesize, righticon, contenturl, applicationlist, bannerlist, cardtype, h5, android, minih5)
    }

    /**
     * Built on first access and then kept; it holds this bean and reads its fields on each call,
     * so later edits to righteventtype, h5, minih5 or android still show through.
     */
    val rightCornerEntrance by lazy {
        RightCornerEntrance(this)
    }

    /**
     * Adapts the card's right-side fields to Entrance, turning null into an empty string so the
     * has-checks just return false; getGuid always returns an empty string.
     */
    class RightCornerEntrance(var cardDetailBean: CardDetailBean) : Entrance, Serializable {
        override fun getEntranceType(): String {
            return cardDetailBean.righteventtype ?: ""
        }

        override fun getH5Entrance(): String {
            return cardDetailBean.h5 ?: ""
        }

        override fun getEPH5Entrance(): String {
            return cardDetailBean.minih5 ?: ""
        }

        override fun getAndroidEntrance(): String {
            return cardDetailBean.android ?: ""
        }

        override fun getGuid(): String {
            return ""
        }
    }


    //  预处理函数
    //  =======================================================
    val alphaStr: String
        get() = if (TextUtils.equals("1", istransparent)) {
            "00"
        } else {
            "FF"
        }

    /**
     * 获取背景颜色 - 包含透明度
     */
    val backgroundColor: Int
        get() {
            // A null or empty backgroundcolor skips parsing and yields white.
            if (!TextUtils.isEmpty(backgroundcolor)) {
                try {
                    // The alpha prefix makes the string #AARRGGBB, so the trimmed value must be
                    // six hex digits; for example, 1A2B3C with istransparent "1" gives #001A2B3C,
                    // which is fully transparent.
                    val mColor = StringUtils.trimEdges(backgroundcolor, "#")
                    return Color.parseColor("#$alphaStr$mColor")
                } catch (e: Exception) {
                    // A malformed color makes parseColor throw; the stack trace is printed and the
                    // getter falls through to white.
                    e.printStackTrace()
                }
            }
            return Color.WHITE
        }

    /**
     * Converts the left margin from dp to pixels, with 0 passed to toIntWithDefault as the
     * fallback.
     */
    val marginLeft: Int
        get() = DensityUtil.dp2px(
            AppContext.getContext(),
            StringUtils.toIntWithDefault(marginleft, 0)
        )

    /**
     * Same conversion as marginLeft, applied to marginright.
     */
    val marginRight: Int
        get() = DensityUtil.dp2px(
            AppContext.getContext(),
            StringUtils.toIntWithDefault(marginright, 0)
        )

    /**
     * Corner radius in pixels, from the radius dp value with the same 0 fallback.
     */
    val radiusPxValue: Int
        get() = DensityUtil.dp2px(
            AppContext.getContext(),
            StringUtils.toIntWithDefault(radius, 0)
        )

    /**
     * Returns the raw dp number without conversion; unlike the margins, no default is passed to
     * StringUtils.toInt.
     */
    val defaultHeight: Int
        get() = StringUtils.toInt(defaultheight)

    val maxHeight: Int
        get() = StringUtils.toInt(maxheight)

    /**
     * defaultheight converted to pixels after the same parsing that defaultHeight uses.
     */
    val defaultHeightPxValue: Int
        get() = DensityUtil.dp2px(
            AppContext.getContext(),
            StringUtils.toInt(defaultheight)
        )

    /**
     * Goes through the maxHeight getter, so maxheight is parsed exactly as there before
     * conversion.
     */
    val maxHeightPxValue: Int
        get() {
            val maxHeight = maxHeight
            return DensityUtil.dp2px(AppContext.getContext(), maxHeight)
        }
    /**
     * 是否为应用列表
     */
    fun isApplicationCard(): Boolean {
        // cardtype must equal the constant's decimal text exactly, here "0"; null, " 0" or "00"
        // match none of these checks.
        return TextUtils.equals(cardtype, CARD_TYPE_APPLICATION.toString())
    }

    /**
     * 常规H5
     */
    fun isNormalWebCard(): Boolean {
        return TextUtils.equals(cardtype, CARD_TYPE_NORMAL.toString())
    }

    /**
     * app内自定义跳转
     */
    fun isCustomWebCard(): Boolean {
        return TextUtils.equals(cardtype, CARD_TYPE_CUSTOM.toString())
    }

    /**
     * Banner卡片
     */
    fun isBannerCard(): Boolean {
        return TextUtils.equals(cardtype, CARD_TYPE_BANNER.toString())
    }

    /**
     * 可折叠H5
     */
    fun isFoldableWebCard(): Boolean {
        return TextUtils.equals(cardtype, CARD_TYPE_FOLDABLE.toString())
    }

    /**
     * 小程序H5
     */
    fun isMiniH5Card(): Boolean {
        // Matches "5"; the six checks compare against different strings, so at most one is true
        // for a given bean.
        return TextUtils.equals(cardtype, CARD_TYPE_MINIH5.toString())
    }


    /**
     * Card kinds as numbers; the isXxxCard checks compare cardtype against their toString form.
     */
    companion object {
        const val CARD_TYPE_APPLICATION = 0
        const val CARD_TYPE_NORMAL = 1
        const val CARD_TYPE_CUSTOM = 2
        const val CARD_TYPE_BANNER = 3
        const val CARD_TYPE_FOLDABLE = 4
        const val CARD_TYPE_MINIH5 = 5
    }
}
