package com.quaralia.ejs.zenrafen.bean;

import com.quaralia.ejs.midevik.bean.Epth5Bean;

/**
 * The Epth5Bean of an applet shown in the applets container (AppletsFragment).
 */
public class AppletsBean extends Epth5Bean {

    /**
     * Copies every field of the given bean; null gives null.
     */
    public static AppletsBean fromEpth5Bean(Epth5Bean epth5Bean) {
        if (epth5Bean == null) {
            return null;
        }
        if (epth5Bean instanceof AppletsBean) {
            return (AppletsBean) epth5Bean;
        }
        AppletsBean bean = new AppletsBean();
        bean.epth5UriBean = epth5Bean.epth5UriBean;
        bean.path = epth5Bean.path;
        bean.extraData = epth5Bean.extraData;
        bean.epth5Detail = epth5Bean.epth5Detail;
        bean.navStyleConfig = epth5Bean.navStyleConfig;
        return bean;
    }
}
