package com.renlelio.mkeysdk;

/**
 * Inputs that make the offline cert server (MockNetApi) answer with a failure: the app token
 * TOKEN_ERR, or one of the other values as business number.
 */
public class TestConstants {
    public static final String TOKEN_ERR = "test_token_err";
    public static final String BUSI_NOT_EXISTS = "test_busi_not_exists";
    public static final String MKEY_DISABLE = "test_mkey_disable";
    public static final String MKEY_CANCEL = "test_mkey_cancel";
    public static final String APP_DISABLE = "test_app_disable";
    public static final String APP_CANCEL = "test_app_cancel";
}
