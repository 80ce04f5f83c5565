package com.renlelio.mkey.sof.signature;

import android.content.Context;

import com.renlelio.mkey.sof.entity.SignResultVo;

/**
 * Signs with the key of one cert container, the PIN passed by the caller.
 */
public interface SignatureWithPin {

    SignatureWithPin setContext(Context context);

    /** Raw signature of the data; the Base64 signature is in getSignData. */
    SignResultVo signDataWithByte(byte[] data, String pin);

    /** PKCS#7 signature of the data, Base64; null on failure. */
    String signDataByP7WithByte(byte[] data, String pin);
}
