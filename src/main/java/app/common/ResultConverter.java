package app.common;

import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;

/**
 * Result codes of the cert server (strings in NetResultVo) and their conversion to SDK results.
 */
public enum ResultConverter {
    NET_SUCCESS("0000", "成功", ErrorCode.SAR_OK),
    NET_OPR_FAILURE("0001", "操作失败", ErrorCode.SAR_UNKNOWN_ERR),
    NET_TOKEN_VERIFY_FAILURE("0002", "应用令牌校验失败", ErrorCode.SAR_USER_ID_ILLEGAL),
    NET_BUSI_NOT_EXISTS("0003", "业务不存在", ErrorCode.SAR_USER_ID_ILLEGAL),
    NET_MKEY_DISABLE("0004", "软密钥已冻结", ErrorCode.SAR_MKEY_LOCKED),
    NET_MKEY_CANCEL("0005", "软密钥已注销", ErrorCode.SAR_MKEY_REVOKED),
    NET_APP_DISABLE("0006", "应用已停用", ErrorCode.SAR_APPLICATION_NAME_STOP),
    NET_APP_CANCEL("0007", "应用已注销", ErrorCode.SAR_APPLICATION_NAME_CANLL),
    NET_APP_TO_BE_EFFECTIVE("0008", "应用待生效", ErrorCode.SAR_OK),
    /** No reply: no server address, no network, or a broken reply. */
    NET_CONNECT_FAILURE("-1", "网络连接失败", ErrorCode.SAR_NET_CONNECT_TIMEOUT);

    private final String code;
    private final String desc;
    private final ErrorCode errorCode;

    ResultConverter(String code, String desc, ErrorCode errorCode) {
        this.code = code;
        this.desc = desc;
        this.errorCode = errorCode;
    }

    public String getCode() {
        return code;
    }

    public String getResultCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getResultDesc() {
        return desc;
    }

    /**
     * The SDK result of a server reply: a known server code gives its SDK code, an unknown one
     * SAR_UNKNOWN_ERR; the server's description is kept when it has one. A null reply is a
     * network failure.
     */
    public static ResultVo convert(NetResultVo netResultVo) {
        ResultVo resultVo = new ResultVo();
        if (netResultVo == null) {
            resultVo.setResultCode(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getCode());
            resultVo.setResultDesc(ErrorCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
            return resultVo;
        }
        ErrorCode errorCode = ErrorCode.SAR_UNKNOWN_ERR;
        String desc = null;
        for (ResultConverter value : values()) {
            if (value.code.equals(netResultVo.getResultCode())) {
                errorCode = value.errorCode;
                desc = value.desc;
                break;
            }
        }
        String netDesc = netResultVo.getResultDesc();
        if (netDesc != null && netDesc.length() > 0) {
            desc = netDesc;
        }
        resultVo.setResultCode(errorCode.getCode());
        resultVo.setResultDesc(desc != null ? desc : errorCode.getDesc());
        return resultVo;
    }

    public static ResultVo toResultVo(NetResultVo netResultVo) {
        return convert(netResultVo);
    }

    public static ResultVo fromNetResult(NetResultVo netResultVo) {
        return convert(netResultVo);
    }
}
