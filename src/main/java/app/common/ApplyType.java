package app.common;

/**
 * Mode strings and state flags of the cert operations.
 * <p>
 * PIN modes: the pin argument of an operation is either the PIN itself or one of two mode names.
 * The "input" mode shows the PIN screen and keeps nothing; the "cache" mode shows the PIN screen
 * and caches the PIN entered. Each mode has several names in the callers, with equal values.
 * <p>
 * Cert change flags are kept per container and tell which change (update, delay) is still
 * unfinished.
 */
public class ApplyType {

    /** PIN screen, no caching. */
    public static final String PIN_INPUT = "showPinInput";
    public static final String PIN_POPUP = PIN_INPUT;
    public static final String PIN_CHECK = PIN_INPUT;
    public static final String PIN_MODE_CHECK = PIN_INPUT;
    public static final String PIN = PIN_INPUT;
    public static final String SET_PIN = PIN_INPUT;
    public static final String PIN_SET = PIN_INPUT;

    /** PIN screen, PIN cached afterwards. */
    public static final String CACHE_PIN = "showPinInputCache";
    public static final String PIN_POPUP_CACHED = CACHE_PIN;
    public static final String PIN_VERIFY = CACHE_PIN;
    public static final String PIN_MODE_VERIFY = CACHE_PIN;
    public static final String ACTIVATE = CACHE_PIN;
    public static final String INPUT_PIN = CACHE_PIN;

    /** The PIN is passed as data by the caller. */
    public static final String DATA = "pinData";

    /** PIN screen without caching; the signer also marks a PIN still to be cached with it. */
    public static final String DEFAULT_PIN = PIN_INPUT;

    /** Key of the cached PIN mode. */
    public static final String PIN_CACHE_KEY = "pinCacheMode";

    /** Loading-dialog modes of the apply flow. */
    public static final String MODE_SHOW_LOADING = "showLoading";
    public static final String MODE_SHOW_LOADING_ALT = "showLoadingDialog";
    public static final String WITH_PROGRESS = MODE_SHOW_LOADING;
    public static final String WITH_PROGRESS_DIALOG = MODE_SHOW_LOADING_ALT;
    public static final String MODE_APPLY_BOTH = "applyBoth";

    /** Passed with the PIN when a cert update resumes after the PIN check. */
    public static final String CERT_UPDATE = "certUpdate";

    /** Marks a PIN entered for a signature that is cached once the signature is reported. */
    public static final String FOLLOW_UP = DEFAULT_PIN;

    /** Check mark of a white-list phone that passed. */
    public static final String CHECK_PASS = "1";

    /** Text whose digest names the key app. */
    public static final String seedText = "mkey_sof_application";

    /** PIN mode of saving a cert when the caller gives none: PIN screen, no caching. */
    public static final String DEFAULT_CERT_TYPE = PIN_INPUT;

    /** PIN mode of an enterprise-info update without a PIN: PIN screen, no caching. */
    public static final String UPDATE_ENT_INFO = PIN_INPUT;

    /** Cert change flags; a change that succeeded leaves the cert normal again. */
    public static final int CERT_CHANGE_NONE = 0;
    public static final int CERT_FLAG_NORMAL = CERT_CHANGE_NONE;
    public static final int CERT_CHANGE_FINISHED = 1;
    public static final int SUCCESS = CERT_CHANGE_NONE;
    public static final int UPDATE_SUCCESS = CERT_CHANGE_NONE;
    public static final int FLAG_SUCCESS = CERT_CHANGE_NONE;
    public static final int CERT_UPDATED = CERT_CHANGE_NONE;
    public static final int CERT_FLAG_UPDATE = 2;
    public static final int UPDATE_FAILED = CERT_FLAG_UPDATE;
    public static final int CERT_UPDATE_FAILED = CERT_FLAG_UPDATE;
    public static final int FLAG_FAILED = CERT_FLAG_UPDATE;
    public static final int CERT_FLAG_DELAY = 3;
    public static final int CERT_CHANGE_DELAY = CERT_FLAG_DELAY;
    public static final int FAILURE = CERT_FLAG_DELAY;
    public static final int ENT_INFO = 4;
}
