package app.lock.pattern;

import android.text.TextUtils;

import com.quaralia.ui.component.lockpattern.widget.LockPatternView;

import app.core.config.ConfigManager;
import app.core.util.AppSession;
import app.helper.Md5Util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * The gesture lock of the logged-in user: whether it is on ("1" under getGestureKey) and the
 * encoded pattern it is checked against, both kept per login id. A pattern is never stored or sent
 * as drawn, only in encoded form.
 */
public class GestureEncoder {

    public static String getLoginId() {
        return AppSession.getInstance().getUserInfo().optString("loginid");
    }

    /**
     * Config key of the on/off state ("1" on).
     */
    public static String getGestureKey() {
        return getLoginId() + "_gesturestate";
    }

    public static String getPatternKey() {
        return getLoginId() + "_gesturepattern";
    }

    public static boolean isGestureEnabled() {
        return "1".equals(ConfigManager.getValue(getGestureKey()));
    }

    public static boolean isGestureLoginEnabled() {
        return isGestureEnabled();
    }

    public static boolean isEnabled() {
        return isGestureEnabled();
    }

    /**
     * Stores the state as the server reports it, "1" or "0".
     */
    public static void saveGestureState(String state) {
        ConfigManager.setConfigValue(getGestureKey(), state);
    }

    public static void enableGesture() {
        saveGestureState("1");
    }

    /**
     * Turns the lock off and forgets the pattern.
     */
    public static void disableGesture() {
        saveGestureState("0");
        ConfigManager.deleteConfigValue(getPatternKey());
    }

    public static void clearGesture() {
        disableGesture();
    }

    public static void resetGesture() {
        disableGesture();
    }

    /**
     * The pattern as a hex SHA-256 of its cell numbers (row * 3 + column, in drawing order).
     */
    public static String encode(List<LockPatternView.Cell> pattern) {
        StringBuilder cells = new StringBuilder();
        if (pattern != null) {
            for (LockPatternView.Cell cell : pattern) {
                cells.append(cell.getRow() * 3 + cell.getColumn());
            }
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return Md5Util.toHex(digest.digest(cells.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encodePattern(List<LockPatternView.Cell> pattern) {
        return encode(pattern);
    }

    /**
     * Keeps the pattern that later checks compare against.
     */
    public static void savePattern(List<LockPatternView.Cell> pattern) {
        ConfigManager.setConfigValue(getPatternKey(), encode(pattern));
    }

    public static boolean checkPattern(List<LockPatternView.Cell> pattern) {
        String saved = ConfigManager.getValue(getPatternKey());
        return !TextUtils.isEmpty(saved) && saved.equals(encode(pattern));
    }
}
