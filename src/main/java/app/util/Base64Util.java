package app.util;

import android.util.Base64;

/**
 * Base64 (no line breaks) of key-device buffers, most of which are filled only up to a returned
 * length.
 */
public class Base64Util {

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** Encodes the first len bytes. */
    public static String encode(byte[] data, int len) {
        return encodeRange(data, 0, len);
    }

    public static String encodeRange(byte[] data, int offset, int len) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, offset, Math.min(len, data.length - offset), Base64.NO_WRAP);
    }

    public static String encodeWithLength(byte[] data, int len) {
        return encode(data, len);
    }

    public static String bytesToString(byte[] data, int len) {
        return encode(data, len);
    }

    public static String toTextWithLength(byte[] data, int len) {
        return encode(data, len);
    }

    public static String toText(byte[] data) {
        return encode(data);
    }

    public static String encodeToString(byte[] data) {
        return encode(data);
    }

    /**
     * Decodes Base64 text; throws IllegalArgumentException on bad input.
     */
    public static byte[] decode(String text) {
        if (text == null) {
            throw new IllegalArgumentException("null base64 text");
        }
        return Base64.decode(text, Base64.NO_WRAP);
    }

    /** Base64 text of the first len bytes (the P7 signer's spelling of encode). */
    public static String decode(byte[] data, int len) {
        return encode(data, len);
    }

    /** Base64 text of len bytes from offset. */
    public static String encode(byte[] data, int offset, int len) {
        return encodeRange(data, offset, len);
    }
}
