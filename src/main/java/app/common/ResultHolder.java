package app.common;

/**
 * Result of the last synchronous SDK call, read back through getLastError. The three spellings of
 * each field in the callers are one value.
 */
public class ResultHolder {
    public static int resultCode = ErrorCode.SAR_OK.getCode();
    public static String resultDesc = ErrorCode.SAR_OK.getDesc();

    public static void setResultCode(int code) {
        resultCode = code;
    }

    public static void setResultDesc(String desc) {
        resultDesc = desc;
    }

    public static void setCode(int code) {
        resultCode = code;
    }
}
