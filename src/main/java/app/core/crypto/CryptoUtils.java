package app.core.crypto;

import app.helper.Md5Util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Local one-way encryption of short texts (passwords sent with encrypttype "1", the new and old
 * password of the edit-password calls, the user id given to the face check) and digests used as
 * keys: all are the lower-case hex MD5 of the UTF-8 text, so encrypt and digest agree.
 */
public class CryptoUtils {

    public static String encrypt(String text) {
        return digest(text);
    }

    public static String digest(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return Md5Util.toHex(md5.digest(text.getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toHex(byte[] bytes) {
        return Md5Util.toHex(bytes);
    }

    /**
     * MD5 of the file's content, or null when the file can't be read.
     */
    public static String md5(File file) {
        try {
            synchronized (Md5Util.class) {
                return Md5Util.md5File(file);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
