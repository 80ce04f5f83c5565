package com.baidu.location;

/**
 * Stand-in for the location SDK's nearby place (com.baidu.location.Poi), an SDK that no reachable
 * registry serves.
 */
public class Poi {

    private final String name;

    public Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
