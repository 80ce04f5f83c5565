/*
 * Plain holder for one navigation tab's settings. type holds android, h5 or minih5, matching the
 * three same-named fields, which default to empty strings.
 */
package com.quaralia.app.bean;

public class TabsBean {
    // 导航类型  android   h5    minih5
    public String type;

    public String android = "";
    public String h5 = "";
    public String minih5 = "";

    public String applicationguid;
    public String tabguid;
    public int ismaindefault;
    public String selecticonimgurl;
    public String unselecticonimgurl;
    public String selecttextcolor;
    public String unselecttextcolor;

    // 导航文字
    public String name;

    // 导航标题栏文字颜色
    public int bartxtcolor = 0;

    public Object obj;
}
