/*
 * One group's route table; findRoute calls loadInto only the first time that group is used.
 */
package com.quaralia.pagerouter.core.template;

import com.quaralia.pagerouter.annotation.bean.AbsMate;

import java.util.Map;

/**
 * @description : group，把本分组的 path 和对应的元数据登记到表中
 */
public interface IRouteGroup {

    void loadInto(Map<String, AbsMate> atlas);
}
