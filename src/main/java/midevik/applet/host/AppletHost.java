/*
 * Implemented by applet host activities so that AppletActivityManager can read their bean and
 * appId, and close them unless isKeepAlive is set.
 */
package midevik.applet.host;

import com.quaralia.ejs.midevik.bean.Epth5Bean;

/**
 * 小程序宿主约定
 */
public interface AppletHost {
    Epth5Bean getEpth5Bean();
    boolean isKeepAlive();
    String getAppId();
    void close();
}
