/*
 * Registers both extend groups with the router under their group names. Each group class is added
 * to any list already stored under its name, or to a new list, so groups that other roots put
 * under the same name are kept.
 */
package app.route;

import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.pagerouter.core.template.IRouteRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExtendRouteRoot implements IRouteRoot {

    @Override
    public void loadInto(Map<String, List<Class<? extends IRouteGroup>>> providers) {
        List<Class<? extends IRouteGroup>> extend_activity = providers.get(ExtendActivityGroup.groupName);
        if (extend_activity == null) {
            extend_activity = new ArrayList<>();
        }
        // The list is not checked first, so running loadInto twice on the same map adds the class
        // twice.
        extend_activity.add(ExtendActivityGroup.class);
        providers.put(ExtendActivityGroup.groupName, extend_activity);
        List<Class<? extends IRouteGroup>> extend_fragment = providers.get(ExtendFragmentGroup.groupName);
        if (extend_fragment == null) {
            extend_fragment = new ArrayList<>();
        }
        extend_fragment.add(ExtendFragmentGroup.class);
        providers.put(ExtendFragmentGroup.groupName, extend_fragment);
    }
}
