package app.config;

/**
 * Settings of the mobile-key SDK.
 * <p>
 * The three switches choose the real ("1") or mock ("0") services in ServiceProviderImpl:
 * containerCache the key device, cert parser and P7 signer; certParser the cert server client;
 * signDataParser the PIN screens.
 */
public class AppConfig {

    public static String containerCache = "1";

    public static String certParser = "1";

    public static String signDataParser = "1";

    /** Version reported by getSdkVersion. */
    public static String sdkVersion = "1.0.0";

    /** Retry count of the key application's PINs, as text. */
    public static String keyLength = "10";

    /** Retry count of the device PIN, as text. */
    public static String PIN_MAX_RETRY = "6";

    /**
     * Base URL of the cert server; each request is posted to this URL plus its ApiCodes path.
     * The code carries no address: with none set every request fails as a network failure.
     */
    public static String certServerUrl = "";

    /** Key text of the identifying fields sent to the cert server (see CryptoUtil). */
    public static String netCryptoKey = "";
}
