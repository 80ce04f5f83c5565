/*
 * Adds the activity group class to the list under key activity and the fragment group class to the
 * list under key fragment, reusing each list if one is already stored.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.pagerouter.core.template.IRouteRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @description : Root page
 * 用于记录所有的group和其对应的class文件
 */

public class PageRouter_Root_shandong implements IRouteRoot {

    // auths的key是分组名称，value是相关group class的列表
    @Override
    public void loadInto(Map<String, List<Class<? extends IRouteGroup>>> auths) {
        List<Class<? extends IRouteGroup>> metas = auths.get("activity");

        if (null == metas) {
            metas = new ArrayList<>();
        }

        //将activity group加入到列表中
        metas.add(PageRouter_Group_shandong_activity.class);

        // Putting the list back is required when it was newly created; an existing list was
        // already changed in place.
        auths.put("activity", metas);

        /////////////////////////////////////////////////////////////////////////


        metas = auths.get("fragment");

        // metas is reused, so the fragment list is fetched and created independently of the
        // activity one.
        if (null == metas) {
            metas = new ArrayList<>();
        }

        //将fragment group加入到列表中
        metas.add(PageRouter_Group_shandong_fragment.class);

        auths.put("fragment", metas);
    }
}
