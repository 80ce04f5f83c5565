/*
 * Pairs each SDK result with a fixed number and a Chinese message, and getDesc and getDescription
 * return the same text. Every number appears once, so a number names at most one constant, though
 * no lookup from number to constant is given here.
 */
package app.common;

/**
 * SDK result codes handed to the page callbacks and kept in {@link ResultHolder}. Codes below
 * 0x0B000000 follow the key-device numbering (see {@link DeviceReturnCode}); the rest are the
 * SDK's own.
 */
public enum ErrorCode {
    SAR_OK(0x00000000, "成功"),
    SAR_UNKNOWN_ERR(0x0A000002, "未知错误"),
    SAR_NOT_SUPPORT_YET_ERR(0x0A000003, "不支持的服务"),
    SAR_IN_DATA_LEN_ERR(0x0A000010, "输入数据长度错误"),
    SAR_IN_DATA_ERR(0x0A000011, "输入数据错误"),
    /**
     * Same number as DeviceReturnCode.SAR_PIN_INCORRECT, and the next constant matches
     * SAR_PIN_LOCKED, so these device PIN codes keep their numbers as SDK results.
     */
    SAR_PIN_VERIFY_FAILED(0x0A000024, "PIN码校验失败"),
    SAR_PIN_LOCKED(0x0A000025, "PIN码已锁定"),

    /**
     * From here the numbers run in groups: 0x0B00000x for setup, network and user input,
     * 0x0B00001x for key and app state, 0x0B00002x and 0x0B00003x for certs, and 0x0B00004x for
     * crypto operations.
     */
    SAR_NOT_INITIALIZE(0x0B000001, "SDK未初始化"),
    SAR_NET_CONNECT_TIMEOUT(0x0B000002, "网络连接失败"),
    SAR_USER_CANCEL_OPERATION_RESULTCODE(0x0B000003, "用户取消操作"),
    SAR_USER_ID_ILLEGAL(0x0B000004, "用户标识不合法"),
    SAR_MKEY_LOCKED(0x0B000010, "软密钥已冻结"),
    SAR_MKEY_REVOKED(0x0B000011, "软密钥已注销"),
    SAR_APPLICATION_NAME_STOP(0x0B000012, "应用已停用"),
    SAR_APPLICATION_NAME_CANLL(0x0B000013, "应用已注销"),
    SAR_CERT_EXIST(0x0B000020, "证书已存在"),
    SAR_CERT_NOT_EXIST(0x0B000021, "证书不存在"),
    SAR_CERT_NOT_FOUNT(0x0B000022, "未找到证书"),
    SAR_CERT_CODED_ERR(0x0B000023, "证书编码错误"),
    SAR_CSR_GEN_FAILED(0x0B000024, "证书请求生成失败"),
    SAR_CERT_APPLY_FAILED(0x0B000025, "证书申请失败"),
    SAR_CERT_REAPPLY_FAILED(0x0B000026, "证书补办失败"),
    SAR_CERT_SAVE_FAILED(0x0B000027, "证书保存失败"),
    SAR_CERT_UPDATE_FAILED(0x0B000028, "证书更新失败"),
    SAR_CERT_DELAY_FAILED(0x0B000029, "证书延期失败"),
    SAR_CERT_UPDATE_USER_INFO_FAILED(0x0B00002A, "个人信息变更失败"),
    SAR_CERT_UPDATE_ENT_INFO_FAILED(0x0B00002B, "企业信息变更失败"),
    SAR_CERT_UPDATE_OPR_NOT_UNFIN(0x0B00002C, "证书更新操作未完成"),
    SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN(0x0B00002D, "证书信息变更操作未完成"),
    SAR_CERT_DELAY_OPR_NOT_UNFIN(0x0B00002E, "证书延期操作未完成"),
    SAR_CERT_EXPORT_FAILED(0x0B00002F, "证书导出失败"),
    SAR_CERT_INFO_GET_FAILED(0x0B000030, "获取证书信息失败"),
    SAR_CERT_EXT_INFO_GET_FAILED(0x0B000031, "获取证书扩展信息失败"),
    SAR_SIGNATURE_FAILED(0x0B000040, "签名失败"),
    SAR_SIGNATURE_VERIFY_FAILED(0x0B000041, "验签失败"),
    SAR_ASYM_ENC_FAILED(0x0B000042, "非对称加密失败"),
    SAR_ASYM_DEC_FAILED(0x0B000043, "非对称解密失败");

    /**
     * Both fields are final, so each constant's number and text are fixed.
     */
    private final int code;
    private final String desc;

    ErrorCode(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescription() {
        return desc;
    }
}
