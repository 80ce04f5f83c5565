package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no reachable registry
 * serves: the view shown below the content while loading more.
 */
public interface RefreshFooter extends RefreshInternal {
}
