/*
 * Holds the cert server call paths as string constants; each value is its constant's name in camel
 * case, e.g. CANCEL_CERT is "cancelCert". As compile-time constants they are inlined into callers,
 * so a changed value reaches a caller only once that caller is recompiled.
 */
package app.sdk.client.core.util.api;

/**
 * Paths of the cert server calls, appended to AppConfig.certServerUrl by NetworkUtil. The names
 * follow the NetService methods that send them (see CertApiClient).
 */
public class ApiCodes {
    /**
     * Only the string value is sent, so renaming a constant leaves the server path unchanged,
     * while editing a value changes the call.
     */
    public static final String CANCEL_CERT = "cancelCert";
    public static final String UNBIND_DEVICE = "unbindDevice";
    public static final String BIND_DEVICE = "bindDevice";
    public static final String GET_USER_INFO = "getUserInfo";
    public static final String REGISTER_ENTERPRISE = "registerEnterprise";
    public static final String UPDATE_USER = "updateUser";
    public static final String UPDATE_ENTERPRISE = "updateEnterprise";
    public static final String SUBMIT_USER_APPLICATION = "submitUserApplication";
    public static final String SEND_CERT_REQUEST = "sendCertRequest";
    public static final String DOWNLOAD_CERT = "downloadCert";
    public static final String CHANGE_PASSWORD = "changePassword";
    public static final String UPLOAD_FILE = "uploadFile";
    /**
     * Every value here is distinct, so no two constants name the same server call.
     */
    public static final String RECOVER_PIN = "recoverPin";
    public static final String RESET_PIN = "resetPin";
    public static final String VERIFY_IDENTITY = "verifyIdentity";
    public static final String CHECK_IDENTITY_RESULT = "checkIdentityResult";
    public static final String FETCH_DEVICE_STATUS = "fetchDeviceStatus";
    public static final String REQUEST_SYNC = "requestSync";
    public static final String CHECK_USER_EXISTS = "checkUserExists";
    public static final String SEND_VERIFICATION_CODE = "sendVerificationCode";
    public static final String REGISTER_USER_ACCOUNT = "registerUserAccount";
    public static final String RENEW_ENTERPRISE_CERT = "renewEnterpriseCert";
    public static final String QUERY_CERT_STATUS = "queryCertStatus";
    public static final String APPLY_ENTERPRISE_CERT = "applyEnterpriseCert";
    public static final String ISSUE_CERT = "issueCert";
    public static final String REVOKE_CERT = "revokeCert";
    public static final String UPLOAD_LOG = "uploadLog";
}
