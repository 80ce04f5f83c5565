/*
 * Registers four ACTIVITY routes under the group name activity, each keyed by the same path passed
 * to RouteMeta.build.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.app.view.SecurityCreateGestureActivity;
import com.quaralia.app.view.SecurityGestureLoginActivity;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;

import java.util.Map;

/**
 * @description : group
 */

public class PageRouter_Group_ui_activity implements IRouteGroup {

    // key是原始的path，比如/activity/XXXXXXXXX     value是页面的抽象RouteMeta
    @Override
    public void loadInto(Map<String, AbsMate> pages) {
        // These paths share the /activity/ prefix with PageRouter_Group_shandong_activity. When
        // both fill the same map, an equal key would let the later put replace the earlier one,
        // and none of these four repeats a path from that group.
        pages.put("/activity/gestureLoginActivity", RouteMeta.build(RouteType.ACTIVITY, SecurityGestureLoginActivity.class, "/activity/gestureLoginActivity", "activity"));
        pages.put("/activity/createGestureActivity", RouteMeta.build(RouteType.ACTIVITY, SecurityCreateGestureActivity.class, "/activity/createGestureActivity", "activity"));
        // fileChoose2Activity maps to FileChoose2Activity from the ui component package, not the
        // app view package.
        pages.put("/activity/fileChoose2Activity", RouteMeta.build(RouteType.ACTIVITY, FileChoose2Activity.class, "/activity/fileChoose2Activity", "activity"));
        pages.put("/activity/fingerLoginActivity", RouteMeta.build(RouteType.ACTIVITY, FingerLoginActivity.class, "/activity/fingerLoginActivity", "activity"));
    }
}
