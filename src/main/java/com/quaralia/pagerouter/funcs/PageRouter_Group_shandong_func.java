/*
 * Registers the three routes of the func group into the map the router passes in, one FuncMate per
 * route, each with type FUNC and group name func.
 */
package com.quaralia.pagerouter.funcs;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.FuncMate;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;

import app.func.CreateGroupFunc;
import app.func.ScanFunc;
import app.func.SearchFunc;

import java.util.Map;

/**
 * @description : group
 */

public class PageRouter_Group_shandong_func implements IRouteGroup {

    // key是原始的path，比如/func/createGroup     value是func的抽象FuncMate
    @Override
    public void loadInto(Map<String, AbsMate> pages) {
        // The key and the path given to FuncMate.build are the same string, so both must be
        // changed together when a route is renamed.
        pages.put("/func/createGroup", FuncMate.build(RouteType.FUNC, CreateGroupFunc.class, "/func/createGroup", "func"));
        pages.put("/func/scan", FuncMate.build(RouteType.FUNC, ScanFunc.class, "/func/scan", "func"));
        pages.put("/func/search", FuncMate.build(RouteType.FUNC, SearchFunc.class, "/func/search", "func"));
    }
}
