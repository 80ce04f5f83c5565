package app.logging;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    /**
     * 格式化时间为字符串
     *
     * @param date   date
     * @param format format
     * @return String
     */
    public static String formatDate(Date date, String format) {
        // A null date gives null. A new formatter is made on each call because SimpleDateFormat is
        // not thread-safe.
        if (date != null) {
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            return formatter.format(date);
        } else {
            return null;
        }
    }
}
