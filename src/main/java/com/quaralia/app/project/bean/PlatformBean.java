/*
 * Holds one platform entry as five public string fields. Four of them have a getter and setter,
 * while distance has neither and is reachable only as a public field. sortLetters is a plain
 * string; no sorting happens here.
 */
package com.quaralia.app.project.bean;

public class PlatformBean {
    public  String  distance;
    public  String  platformcode;
    public  String  platformguid;
    public  String  platformname;
    public  String  sortLetters;

    public String getPlatformcode() {
        return platformcode;
    }

    public String getPlatformguid() {
        return platformguid;
    }

    public String getPlatformname() {
        return platformname;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setPlatformcode(String platformcode) {
        this.platformcode = platformcode;
    }

    public void setPlatformguid(String platformguid) {
        this.platformguid = platformguid;
    }

    public void setPlatformname(String platformname) {
        this.platformname = platformname;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
