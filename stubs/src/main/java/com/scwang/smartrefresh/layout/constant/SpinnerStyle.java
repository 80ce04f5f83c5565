package com.scwang.smartrefresh.layout.constant;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no reachable registry
 * serves: how a header or footer says it moves while pulled. The app's header names Scale; this
 * stand-in moves every header and footer the same way, along with the content.
 */
public enum SpinnerStyle {
    Scale
}
