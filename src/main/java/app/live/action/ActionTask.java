/*
 * Runs a liveness check as a serial chain of steps, one engine action at a time. startTask
 * prepares the engine session, and readyToAction and startAction begin step stepIndex on a new
 * thread. Frames given to pushData then warn, fail, restart or pass that step. A pass advances
 * stepIndex and either readies the next step or, after the last, lets completeAllActions fetch the
 * result bytes. Each listener callback that receives the shared Semaphore is followed by
 * syncOnSemaphore, so a listener holding the permit pauses the chain until it releases it.
 * stopTask sets cancelled, which these paths recheck so that the chain ends.
 */
package app.live.action;

import android.os.Handler;

import com.dalvavex.sdk.live.enums.ActionDifficult;
import com.dalvavex.sdk.live.enums.ActionType;
import com.jyface.so.Log;
import com.jyface.so.struct.jyDataParam;

import java.util.concurrent.Semaphore;

import app.live.engine.LiveEngine;
import app.live.result.LiveError;

public class ActionTask {

    public ActionTask(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * 启动任务（串行动作，每次只有一个动作，依次向后开始）
     */
    public void startTask() {
        Log.d("LP_ActionTask", "startTask");
        // A task runs once: a second startTask throws even after stopTask, so LiveBackground
        // builds a new ActionTask for each run.
        if (started) {
            throw new RuntimeException("任务已经开始");
        }
        started = true;

        int prepareResult = LiveEngine.getInstance().prepareSession(listener.getPrepareMode(), listener.getReferencePhoto());
        // Index -1 is reported because no step has started yet when preparation fails.
        if (prepareResult != 0) {
            stopWithError(-1, "resetAndPrepare", prepareResult);
            return;
        }

        stepIndex = 0;
        semaphore = new Semaphore(1, true);
        // A count of zero starts no step and never reaches completeAllActions, so the task stays
        // started but idle.
        if (hasNextAction()) {
            readyToAction();
        }
    }

    public final void completeAllActions() {
        Log.d("LP_ActionTask", "allActionComplete " + stepIndex);
        handler.removeCallbacks(timeoutRunnable);
        // 开启进行拿数据
        new Thread() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                jyDataParam jyDataParam = new jyDataParam();
                int result = LiveEngine.getInstance().getPicData(jyDataParam);
                if (cancelled) {
                    return;
                }
                if (result != 0) {
                    stopWithError(stepIndex, "getPicData", result);
                } else {
                    listener.allActionComplete(jyDataParam.DataBuf);
                    stopTask();
                }
            }
        }.start();

    }

    /**
     * 准备某一个动作
     */
    public final void readyToAction() {
        Log.d("LP_ActionTask", "readyToAction");
        // Uses a separate thread because syncAction can block until the listener releases a permit
        // it took in onActionReady.
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (cancelled) {
                    return;
                }
                listener.onActionReady(stepIndex, semaphore);
                syncAction(ActionTask.this);
                startActionThread(ActionTask.this);
            }
        }.start();
    }

    public static void syncAction(ActionTask task) {
        task.syncOnSemaphore();
    }

    public static void startActionThread(ActionTask task) {
        task.startAction();
    }

    /**
     * Acquires the permit and returns it at once, so it never holds the permit; it only blocks
     * while a listener keeps the permit after a callback.
     */
    public final void syncOnSemaphore() {
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        semaphore.release();
    }

    public final boolean hasNextAction() {
        Log.d("LP_ActionTask", "hasNextAction");
        // Clearing the timer here stops a passed step's timeout from firing while the next step is
        // set up.
        handler.removeCallbacks(timeoutRunnable);
        if (cancelled) {
            return false;
        }
        // stepIndex is zero-based: with a count of 3, steps 0, 1 and 2 run, and then this returns
        // false.
        return listener.getCount() > stepIndex;
    }

    // 光线昏暗、阴阳脸
    public final boolean isLightingError(int result) {
        return result == -10606 ||
                result == -10607;
    }

    // 人脸大小、位置、姿态、数量、眼睛不水平或图片上没有人脸
    public final boolean isPositionError(int result) {
        switch (result) {
            case -10600:
            case -10601:
            case -10602:
            case -10603:
            case -10604:
            case -5004:
            case -10605:
                return true;
        }
        return false;
    }

    /**
     * 推送数据，用于检测
     */
    public void pushData(byte[] buffer, int width, int height) {
        if (cancelled) {
            return;
        }
        if (!started) {
            // 没有启动，就别推送了。
            return;
        }
        if (!actionActive) {
            // 没有激活动作，就别推送了
            return;
        }
        final int result = LiveEngine.getInstance().pushData(buffer, width, height);
        Log.d("LP_ActionTask", "pushData:" + result + " index:" + stepIndex);
        if (cancelled) {
            return;
        }
        if (result < 0) {
            // 错误
            if (result == -10618) {
                // 错误动作
                if (listener.stopOnWrongAction()) {
                    // 失败 结束错误
                    stopWithError(stepIndex, "wrong action", 10002);
                } else {
                    // 报告 重新开始
                    listener.onActionProgress(stepIndex, result); // 返回错误动作
                    // Restarts the same action from the type and difficulty kept by startAction;
                    // stepIndex and any running timeout are left unchanged.
                    LiveEngine.getInstance().stopAction();
                    if (cancelled) {
                        return;
                    }
                    LiveEngine.getInstance().startAction(currentType.getValue(), currentDifficulty.getValue());
                }
            } else if (isPositionError(result)) {
                // 持续警告
                listener.onActionWarning(stepIndex, result, semaphore);
                // actionActive stays set, so later frames keep being checked against the same
                // step.
                syncOnSemaphore();
            } else if (isLightingError(result)) {
                // 持续光照警告
                listener.onActionFailed(stepIndex, result, semaphore);
                syncOnSemaphore();
            } else {
                // 失败 结束错误
                stopWithError(stepIndex, "pushData", result);
            }
            return;
        }
        // 进行
        listener.onActionProgress(stepIndex, Math.max(0, result));
        // Once the listener frees the permit, the score is compared with the pass score: with a
        // pass score of 100, a result of 80 only reports progress and a result of 100 passes.
        syncOnSemaphore();
        // 不通过
        if (listener.getPassScore(stepIndex) > result) {
            // 不通过
        }
        // 通过
        else {
            // 停止
            final int rStopResult = LiveEngine.getInstance().stopAction();
            // stopTask from another thread during stopAction ends processing here.
            if (cancelled) {
                return;
            }
            // 结束错误
            if (rStopResult != 0) {
                stopWithError(stepIndex, "stopAction", rStopResult);
                return;
            }
            // Cleared before onActionPassed so that frames arriving during the callback and the
            // step change are ignored until startAction sets it again.
            actionActive = false;
            // 通过
            listener.onActionPassed(stepIndex, rStopResult, semaphore);
            stepIndex++;
            syncOnSemaphore();
            // 还有指令
            if (hasNextAction()) {
                readyToAction();
            }
            // 所有指令都完成
            else {
                completeAllActions();
            }
        }

    }

    public final void startAction() {
        Log.d("LP_ActionTask", "startAction " + stepIndex);
        if (cancelled) {
            return;
        }
        currentType = listener.getActionType(stepIndex);
        currentDifficulty = listener.getDifficulty(stepIndex);
        timeoutSeconds = listener.getTimeoutSeconds(stepIndex);
        int startResult = LiveEngine.getInstance().startAction(currentType.getValue(), currentDifficulty.getValue());
        if (cancelled) {
            return;
        }
        if (startResult != 0) {
            stopWithError(stepIndex, "startAction", startResult);
            return;
        }
        // Only positive values arm the timer, so -1 or 0 mean no timeout; a value of 15 posts a
        // 15000 ms delay.
        if (timeoutSeconds > 0) {
            handler.postDelayed(timeoutRunnable, timeoutSeconds * 1000);
        }
        actionActive = true;
    }

    /**
     * Armed by startAction and cleared by hasNextAction, completeAllActions, stopWithError and
     * stopTask; when it fires, it ends the task with code 10000, which LiveError describes as a
     * timeout.
     */
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            stopWithError(stepIndex, "Step Timeout", 10000);
        }
    };

    public final void stopWithError(int index, String prefix, int error) {
        Log.d("LP_ActionTask", "stopError: code=" + error);
        int realError = error;
        handler.removeCallbacks(timeoutRunnable);
        // The listener is told on its own thread, and stopTask below runs without waiting for it.
        new Thread() {
            @Override
            public void run() {
                listener.onStopError(index, new LiveError(prefix, realError));
            }
        }.start();
        stopTask();
    }


    /**
     * 停止动作
     */
    public void stopTask() {
        handler.removeCallbacks(timeoutRunnable);
        Log.d("LP_ActionTask", "stopTask");
        // cancelled is only set once the task has started; the worker paths then return at their
        // next check.
        if (started) {
            cancelled = true;
            LiveEngine.getInstance().stopAction();
        }
    }

    /**
     * One fair permit for the whole task; a listener that acquires it in a callback holds the
     * chain at the next syncOnSemaphore.
     */
    public Semaphore semaphore;

    /**
     * Bound to the Looper of the thread that constructs the task, which is where the timeout runs.
     */
    public Handler handler = new Handler();
    public ActionListener listener;

    public int stepIndex = 0;
    public ActionType currentType;
    public ActionDifficult currentDifficulty;
    public long timeoutSeconds;
    /**
     * Set by a successful startAction and cleared on a pass; pushData drops frames while it is
     * false.
     */
    public boolean actionActive;

    public boolean cancelled;
    public boolean started;

}
