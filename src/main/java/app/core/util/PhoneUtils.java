package app.core.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks and masks for phone numbers and mail addresses.
 * <ul>
 * <li>mobile: 11 digits starting with 1 (isValidPhone is the same check);</li>
 * <li>telephone: a landline, with an optional 3-4 digit area code and 7-8 digits, and an optional
 * extension;</li>
 * <li>phone number: any of the above or a short number, i.e. 3 to 20 digits with optional "+"
 * prefix and "-" separators;</li>
 * <li>email: name@domain.tld.</li>
 * </ul>
 * Masks keep the start and end and replace the middle with "*".
 */
public class PhoneUtils {
    public static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    public static final Pattern TELEPHONE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$");
    public static final Pattern PHONE_NUMBER = Pattern.compile("^\\+?\\d[\\d-]{1,18}\\d$");
    public static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isMobile(String value) {
        return !TextUtils.isEmpty(value) && MOBILE.matcher(value).matches();
    }

    public static boolean isValidPhone(String value) {
        return isMobile(value);
    }

    public static boolean isTelephone(String value) {
        return !TextUtils.isEmpty(value) && TELEPHONE.matcher(value).matches();
    }

    public static boolean isPhoneNumber(String value) {
        return !TextUtils.isEmpty(value) && PHONE_NUMBER.matcher(value).matches();
    }

    public static boolean isEmail(String value) {
        return !TextUtils.isEmpty(value) && EMAIL.matcher(value).matches();
    }

    /**
     * "13812345678" gives "138****5678".
     */
    public static String maskMobile(String mobile) {
        return mask(mobile, 3, 4);
    }

    /**
     * Keeps the area code (or the first 3 characters) and the last 2 digits: "0512-66881234"
     * gives "0512-******34".
     */
    public static String maskTelephone(String telephone) {
        if (TextUtils.isEmpty(telephone)) {
            return telephone;
        }
        int dash = telephone.indexOf('-');
        int keepStart = dash > 0 && dash <= 4 && dash < telephone.length() - 1 ? dash + 1 : Math.min(3, telephone.length());
        return mask(telephone, keepStart, 2);
    }

    /**
     * Keeps the first character of the name and the whole domain: "alice@mail.com" gives
     * "a****@mail.com".
     */
    public static String maskEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return email;
        }
        int at = email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        return email.charAt(0) + "****" + email.substring(at);
    }

    public static String mask(String value, int keepStart, int keepEnd) {
        if (TextUtils.isEmpty(value) || value.length() <= keepStart + keepEnd) {
            return value;
        }
        StringBuilder builder = new StringBuilder(value.substring(0, keepStart));
        for (int i = keepStart; i < value.length() - keepEnd; i++) {
            builder.append('*');
        }
        return builder.append(value.substring(value.length() - keepEnd)).toString();
    }
}
