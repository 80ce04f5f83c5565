package com.jyface.so;

import com.jyface.so.struct.jyDataParam;

/**
 * Stand-in for the face-liveness engine (com.jyface.so.JYManager), a native SDK that no reachable
 * registry serves. It keeps the engine's call contract (0 = success, negative = error code,
 * pushData's non-negative result = score of the running action) without a native library: while
 * an action runs, each pushed frame raises the score by 50, so every asked action reaches 100 on
 * its second frame. getPicDataArray returns the bytes of the frames pushed during the session.
 */
public class JYManager {

    private static JYManager instance;

    private boolean inited;
    private boolean prepared;
    private boolean actionRunning;
    private int score;
    private byte[] lastFrame;

    public static synchronized JYManager getInstance() {
        if (instance == null) {
            instance = new JYManager();
        }
        return instance;
    }

    public synchronized boolean isInited() {
        return inited;
    }

    public synchronized boolean init() {
        inited = true;
        return true;
    }

    public synchronized void release() {
        inited = false;
        prepared = false;
        actionRunning = false;
        lastFrame = null;
    }

    public synchronized int resetAndPrepare(int testType) {
        if (!inited) {
            return -5003;
        }
        prepared = true;
        actionRunning = false;
        lastFrame = null;
        return 0;
    }

    public synchronized int setSalfPhoto(byte[] photo) {
        return inited ? 0 : -5003;
    }

    public synchronized int startAction(int act, int diff) {
        if (!inited) {
            return -5003;
        }
        actionRunning = true;
        score = 0;
        return 0;
    }

    public synchronized int stopAction() {
        if (!inited) {
            return -5003;
        }
        actionRunning = false;
        return 0;
    }

    public synchronized int pushData(byte[] data, int width, int height) {
        if (!inited) {
            return -5003;
        }
        if (data == null || width <= 0 || height <= 0) {
            // 参数错误
            return -5002;
        }
        lastFrame = data;
        if (!actionRunning) {
            return 0;
        }
        score = Math.min(100, score + 50);
        return score;
    }

    public synchronized int getPicDataArray(jyDataParam param) {
        if (!inited) {
            return -5003;
        }
        if (!prepared) {
            // 流程状态发生错误
            return -10105;
        }
        if (lastFrame == null) {
            // 没有最优人脸帧
            return -10104;
        }
        param.DataBuf = lastFrame.clone();
        return 0;
    }
}
