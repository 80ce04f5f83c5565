package com.tencent.liteav.demo.superplayer;

/**
 * Stand-in for the video player module's constants
 * (com.tencent.liteav.demo.superplayer.SuperPlayerDef), a customised source module of a player SDK
 * that no reachable registry serves.
 */
public class SuperPlayerDef {

    public enum PlayerMode {
        WINDOW, FULLSCREEN, FLOAT
    }

    public enum PlayerState {
        PLAYING, PAUSE, LOADING, END
    }
}
