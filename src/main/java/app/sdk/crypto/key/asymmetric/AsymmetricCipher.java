package app.sdk.crypto.key.asymmetric;

import android.content.Context;

/**
 * Asymmetric operations with the key of one cert container (see SdkFactory.newCertOperHandle).
 * Each returns the Base64 result, or null on failure with the reason in getLastError.
 */
public interface AsymmetricCipher {

    AsymmetricCipher setContext(Context context);

    /** Decrypts Base64 data with the container's private key; the PIN is given. */
    String priKeyDecrypt(String data, String pin);

    /** As priKeyDecrypt, with the PIN first; the plain text comes back Base64-encoded. */
    String priKeyDecryptWithEncode(String pin, String data);

    /** Encrypts data with the public key of the given Base64 cert. */
    String pubKeyEncrypt(String cert, String data);
}
