package app.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static char hexDigits[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    public static MessageDigest digest;

    static {
        // MD5 is a standard algorithm. A failure here is rethrown unchecked, so class loading
        // fails instead of leaving digest null.
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The masks are needed because byte is signed. For b = -1 (0xff), b >> 4 alone would be
     * negative, while (b & 0xf0) >> 4 = 15 gives 'f', and the whole byte gives "ff".
     */
    public static void appendHexByte(final byte b, StringBuilder builder) {
        char first = hexDigits[(b & 0xf0) >> 4];
        char second = hexDigits[b & 0x0f];
        builder.append(first);
        builder.append(second);

    }

    public static String toHex(final byte[] arr) {
        return toHexRange(arr, 0, arr.length);
    }

    /**
     * Requires 0 <= offset and offset + length <= arr.length. Every byte becomes two lowercase hex
     * characters.
     */
    public static String toHexRange(final byte[] arr, final int offset,
                                    final int length) {
        StringBuilder builder = new StringBuilder(2 * length);
        final int end = offset + length;
        for (int i = offset; i < end; ++i) {
            appendHexByte(arr[i], builder);
        }
        return builder.toString();
    }

    /**
     * Maps the whole file read-only into one buffer and feeds it to a digest of its own. Any failure
     * while mapping or reading is rethrown as a RuntimeException. The stream is closed in every
     * case.
     */
    public static String md5File(File file) throws IOException {
        FileInputStream fis = null;
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            MappedByteBuffer buffer = fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            md5.update(buffer);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
        // Each call uses its own digest, so calls from several threads do not mix data.
        byte[] bytes = md5.digest();
        return toHex(bytes);
    }
}
