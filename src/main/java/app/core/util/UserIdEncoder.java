package app.core.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a login id into the name of the user's own folder: the lower-case hex MD5 of the id, so
 * the name is safe as a path part, the same for the same id, and does not show the id itself.
 */
public class UserIdEncoder {

    public static String encode(String loginId) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(loginId.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
