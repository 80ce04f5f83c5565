package com.quaralia.epointhandwrite.bean;

/**
 * One result of the sign menu, serialized as {"path","type","time"}: the file, its SignPad type
 * and, for a voice note, its length in seconds (empty otherwise).
 */
public class SignResultBean {

    public String path;
    public String type;
    public String time;

    public SignResultBean(String path, String type, String time) {
        this.path = path;
        this.type = type;
        this.time = time;
    }
}
