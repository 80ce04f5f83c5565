package com.baoyz.swipemenulistview;

/**
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no reachable registry
 * serves: the menu behind one list row. The app only passes it along (SwipeMenuCreator.create and
 * the menu-item click) and never adds items to it.
 */
public class SwipeMenu {
}
