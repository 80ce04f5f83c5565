package com.baoyz.swipemenulistview;

/**
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no reachable registry
 * serves: fills the swipe menu of a list row.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
