package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no reachable registry
 * serves: the handle a header or footer gets on its layout in onInitialized. The app's header
 * asks nothing of it.
 */
public interface RefreshKernel {
}
