package com.quaralia.epointhandwrite.util;

/**
 * Keys and type names shared by the sign menu and the sign pad: the result extras, the config
 * keys the last file and recording length are passed through, and the "type" of each result.
 */
public class SignPad {

    /** Result extra with the JSON list of results. */
    public static final String INFO_LIST = "infoList";
    /** The same JSON under the extra that web pages read results from. */
    public static final String SIGN_EJS_DATA = "resultData";

    /** Config key of the file the last sign or recording was saved to. */
    public static final String SIGN_FILE_PATH = "sign_file_path";
    /** Config key of the last recording's length in seconds. */
    public static final String SIGN_RECORD_TIME = "sign_record_time";

    public static final String SIGN_TYPE_SIGN = "sign";
    public static final String SIGN_TYPE_VOICE = "voice";
    public static final String SIGN_TYPE_IMG = "image";
}
