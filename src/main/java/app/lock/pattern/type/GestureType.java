package app.lock.pattern.type;

/**
 * What a lock screen is opened for. SET, CLOSE, RESET and FINGER are also the request codes under
 * which the settings screen gets the results.
 */
public class GestureType {
    /** Draw a new gesture and turn the gesture lock on. */
    public static final int SET = 0x101;
    /** Check the gesture, then the caller turns the gesture lock off. */
    public static final int CLOSE = 0x102;
    /** Check the gesture, then draw a new one. */
    public static final int RESET = 0x103;
    /** Fingerprint lock shown when the app returns from the background. */
    public static final int FINGER = 0x104;
    /** Gesture lock shown when the app returns from the background. */
    public static final int GESTURE = 0x105;
    /** Fingerprint or gesture check at start-up, followed by the page the start-up leads to. */
    public static final int LOGIN = 0x106;
    /** Fingerprint check asked for by the settings screen (result under request code FINGER). */
    public static final int VERIFY = 0x107;
}
