package com.quaralia.app.bean;

/**
 * A festival launch screen: the default launch settings plus the period in which it is shown,
 * both bounds in milliseconds since the epoch.
 */
public class FestivalLanuchBean extends DefaultLanuchBean {

    public long startdate;
    public long enddate;

}
