/*
 * Sets margins and sizes on views by rewriting the view's layout params and assigning them back,
 * so the view applies the change. The Dp variants convert dp to pixels first and then delegate:
 * setMarginDp to setMarginByGravity, setSizeDp to setSize. Every method returns silently on a null
 * view.
 */
package app.helper

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import lib.frame.core.util.device.DensityUtil
import com.quaralia.core.application.FrmApplication

/**
 * 主要用于设置控件间隔与尺寸
 */
object ViewLayouts {

    @JvmStatic
    fun setMarginDp(view: View?, value: Int, gravity: Int) {
        view ?: return
        // Density comes from the view's own context here, while setSizeDp uses the application
        // instance.
        val with = DensityUtil.dp2px(view.context, value)
        setMarginByGravity(view, with, gravity)
    }

    @JvmStatic
    fun setSizeDp(view: View?, width: Int?, height: Int?) {
        view ?: return
        setSize(view,
                width?.let { DensityUtil.dp2px(FrmApplication.getInstance(), it) },
                height?.let { DensityUtil.dp2px(FrmApplication.getInstance(), it) })
    }

    @JvmStatic
    fun setMarginByGravity(view: View?, value: Int, gravity: Int) {
        view ?: return
        var layoutParams = view.layoutParams
                ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (layoutParams is MarginLayoutParams) {
            layoutParams = layoutParams as MarginLayoutParams
        } else {
            // Params that carry no margins are copied into new MarginLayoutParams, which keeps
            // only width and height and drops parent-specific fields.
            layoutParams = MarginLayoutParams(layoutParams)
        }
        // Only these six single gravities set a margin; combined flags or any other value match
        // nothing, and the params are written back without a margin change.
        when(gravity) {
            Gravity.TOP -> layoutParams.topMargin = value
            Gravity.BOTTOM -> layoutParams.bottomMargin = value
            Gravity.LEFT -> {
                layoutParams.leftMargin = value
                layoutParams.marginStart = value
            }
            Gravity.START -> {
                layoutParams.leftMargin = value
                layoutParams.marginStart = value
            }
            Gravity.RIGHT -> {
                layoutParams.rightMargin = value
                layoutParams.marginEnd = value
            }
            Gravity.END -> {
                layoutParams.rightMargin = value
                layoutParams.marginEnd = value
            }
        }
        view.layoutParams = layoutParams
    }

    @JvmStatic
    fun setSize(view: View?, width: Int?, height: Int?) {
        view ?: return
        var layoutParams = view.layoutParams
                ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A null width or height leaves that dimension as it was, so callers can change one side
        // only.
        width?.let { layoutParams.width = it }
        height?.let { layoutParams.height = it }
        view.layoutParams = layoutParams
    }
}
