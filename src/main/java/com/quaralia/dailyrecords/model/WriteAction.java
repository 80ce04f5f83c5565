/*
 * Holds a log text and flag; valid only when text is non-empty.
 */
package com.quaralia.dailyrecords.model;

import android.text.TextUtils;

public class WriteAction {

    public String log;
    public int flag;

    public boolean isValid() {
        return !TextUtils.isEmpty(log);
    }
}
