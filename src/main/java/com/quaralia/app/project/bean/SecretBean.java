/*
 * Holds one item of four text fields, each starting as an empty string so that an unset field
 * prints as empty rather than null.
 */
package com.quaralia.app.project.bean;

public class SecretBean {
    public String infocontent = "";
    public String infotitle = "";
    public String tag = "";
    public String type = "";

    public String getInfocontent() {
        return infocontent;
    }

    public String getInfotitle() {
        return infotitle;
    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    public void setInfocontent(String infocontent) {
        this.infocontent = infocontent;
    }

    public void setInfotitle(String infotitle) {
        this.infotitle = infotitle;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Output looks like SecretBean{infocontent='a', infotitle='b', tag='', type=''}. If a
        // setter was given null, that field prints as null.
        return "SecretBean{" + "infocontent='" + infocontent + '\'' + ", infotitle='" + infotitle + '\'' + ", tag='" + tag + '\'' + ", type='" + type + '\'' + '}';
    }
}
