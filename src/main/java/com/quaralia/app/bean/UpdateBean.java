package com.quaralia.app.bean;

/**
 * Latest app version as the server describes it.
 */
public class UpdateBean {

    public String version;
    public String downloadurl;
    public String md5;
    public String updatedesc;

    /**
     * 1 means the update is forced.
     */
    public int isforce;

}
