/*
 * Adds the func group class to the list kept under the func key, creating the list when the key is
 * absent.
 */
package com.quaralia.pagerouter.funcs;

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
        List<Class<? extends IRouteGroup>> metas = auths.get("func");

        if (null == metas) {
            metas = new ArrayList<>();
        }

        //将func group加入到列表中
        metas.add(PageRouter_Group_shandong_func.class);

        // This put is needed when the list was just created; an existing list was already updated
        // in place. Calling loadInto twice appends the class twice.
        auths.put("func", metas);
    }
}
