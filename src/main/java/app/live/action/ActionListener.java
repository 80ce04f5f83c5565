package app.live.action;

import com.dalvavex.sdk.live.enums.ActionDifficult;
import com.dalvavex.sdk.live.enums.ActionType;

import java.util.concurrent.Semaphore;

import app.live.result.LiveError;

/**
 * Supplies per-step settings and receives events from an ActionTask. actionID is the zero-based
 * step index, from 0 to getCount() - 1. Callbacks arrive on background threads. The semaphore
 * starts with one free permit, and after each semaphore callback the task takes and returns that
 * permit. So the task waits only while the listener holds the permit; keeping it pauses the step
 * until it is released.
 */
public interface ActionListener {
    /**
     * 获取动作类型
     *
     * @param actionID 动作流程ID
     * @return {@link ActionType}
     */
    ActionType getActionType(int actionID);

    /**
     * 获取难度等级
     *
     * @param actionID 动作流程ID
     * @return 难度等级
     */
    ActionDifficult getDifficulty(int actionID);

    /**
     * 获取通过分数
     *
     * @param actionID 动作流程ID
     * @return 通过分数
     */
    int getPassScore(int actionID);

    /**
     * 获取超时时间，{@code -1} 表示不超时
     *
     * @param actionID 动作流程ID
     * @return 超时时间
     */
    int getTimeoutSeconds(int actionID);

    /**
     * 获取动作指令数量，活体检测可以分为很多步骤，每一步骤称为一个指令，每个指令都由动作和难度等级组成
     */
    int getCount();

    /**
     * 当指令开始
     *
     * @param actionID  动作流程ID
     * @param semaphore 一次性锁，在任务中等待，之后通过 {@code acquire} 来拿走锁，以此来达到同步
     */
    void onActionReady(int actionID, Semaphore semaphore);

    /**
     * 当指令进行
     *
     * @param actionID 动作流程ID
     * @param score    当前指令完成的分数
     */
    void onActionProgress(int actionID, int score);

    /**
     * 当指令报警，当前指令存在警告，参见描述
     *
     * @param actionID  动作流程ID
     * @param errorCode 错误码
     * @param semaphore 一次性锁，在任务中等待，之后通过 {@code acquire} 来拿走锁，以此来达到同步
     */
    void onActionWarning(int actionID, int errorCode, Semaphore semaphore);

    /**
     * 当前动作流程通过
     *
     * @param actionID  动作流程ID
     * @param errorCode 错误码
     * @param semaphore 一次性锁，在任务中等待，之后通过 {@code acquire} 来拿走锁，以此来达到同步
     */
    void onActionPassed(int actionID, int errorCode, Semaphore semaphore);

    /**
     * 当指令出现光线警告（光线昏暗或阴阳脸）
     *
     * @param actionID  动作流程ID
     * @param errorCode 错误码
     * @param semaphore 一次性锁，在任务中等待，之后通过 {@code acquire} 来拿走锁，以此来达到同步
     */
    void onActionFailed(int actionID, int errorCode, Semaphore semaphore);

    /**
     * 当所有动作流程都完成时，也就是最后一个动作流程通过后
     *
     * @param pictures 返回数据
     */
    void allActionComplete(byte[] pictures);

    /**
     * 获取准备模式
     */
    int getPrepareMode();

    /**
     * 获取参考图
     *
     * @return 参考图数据，为 {@code null} 时不设置
     */
    byte[] getReferencePhoto();

    /**
     * 当在任务执行中出错
     *
     * @param actionID 动作流程ID
     * @param error    错误代码
     */
    void onStopError(int actionID, LiveError error);

    /**
     * 检测到错误动作时是否以错误结束整个活体任务流程；否则报告该错误并重新开始当前动作
     *
     * @return 是否结束任务
     */
    boolean stopOnWrongAction();

}
