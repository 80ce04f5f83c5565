package com.quaralia.ejs.midevik.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Server detail of an applet package: which version to run, where to download it and how to
 * update it. Kept in the applet cache and in the Epth5Bean it was fetched for.
 */
public interface IEpth5DetailBean extends Serializable {

    String getAppid();

    /**
     * Another id the applet may be opened under; compared with the appid of the launch uri.
     */
    String getAppkeyalias();

    String getVersion();

    String getMd5();

    String getDownloadUrl();

    /**
     * True when a new version must be downloaded before the applet opens; false lets the cached
     * version open while the new one downloads in the background.
     */
    boolean updateNow();

    /**
     * Platform-private params handed to the applet (storage.getPlatformParam).
     */
    HashMap<String, String> getParams();

    String getName();

    String getAppguid();

    /**
     * True for an applet by an independent software vendor; those may not call system-level APIs.
     */
    boolean getIsisv();
}
