/*
 * Keeps one lazily built ThemeManager for the title bars. Its theme starts as the "default" theme,
 * made from this module's title, button and background colors and its back image.
 */
package navbar;

import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.control.ThemeBean;

/**
 * Holds the theme the title bars are drawn with.
 */
public class ThemeManager {
    public static volatile ThemeManager instance;

    public ThemeBean theme;

    public static ThemeManager getInstance() {
        // The first check runs without the lock so later calls skip it. The check is repeated
        // inside the lock so that two threads racing on the first call get one instance from
        // getInstance.
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    public ThemeManager() {
        theme = new ThemeBean();
        theme.themeId = "default";
        theme.topbarTitleTextColor = R.color.frm_nb_title;
        theme.topbarButtonTextColor = R.color.frm_nb_button;
        theme.topbarBackground = R.color.frm_nb_bg;
        theme.topbarBackImage = R.drawable.frm_nb_back;
    }

    /**
     * Never null.
     */
    public ThemeBean getTheme() {
        return theme;
    }
}
