/*
 * Process-wide singleton created lazily on the first getInstance call. Each method forwards to
 * JYManager's own singleton and passes its status code back unchanged; ActionTask reads zero as
 * success from prepareSession, startAction, stopAction and getPicData.
 */
package app.live.engine;

import com.jyface.so.JYManager;
import com.jyface.so.struct.jyDataParam;

/**
 * Wrapper over JYManager. Every call except initEngine and release checks isInited first and
 * returns -5003 (not initialised) without reaching the engine.
 */
public class LiveEngine {
    public static LiveEngine getInstance() {
        if (instance == null) {
            instance = new LiveEngine();
        }
        return instance;
    }

    /**
     * Fills the given jyDataParam in place; ActionTask reads its DataBuf afterwards.
     */
    public int getPicData(jyDataParam jyDataParam) {
        if (JYManager.getInstance().isInited()) {
            return JYManager.getInstance().getPicDataArray(jyDataParam);
        }
        // 未初始化
        return -5003;
    }

    /**
     * Returns true at once if the engine is already initialised, so repeated calls do not
     * initialise it again.
     */
    public boolean initEngine() {
        if (!JYManager.getInstance().isInited()) {
            return JYManager.getInstance().init();
        }
        return true;
    }

    public int pushData(byte[] buffer, int width, int height) {
        if (JYManager.getInstance().isInited()) {
            return JYManager.getInstance().pushData(buffer, width, height);
        }
        return -5003;
    }

    public void release() {
        JYManager.getInstance().release();
    }

    public int prepareSession(int testType, byte[] referenceImage) {
        if (JYManager.getInstance().isInited()) {
            int result;
            // Resets first: a nonzero code is returned and the reference photo is skipped. With a
            // photo, the result of setSalfPhoto becomes the return value; without one, the return
            // value is 0.
            if ((result = JYManager.getInstance().resetAndPrepare(testType)) != 0) {
                return result;
            }
            if (referenceImage != null) {
                return JYManager.getInstance().setSalfPhoto(referenceImage);
            }
            return result;
        }
        return -5003;
    }

    public int startAction(int actionType, int difficulty) {
        if (JYManager.getInstance().isInited()) {
            return JYManager.getInstance().startAction(actionType, difficulty);
        }
        return -5003;
    }

    public int stopAction() {
        if (JYManager.getInstance().isInited()) {
            return JYManager.getInstance().stopAction();
        }
        return -5003;
    }

    public static LiveEngine instance;
}
