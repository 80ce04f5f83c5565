/*
 * Fixed integer codes naming the kind of each cert operation in the log. Several names share one
 * value, so a log entry cannot tell those names apart.
 */
package app.common;

/**
 * Operation codes written to the operation log (UserLogInfo.operation).
 */
public class BizStage {
    public static final int APPLY_CERT = 1;
    /**
     * Same value as APPLY_CERT; likewise, the enterprise and reapply pairs below share 2 and 3.
     */
    public static final int APPLY_USER_CERT = 1;
    public static final int APPLY_ENT_CERT = 2;
    public static final int APPLY_ENTERPRISE_CERT = 2;
    public static final int REAPPLY_CERT = 3;
    public static final int REAPPLY_USER_CERT = 3;
    public static final int REAPPLY_ENT_CERT = 4;
    /**
     * Codes 5 to 9 cover changes to an existing cert or to its holder's data.
     */
    public static final int UPDATE_CERT = 5;
    public static final int DELAY_CERT = 6;
    public static final int UPDATE_USER_INFO = 7;
    public static final int UPDATE_ENT_INFO = 8;
    public static final int UPDATE_CERT_STATUS = 9;
    public static final int GEN_CSR = 10;
    public static final int GEN_ENTERPRISE_CSR = 11;
    public static final int SAVE_CERT = 12;
    public static final int SAVE_ENC_CERT = 13;
    public static final int EXPORT_CERT = 14;
    public static final int GET_CERT_INFO = 15;
    public static final int GET_CERT_EXT_INFO = 16;
    public static final int QUERY_SERIAL_NUMBER = 17;
    public static final int ASYM_ENCRYPT = 18;
    public static final int ASYM_DECRYPT = 19;
    public static final int SIGN_DATA = 20;
    public static final int SIGN_RAW = 21;
    public static final int SIGN_PIN = 22;
    public static final int VERIFY_SIGNATURE = 23;
    public static final int VERIFY_P7_ATTACHED = 24;
    /**
     * No constant takes 25; the detached check follows the attached one at 26.
     */
    public static final int VERIFY_P7_DETACHED = 26;
    /** User type of the PIN operations (the key user, not the admin). */
    public static final int pinValue = 1;
}
