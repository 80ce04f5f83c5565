/*
 * Formats byte counts as short human-readable sizes and offers null-tolerant string checks.
 */
package app.common.model;

import java.text.DecimalFormat;

public class FileSizeUtils {
    public static final DecimalFormat SIZE_FORMAT = new DecimalFormat("#.0");

    //入参是byte
    public static String formatSize(long sz) {
        // The tests are strict, so exactly 1024 prints "1024B". Above a threshold the quotient is
        // at least 1, and "#.0" gives one decimal; e.g. 1536 gives 1.5 and prints "1.5K".
        if(sz > 1024*1024*1024) {//单位G
            return SIZE_FORMAT.format((float)sz/(1024*1024*1024))+"G";
        } else if(sz > 1024*1024) {
            return SIZE_FORMAT.format((float) sz/(1024*1024))+"M";
        } else if(sz > 1024) {
            return SIZE_FORMAT.format((float) sz/1024)+"K";
        } else {
            return sz+ "B";
        }
    }


    /**
     * 判断字符串是否为空
     */
    public static boolean isNullOrEmpty(String param) {
        return param == null || param.isEmpty();
    }

    /**
     * 比较两个字符串是否相等
     */
    public static boolean equalsNullable(String a, String b) {
        // Two nulls count as equal, one null as unequal; only then is equals called.
        if (a == null && b == null) {
            return true;
        } else if (a == null || b == null) {
            return false;
        } else {
            return a.equals(b);
        }
    }
}
