package com.tencent.liteav.demo.superplayer;

/**
 * Stand-in for the video player module's source description
 * (com.tencent.liteav.demo.superplayer.SuperPlayerModel), a customised source module of a player
 * SDK that no reachable registry serves.
 */
public class SuperPlayerModel {
    public String url = "";
}
