package lib.frame.security;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Hash of a salted PIN kept in the "encPIN_" settings: SHA-256 of the UTF-8 text as lower-case
 * hex. digest and hash are one function, so a value saved by one compares equal under the other.
 */
public class HashUtil {

    public static String digest(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] out = md.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(out.length * 2);
            for (byte b : out) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hash(String text) {
        return digest(text);
    }
}
