package com.quaralia.baidumap.bean;

import com.baidu.mapapi.search.core.PoiInfo;

/**
 * One row of the map page's place list: the place and whether the user picked it.
 */
public class PoiInfoBean {
    public PoiInfo poiInfo;
    public boolean isSelect;
}
