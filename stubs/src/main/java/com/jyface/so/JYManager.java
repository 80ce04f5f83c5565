package com.jyface.so;

import com.jyface.so.struct.jyDataParam;

/**
 * Stand-in for the face-liveness engine (com.jyface.so.JYManager), a native SDK that no reachable
 * registry serves. It keeps the engine's call contract (0 = success, negative = error code,
 * pushData's non-negative result = score of the running action) without a native library, and
 * scores the frames it is pushed (3 bytes per pixel, B G R): the face is the part brighter than
 * the frame's mean. A dark frame gives -10606, a face under 2% of the frame -10601. While an
 * action runs, each frame is compared with the one before: the face moving up or down by 5% of
 * the frame is a nod (0), left or right a shake (1); the lit part of the face's lower half
 * changing by a tenth is the mouth (2), of its upper half the eyes (3). Each such move adds 50,
 * so an action passes (100) on its second move; a nod asked but a shake seen (or the reverse)
 * gives -10618. getPicDataArray returns the last frame pushed during the session.
 */
public class JYManager {

    private static JYManager instance;

    private boolean inited;
    private boolean prepared;
    private boolean actionRunning;
    private int score;
    private int action;
    private byte[] lastFrame;
    private float[] lastFace;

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
        action = act;
        score = 0;
        lastFace = null;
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
        if (data == null || width <= 0 || height <= 0 || data.length < width * height * 3) {
            // 参数错误
            return -5002;
        }
        lastFrame = data;
        float[] face = measureFace(data, width, height);
        if (face == null) {
            // 光线过暗
            return -10606;
        }
        if (face[0] < 0.02f) {
            // 人脸过小
            return -10601;
        }
        float[] before = lastFace;
        lastFace = face;
        if (!actionRunning || before == null) {
            return actionRunning ? score : 0;
        }
        float dx = Math.abs(face[1] - before[1]);
        float dy = Math.abs(face[2] - before[2]);
        boolean moved;
        if (action == 0 || action == 1) {
            float asked = action == 0 ? dy : dx;
            float other = action == 0 ? dx : dy;
            if (other >= 0.05f && other > asked) {
                // 动作错误
                return -10618;
            }
            moved = asked >= 0.05f;
        } else {
            int half = action == 2 ? 4 : 3;
            moved = Math.abs(face[half] - before[half]) >= 0.1f * Math.max(face[half], before[half]);
        }
        if (moved) {
            score = Math.min(100, score + 50);
        }
        return score;
    }

    /**
     * {share of the frame, centre x, centre y (both 0..1), lit pixels of the face's upper half,
     * of its lower half}, or null for a frame whose mean brightness is under 40.
     */
    private static float[] measureFace(byte[] data, int width, int height) {
        int pixels = width * height;
        int[] light = new int[pixels];
        long sum = 0;
        for (int i = 0; i < pixels; i++) {
            light[i] = ((data[i * 3] & 0xff) + (data[i * 3 + 1] & 0xff) + (data[i * 3 + 2] & 0xff)) / 3;
            sum += light[i];
        }
        int mean = (int) (sum / pixels);
        if (mean < 40 && maxOf(light) < 128) {
            return null;
        }
        int threshold = Math.max(mean, 64);
        long count = 0, sx = 0, sy = 0, top = Integer.MAX_VALUE, bottom = -1;
        for (int i = 0; i < pixels; i++) {
            if (light[i] > threshold) {
                count++;
                sx += i % width;
                sy += i / width;
                top = Math.min(top, i / width);
                bottom = Math.max(bottom, i / width);
            }
        }
        if (count == 0) {
            return new float[]{0, 0, 0, 0, 0};
        }
        long middle = (top + bottom) / 2, upper = 0, lower = 0;
        for (int i = 0; i < pixels; i++) {
            if (light[i] > threshold) {
                if (i / width <= middle) {
                    upper++;
                } else {
                    lower++;
                }
            }
        }
        return new float[]{(float) count / pixels, (float) sx / count / width, (float) sy / count / height, upper, lower};
    }

    private static int maxOf(int[] values) {
        int max = 0;
        for (int value : values) {
            max = Math.max(max, value);
        }
        return max;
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
