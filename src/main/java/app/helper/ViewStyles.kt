package app.helper

import androidx.core.content.ContextCompat
import android.graphics.Color
import navbar.NavigationHelper
import navbar.SearchNavBar
import com.quaralia.core.application.FrmApplication
import com.quaralia.mobileframenew.mshield.shandong.R

/**
 * 主要用于设置NavigationHelper和SearchNavBar样式
 */
object ViewStyles {

    /**
     * 设置默认样式
     * @param view NavigationHelper
     */
    @JvmStatic
    fun resetDefaults(view: NavigationHelper?) {
        // A null view makes every method in this object a no-op.
        view ?: return
        setEnabledState(view)
        setPadding(view)
        setIcons(view)
        // Runs after the three setters, so it sees the defaults applied above. The SearchNavBar
        // overload has no such call.
        view.applyStyle()
    }

    /**
     * 设置默认样式
     * @param view SearchNavBar
     */
    @JvmStatic
    fun resetDefaults(view: SearchNavBar?) {
        view ?: return
        setEnabledState(view)
        setPadding(view)
        setIcons(view)
    }

    /**
     * 设置背景色
     * @param left 左侧背景色
     * @param right 右侧背景色
     * @param view NavigationHelper
     */
    @JvmStatic
    fun setPadding(view: NavigationHelper?,
                   left: Int = Color.WHITE,
                   right: Int = ContextCompat.getColor(FrmApplication.getInstance(), R.color.main_fragment_grey_background)) {
        // Sets background colours, not padding. For NavigationHelper the search area defaults to
        // white and the bar to the grey resource.
        view ?: return
        view.setSearchBackground(left)
        view.setBarBackground(right)
    }

    /**
     * 设置背景色
     * @param left 左侧背景色
     * @param right 右侧背景色
     * @param view SearchNavBar
     */
    @JvmStatic
    fun setPadding(view: SearchNavBar?,
                   left: Int = ContextCompat.getColor(FrmApplication.getInstance(), R.color.main_fragment_grey_background),
                   right: Int = Color.WHITE) {

        view ?: return
        view.setSearchBackground(left)
        view.setBarBackground(right)
    }

    /**
     * 设置图标
     * @param left 左侧搜索图标，默认R.mipmap.search_icon
     * @param voice 语音图标，默认R.mipmap.search_btn_voice
     * @param view NavigationHelper
     */
    @JvmStatic
    fun setIcons(view: NavigationHelper?,
                 left: Int = R.mipmap.search_icon,
                 voice: Int = R.mipmap.search_btn_voice) {

        view ?: return
        view.setLeftIcon(left)
        view.setVoiceIcon(voice)
    }

    /**
     * 设置图标
     * @param left 左侧搜索图标，默认R.mipmap.search_icon
     * @param voice 语音图标，默认R.mipmap.search_btn_voice
     * @param view SearchNavBar
     */
    @JvmStatic
    fun setIcons(view: SearchNavBar?,
                 left: Int = R.mipmap.search_icon,
                 voice: Int = R.mipmap.search_btn_voice) {

        view ?: return
        view.setLeftIcon(left)
        view.setVoiceIcon(voice)
    }

    /**
     * 设置搜索部分的角
     * @param enabled 是否是圆角
     * @param requestFocus 是否请求焦点
     * @param view NavigationHelper
     */
    @JvmStatic
    fun setEnabledState(view: NavigationHelper?, enabled: Boolean = true, requestFocus: Boolean = true) {
        // With the defaults, the search area is rounded and also takes focus. Pass requestFocus =
        // false to change only the corners.
        view ?: return
        view.setSearchRounded(enabled)
        if (requestFocus) {
            view.requestSearchFocus()
        }
    }

    /**
     * 设置搜索部分的角
     * @param enabled 是否是圆角
     * @param requestFocus 是否请求焦点
     * @param view SearchNavBar
     */
    @JvmStatic
    fun setEnabledState(view: SearchNavBar?, enabled: Boolean = true, requestFocus: Boolean = true) {
        view ?: return
        view.setSearchRounded(enabled)
        if (requestFocus) {
            view.requestSearchFocus()
        }
    }
}
