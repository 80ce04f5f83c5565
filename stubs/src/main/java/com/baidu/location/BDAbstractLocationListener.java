package com.baidu.location;

/**
 * Stand-in for the location SDK's listener base (com.baidu.location.BDAbstractLocationListener),
 * an SDK that no reachable registry serves: receives each fix from LocationClient.
 */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
