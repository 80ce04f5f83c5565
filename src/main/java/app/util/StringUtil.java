/*
 * Checks the parameter maps of SDK calls and turns the outcome into a ResultVo code, converts
 * key-device byte buffers to text, and decrypts the identifying fields of users and enterprises
 * sent by the cert server, using CryptoUtil's shared instance and AppConfig.netCryptoKey. validate
 * holds the one parameter check; checkParams, request, validateParams, processCsrMap and
 * checkSaveCertParams each pass their map straight to it.
 */
package app.util;

import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;

import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;

import app.common.ErrorCode;

/**
 * String helpers and the parameter check of the SDK calls.
 */
public class StringUtil {

    /**
     * Only null and length 0 count as empty, so a text of spaces is not empty here, unlike
     * isBlank.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmptyString(String text) {
        return isEmpty(text);
    }

    /**
     * Trims before measuring, so "   " is blank; validate uses this test for text values.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * Checks the parameters of an SDK call: every value must be present, and a text, byte array
     * or collection must not be empty. The first missing one gives SAR_IN_DATA_ERR naming its
     * key; otherwise SAR_OK.
     */
    public static ResultVo validate(Map<String, Object> params) {
        ResultVo resultVo = new ResultVo();
        if (params != null) {
            // Only the first missing value met in the map's iteration order is reported; for a
            // HashMap that order need not be the order the keys were put in.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (isMissing(entry.getValue())) {
                    resultVo.setResultCode(ErrorCode.SAR_IN_DATA_ERR.getCode());
                    // The description is the code's text, a colon and the key; a blank value under
                    // "pin" gives the SAR_IN_DATA_ERR text followed by ":pin".
                    resultVo.setResultDesc(ErrorCode.SAR_IN_DATA_ERR.getDesc() + ":" + entry.getKey());
                    return resultVo;
                }
            }
        }
        // A null or empty map passes as SAR_OK.
        resultVo.setResultCode(ErrorCode.SAR_OK.getCode());
        resultVo.setResultDesc(ErrorCode.SAR_OK.getDesc());
        return resultVo;
    }

    public static ResultVo checkParams(Map<String, Object> params) {
        return validate(params);
    }

    public static ResultVo request(Map<String, Object> params) {
        return validate(params);
    }

    public static ResultVo validateParams(Map<String, Object> params) {
        return validate(params);
    }

    public static ResultVo processCsrMap(Map<String, Object> params) {
        return validate(params);
    }

    public static ResultVo checkSaveCertParams(Map<String, Object> params) {
        return validate(params);
    }

    /**
     * Non-null values of other types, such as numbers, are never missing; an empty Map also counts
     * as present, since Map is not a Collection.
     */
    private static boolean isMissing(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof String) {
            return isBlank((String) value);
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).length == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        return false;
    }

    /**
     * Text of a key-device buffer, up to its first zero byte.
     */
    public static String bytesToString(byte[] data) {
        if (data == null) {
            return null;
        }
        // Cuts at the first zero byte: {'A','B',0,'C'} gives "AB". Cutting by byte cannot split a
        // UTF-8 character, because multi-byte UTF-8 sequences contain no zero byte.
        int len = 0;
        while (len < data.length && data[len] != 0) {
            len++;
        }
        return new String(data, 0, len, Charset.forName("UTF-8"));
    }

    public static byte[] getBytes(String text, String charset) {
        if (text == null) {
            return null;
        }
        // Charset.forName throws for an unknown charset name; there is no fallback.
        return text.getBytes(Charset.forName(charset));
    }

    /**
     * A user or enterprise returned by the cert server with its identifying fields decrypted
     * (they travel encrypted, see CryptoUtil). Other objects are returned as they are.
     */
    public static Object convert(Object object) {
        // Fields are replaced in place on the object passed in, and that same object is returned.
        CryptoUtil secure = CryptoUtil.getInstance();
        if (object instanceof User) {
            User user = (User) object;
            user.setUserName(decryptField(secure, user.getUserName()));
            user.setCardNo(decryptField(secure, user.getCardNo()));
            user.setMobile(decryptField(secure, user.getMobile()));
            return user;
        }
        if (object instanceof Enterprise) {
            Enterprise enterprise = (Enterprise) object;
            enterprise.setEntCreditCode(decryptField(secure, enterprise.getEntCreditCode()));
            enterprise.setEntRegNo(decryptField(secure, enterprise.getEntRegNo()));
            enterprise.setEntOrgCode(decryptField(secure, enterprise.getEntOrgCode()));
            enterprise.setEntTINNo(decryptField(secure, enterprise.getEntTINNo()));
            return enterprise;
        }
        return object;
    }

    /**
     * Empty values skip decryption, and a value that fails to decrypt (not Base64, wrong key, bad
     * padding) is kept as it came instead of failing the whole conversion.
     */
    private static String decryptField(CryptoUtil secure, String value) {
        if (isEmpty(value)) {
            return value;
        }
        try {
            return secure.decrypt(value);
        } catch (Exception e) {
            return value;
        }
    }
}
