/*
 * Immutable record of an Int view id, an Int icon and display text, kept through code shrinking by
 * @Keep.
 */
package com.quaralia.app.bean

import androidx.annotation.Keep

@Keep
data class SettingItemBean(val viewId: Int, val icon: Int, val text: String)
