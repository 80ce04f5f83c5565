package app.route;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;

import java.util.Map;

/**
 * Router group for extend fragment routes, filed under the lower-case name of
 * RouteType.EXTEND_FRAGMENT. Its loadInto adds no routes.
 */
public class ExtendFragmentGroup implements IRouteGroup {
    public static final String groupName = RouteType.EXTEND_FRAGMENT.toString().toLowerCase();

    @Override
    public void loadInto(Map<String, AbsMate> atlas) {
    }
}
