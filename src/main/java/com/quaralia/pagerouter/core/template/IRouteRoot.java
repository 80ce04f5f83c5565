package com.quaralia.pagerouter.core.template;

import java.util.List;
import java.util.Map;

/**
 * @description : Root，把分组名和该分组的 group class 登记到表中
 */
public interface IRouteRoot {

    void loadInto(Map<String, List<Class<? extends IRouteGroup>>> routes);
}
