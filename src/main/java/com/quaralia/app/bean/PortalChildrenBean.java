/*
 * Holds a child portal's guids and name plus two spacing values, kept as strings in dp, which the
 * getters parse and convert to pixels.
 */
package com.quaralia.app.bean;

import app.core.context.AppContext;
import app.core.util.StringUtils;
import lib.frame.core.util.device.DensityUtil;

public class PortalChildrenBean {

    public String parentportalguid;
    public String portalguid;
    public String portalname;
    public String cardspace;
    public String firstcardtop;

    // 因为单位是dp，所以取到该值后在使用时需要进行密度换算
    // px = dp * (dpi / 160)


    // 子类中cardspace单位为dp
    public int getCardSpace() {
        // The string is parsed with 0 as the default. Using the formula above, "10" at 480 dpi
        // gives 30 px.
        return DensityUtil.dip2px(AppContext.getContext(), StringUtils.toIntWithDefault(cardspace, 0));
    }

    // 子类中firstcardtop单位为dp
    public int getFirstCardTop() {
        return DensityUtil.dip2px(AppContext.getContext(), StringUtils.toIntWithDefault(firstcardtop, 0));
    }
}
