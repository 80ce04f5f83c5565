/*
 * Plain public-field holder with defaults: during starts as the string "0" and isfull as 1.
 */
package com.quaralia.app.bean;

public class DefaultLanuchBean {

    public String url;
    public String phone;
    public String pad_vertical;
    public String pad_horizontal;
    public String during = "0";

    /**
     * 是否全屏显示
     */
    public int    isfull = 1;

}
