/*
 * Process-wide static slots for the current certificate session's key, signature, cipher and
 * certificate-operation objects, plus a tag. CertListLoader reads mKey, so mKey must be set before
 * that call.
 */
package app.cert.jsbridge;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.mkey.MKeyWithPin;
import com.renlelio.mkey.sof.signature.SignatureWithPin;

import app.sdk.crypto.key.asymmetric.AsymmetricCipher;

public class CertSessionHolder {
    public static MKeyWithPin mKey;
    public static SignatureWithPin signature;
    public static AsymmetricCipher certBean;
    public static CertOperWithPin certOper;
    public static String sessionTag = "";
}
