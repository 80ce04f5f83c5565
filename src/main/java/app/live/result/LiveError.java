/*
 * Pairs a numeric error code with the name of the step that produced it, and turns the code into
 * readable text. Engine codes are described through describeError. The task's own codes, 10000 and
 * 10002, get fixed texts and keep their values in getResultCode.
 */
package app.live.result;

public class LiveError {
    public LiveError(String prefix, int code) {
        this.code = code;
        this.prefix = prefix;
    }

    /**
     * 依据错误码描述错误
     * @param errorCode 错误码
     */
    public static String describeError(int errorCode) {
        switch (errorCode) {
            case -10500:
                return "jni 调用函数错误(GetMethodID)";

            case -10501:
                return "jni 调用函数错误(GetObjectClass)";

            case -1:
                return "一般性错误";

            case -10618:
                return "错误动作（做了其他非指令动作）";

            // Face

            case -10105:
                return "流程状态发生错误";

            case -10104:
                return "没有最优人脸帧";

            case -10103:
                return "没有Begin";

            case -10601:
                return "人脸过小";

            case -10600:
                return "人脸过大（距离屏幕太近）";

            case -10603:
                return "人脸位置太偏";

            case -10602:
                return "人脸姿态不正确";

            case -10604:
                return "检测到多张人脸";

            case -10607:
                return "阴阳脸";

            case -10606:
                return "光线昏暗";

            case -10605:
                return "眼睛不水平";

            case -8000:
                return "要创建的内存 DB 的 ID 已经存在";

            case -8001:
                return "内存 DB 的 ID 不存在";

            case -8002:
                return "要创建的内存 Item 的 ID 已经存在";

            case -8003:
                return "内存 Item 的 ID 不存在";

            case -8004:
                return "特征值大小不正确";

            case -5003:
                return "未初始化";

            case -5002:
                return "参数错误";

            case -5004:
                return "图片上没有人脸";

            case -5005:
                return "重复初始化";

            case -5006:
                return "算法初始化失败";

            case -5007:
                return "算法调用失败";

            case -5008:
                return "任务超时";

            // Java tries every case label before default wherever default sits, so -5001 and the
            // licence and packet codes below still match; any other code, such as 42, yields the
            // unknown-error text followed by 42.
            default:
                return "未知错误:" + errorCode;

            case -5001:
                return "模块加载失败";

            // license
            case -5000:
                return "License初始化失败";
            case -7001:
                return "License无效";
            case -7003:
                return "License过期";
            case -7002:
                return "不支持此操作";

            case -6001:
                return "数据包大小不正确";
            case -6002:
                return "数据包类型不正确";
            case -6003:
                return "数据包格式不正确";
            case -6004:
                return "数据包里面没有自拍照";
            case -6005:
                return "数据包里面没有活体抓拍照";
            case -6006:
                return "数据解析失败";
        }
    }

    /**
     * 超时（10000）与错误动作（10002）原样返回，其余均返回 10001
     */
    public int getResultCode() {
        // Every other code collapses to 10001; for example, an engine code of -10606 from pushData
        // returns 10001.
        if (code == 10000) return 10000;
        else if (code == 10002) return 10002;
        return 10001;
    }

    /**
     * 返回文本错误信息
     */
    public final String describeResult() {
        // The two task codes are handled before describeError, which does not list them.
        if (this.code == 10000) return "活体检测动作超时";
        else if (this.code == 10002) return "错误动作（做了其他非指令动作）";
        return describeError(this.code);
    }

    /**
     * 获取完整错误信息
     */
    public String getFullMessage() {
        // The prefix is joined with no separator; for example, prefix "startAction" with code
        // -5003 gives "startAction未初始化".
        return prefix + describeResult();
    }

    public int code;
    /**
     * Name of the failing step as passed by ActionTask, such as "pushData" or "Step Timeout".
     */
    public String prefix;
}
