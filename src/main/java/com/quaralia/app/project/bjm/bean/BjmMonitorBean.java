/*
 * Holds one camera monitor for a section: its id, display name, play type, stream URL, a subType
 * key and an enabled flag. The loader receives a list of these in its response callback, plays the
 * first enabled one, and flips the flag when a control message names the monitor's subType.
 */
package com.quaralia.app.project.bjm.bean;

public class BjmMonitorBean
{
    /**
     * 监控id
     */
    public String monitorGuid;
    /**
     * 监控名称
     */
    public String monitorName;
    /**
     * 直播类型
     */
    public String playType;
    /**
     * 直播流地址
     */
    public String playUrl;

    /**
     * Changes at run time, set true or false by LiveControl messages; only enabled monitors are
     * picked for playback.
     */
    public boolean enabled;

    public String subType;

    public String getMonitorGuid()
    {
        return monitorGuid;
    }

    public String getMonitorName()
    {
        return monitorName;
    }

    public String getPlayType()
    {
        return playType;
    }

    public String getPlayUrl()
    {
        return playUrl;
    }

    public String getSubType()
    {
        return subType;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setMonitorGuid(String monitorGuid)
    {
        this.monitorGuid = monitorGuid;
    }

    public void setMonitorName(String monitorName)
    {
        this.monitorName = monitorName;
    }

    public void setPlayType(String playType)
    {
        this.playType = playType;
    }

    public void setPlayUrl(String playUrl)
    {
        this.playUrl = playUrl;
    }

    public void setSubType(String subType)
    {
        this.subType = subType;
    }

}
