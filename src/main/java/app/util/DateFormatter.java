package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of the cert code: cert validity times and the PIN lock / PIN cache time stamps.
 */
public class DateFormatter {

    /** Format of the stored PIN lock and PIN cache time stamps. */
    public static final String STAMP_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** A PIN lock or PIN cache lasts this long from its time stamp. */
    public static final long VALID_MILLIS = 24L * 60 * 60 * 1000;

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Time stamp of now, in STAMP_PATTERN. */
    public static String now() {
        return formatDate(new Date(), STAMP_PATTERN);
    }

    /**
     * True when 24 hours have passed since the time stamp, or when it cannot be read.
     */
    public static boolean isExpired(String stamp) {
        try {
            Date date = new SimpleDateFormat(STAMP_PATTERN, Locale.getDefault()).parse(stamp);
            return System.currentTimeMillis() - date.getTime() >= VALID_MILLIS;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * A cert time (ASN.1 UTCTime "yyMMddHHmmss[Z]" or GeneralizedTime "yyyyMMddHHmmss[Z]", in
     * UTC) in the given pattern, local time; STAMP_PATTERN when pattern is null. Text that is
     * neither is returned unchanged.
     */
    public static String format(String certTime, String pattern) {
        if (certTime == null) {
            return null;
        }
        String text = certTime.trim();
        if (text.endsWith("Z")) {
            text = text.substring(0, text.length() - 1);
        }
        String source;
        if (text.length() == 12) {
            source = "yyMMddHHmmss";
        } else if (text.length() == 14) {
            source = "yyyyMMddHHmmss";
        } else {
            return certTime;
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat(source, Locale.US);
            in.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = in.parse(text);
            return formatDate(date, pattern == null ? STAMP_PATTERN : pattern);
        } catch (Exception e) {
            return certTime;
        }
    }
}
