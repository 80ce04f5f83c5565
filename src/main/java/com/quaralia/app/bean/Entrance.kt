/*
 * Defines a routing contract for clickable items: implementers supply a type code and three target
 * strings, and the default has-checks decide which target applies.
 */
package com.quaralia.app.bean

import android.text.TextUtils

interface Entrance {
    fun getGuid(): String

    /**
     * @return 0:H5 1生态H5 2APP自定义H5 3APP自定义跳转标识 4APP跳转链接
     */
    fun getEntranceType(): String

    fun getH5Entrance(): String

    fun getEPH5Entrance(): String

    fun getAndroidEntrance(): String

    fun hasH5Entrance(): Boolean {
        return TextUtils.equals("0", getEntranceType()) && !TextUtils.isEmpty(getH5Entrance())
    }

    /**
     * Codes 1 and 2 both route to the EPH5 target; any code whose target is empty reports false.
     */
    fun hasEPH5Entrance(): Boolean {
        return (TextUtils.equals("1", getEntranceType()) || TextUtils.equals("2", getEntranceType()))
                && !TextUtils.isEmpty(getEPH5Entrance())
    }

    fun hasAndroidEntrance(): Boolean {
        return (TextUtils.equals("3", getEntranceType()) || TextUtils.equals("4", getEntranceType())) && !TextUtils.isEmpty(getAndroidEntrance())
    }
}
