/*
 * Fills the fragment group. Each put maps a path to a RouteMeta of type FRAGMENT holding the
 * Fragment class, the same path and the group name fragment. Lookup is by exact path, and the path
 * segment often differs from the class name.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.app.project.bjm.view.BJMMainFragment;
import com.quaralia.app.project.view.BztModuleFragment;
import com.quaralia.app.view.GroupFragment;
import com.quaralia.app.view.MainContactFragment;
import com.quaralia.app.view.MainMessageFragment;
import com.quaralia.app.view.MainModuleFragment;
import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;

import app.tabs.MessageTabFragment;
import app.tabs.MineTabFragment;
import app.tabs.RegionTabFragment;
import app.home.ui.MainSettingFragment;
import app.home.ui.StatusPageFragment;

import java.util.Map;

/**
 * @description : group
 */

public class PageRouter_Group_shandong_fragment implements IRouteGroup {

    // key是原始的path，比如/fragment/XXXXXXXXX     value是fragment的抽象RouteMeta
    @Override
    public void loadInto(Map<String, AbsMate> pages) {
        // /fragment/home resolves to BJMMainFragment, so the class behind the home route can be
        // changed here without touching callers that use the path.
        pages.put("/fragment/home", RouteMeta.build(RouteType.FRAGMENT, BJMMainFragment.class, "/fragment/home", "fragment"));
        pages.put("/fragment/message", RouteMeta.build(RouteType.FRAGMENT, MessageTabFragment.class, "/fragment/message", "fragment"));
        pages.put("/fragment/mine", RouteMeta.build(RouteType.FRAGMENT, MineTabFragment.class, "/fragment/mine", "fragment"));
        pages.put("/fragment/bztmodule", RouteMeta.build(RouteType.FRAGMENT, BztModuleFragment.class, "/fragment/bztmodule", "fragment"));
        pages.put("/fragment/region", RouteMeta.build(RouteType.FRAGMENT, RegionTabFragment.class, "/fragment/region", "fragment"));
        pages.put("/fragment/maincontact", RouteMeta.build(RouteType.FRAGMENT, MainContactFragment.class, "/fragment/maincontact", "fragment"));
        // /fragment/mainmessage and /fragment/message are separate keys mapped to different
        // classes.
        pages.put("/fragment/mainmessage", RouteMeta.build(RouteType.FRAGMENT, MainMessageFragment.class, "/fragment/mainmessage", "fragment"));
        pages.put("/fragment/mainmodule", RouteMeta.build(RouteType.FRAGMENT, MainModuleFragment.class, "/fragment/mainmodule", "fragment"));
        // Path and class diverge here as well: /fragment/mainstatus opens StatusPageFragment, and
        // it is a different key from /activity/mainstatus.
        pages.put("/fragment/mainstatus", RouteMeta.build(RouteType.FRAGMENT, StatusPageFragment.class, "/fragment/mainstatus", "fragment"));
        pages.put("/fragment/mainsetting", RouteMeta.build(RouteType.FRAGMENT, MainSettingFragment.class, "/fragment/mainsetting", "fragment"));
        // Eleven fragment routes are registered in total; as in the activity group, each key and
        // its path argument must stay equal.
        pages.put("/fragment/contactgroup", RouteMeta.build(RouteType.FRAGMENT, GroupFragment.class, "/fragment/contactgroup", "fragment"));
    }
}
