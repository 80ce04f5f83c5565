/*
 * Standalone string helpers, among them formatJson, which LogUtils calls before splitting output
 * into lines. They cover percent-encoding characters above U+00FF, JSON pretty-printing, two-digit
 * padding, cutting text between markers, a digits check, lenient int conversion, reversing,
 * English upper-casing and stripping repeated edge strings. Several catch their own failures and
 * return the input, a default or an empty string.
 */
package app.core.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class StringUtils {
    public static String urlEncodeNonAscii(String url) {
        // The class matches any character outside \x00 to \xff, that is, above U+00FF.
        String patternStr = "[^\\x00-\\xff]";

        try {
            Pattern pattern = Pattern.compile(patternStr);
            Matcher matcher = pattern.matcher(url);
            while (matcher.find()) {
                String wordNotEncode = matcher.group();
                // Each match is replaced by its UTF-8 percent-encoding; a character taking three
                // UTF-8 bytes becomes three %XX groups. replaceAll treats the match as a regex and
                // replaces every occurrence in one pass.
                url = url.replaceAll(wordNotEncode, URLEncoder.encode(wordNotEncode, "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String formatJson(String json) {
        try {
            Object jObj = new JSONTokener(json).nextValue();
            if (jObj instanceof JSONArray) {
                // Indent of 1 space per level. Input that is neither an object nor an array, or
                // that fails to parse, is returned as given.
                json = ((JSONArray) jObj).toString(1);
            } else if (jObj instanceof JSONObject) {
                json = ((JSONObject) jObj).toString(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Takes the absolute value, reduces it mod 100 when above 100, then pads: 7 gives "07", -5
     * gives "05", 123 gives "23".
     */
    public static String formatTwoDigits(Number n) {
        long i = n.longValue();
        if (i < 0) {
            i = -i;
        }
        if (i > 100) {
            i %= 100;
        }
        // '0' + (i + "") is a char plus a String, so it concatenates to "0" followed by the digit
        // rather than adding numerically.
        return (i >= 10 ? "" + i : '0' + (i + ""));
    }

    public static String substringBetween(String source, String before, String after) {
        String substring = "";
        try {
            // Both searches start at the beginning of source: "a[b]c" with "[" and "]" gives start
            // 2, end 3, result "b". An end before the start throws, which is caught and yields "".
            int startIndex = source.indexOf(before) + before.length();
            int endIndex = source.indexOf(after);
            substring = source.substring(startIndex, endIndex);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return substring;
    }

    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        // matches() must cover the whole string, and the digits are optional. So "", "+" and "-"
        // return true, while "1.5" returns false.
        Pattern pattern = Pattern.compile("^[-+]?[0-9]*");
        return pattern.matcher(str).matches();
    }

    public static int toInt(Object value) {
        return toIntWithDefault(value, 0);
    }

    /**
     * Converts by runtime type: Double and Float truncate toward zero (3.9 gives 3), text is
     * parsed ("12" gives 12), and true/false give 1/0. Other types, unparsable text, or a Long
     * above Integer.MAX_VALUE keep defaultValue.
     */
    public static int toIntWithDefault(Object value, int defaultValue) {
        int v = defaultValue;
        try {
            if (value != null) {
                if (value instanceof Integer) {
                    v = (Integer) value;
                } else if (value instanceof Double) {
                    v = ((Double) value).intValue();
                } else if (value instanceof CharSequence) {
                    v = Integer.parseInt(value.toString());
                } else if (value instanceof Long) {
                    Long tempValue = (Long) value;
                    // A Long below Integer.MIN_VALUE passes this check but fails parseInt, which
                    // also ends in the default.
                    if (tempValue <= Integer.MAX_VALUE) {
                        v = Integer.parseInt("" + tempValue);
                    }
                } else if (value instanceof Float) {
                    v = ((Float) value).intValue();
                } else if (value instanceof Boolean) {
                    if (((Boolean) value)) {
                        v = 1;
                    } else {
                        v = 0;
                    }
                } else if (value instanceof Short) {
                    v = ((Short) value).intValue();
                }
            }
        } catch (Exception ex) {
            // unparsable value: keep the default
        }
        return v;
    }

    public static String reverse(String oldStr) {
        StringBuilder newStr = new StringBuilder(oldStr);
        newStr = newStr.reverse();
        return newStr.toString();
    }

    public static String toUpperCase(String charSequence) {
        if (!TextUtils.isEmpty(charSequence)) {
            // Locale.ENGLISH keeps the result independent of the device locale; null or empty
            // input is returned as is.
            return charSequence.toUpperCase(Locale.ENGLISH);
        } else {
            return charSequence;
        }
    }

    /**
     * Strips edgeStr repeatedly from each end: "--a--" with "-" gives "a", and a string made only
     * of edges becomes "".
     */
    public static String trimEdges(String charSequence, String edgeStr) {
        if (!TextUtils.isEmpty(charSequence) && !TextUtils.isEmpty(edgeStr)) {
            while (charSequence.startsWith(edgeStr)) {
                charSequence = charSequence.substring(edgeStr.length());
            }
            while (charSequence.endsWith(edgeStr)) {
                charSequence = charSequence.substring(0, charSequence.length() - edgeStr.length());
            }
        }
        return charSequence;
    }
}
