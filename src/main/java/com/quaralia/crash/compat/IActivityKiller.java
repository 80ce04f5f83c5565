package com.quaralia.crash.compat;

import android.os.Message;

/**
 * Each method receives the Message for one lifecycle stage and finishes the Activity tied to it.
 */
public interface IActivityKiller {

    /**
     * finish 启动的 Activity
     * @param msg Message
     */
    void finishLaunchActivity(Message msg);

    /**
     * finish 当前的 Activity
     * @param msg Message
     */
    void finishResumeActivity(Message msg);

    /**
     * finish 将要销毁的 Activity
     * @param msg Message
     */
    void finishPauseActivity(Message msg);

    /**
     * finish 将要销毁的 Activity
     * @param msg Message
     */
    void finishStopActivity(Message msg);
}
