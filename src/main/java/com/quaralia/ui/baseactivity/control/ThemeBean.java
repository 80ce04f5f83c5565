/*
 * Holds one theme's navbar styling: an id, untyped colour and image values, and navbar margins.
 */
package com.quaralia.ui.baseactivity.control;

import navbar.MarginBean;

public class ThemeBean {
    public String themeId;
    public Object topbarTitleTextColor,topbarButtonTextColor,topbarBackground, topbarBackImage,otherImage,otherImage2;

    public MarginBean nbMarginBean;

}
