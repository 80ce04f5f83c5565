/*
 * Serializable card item contract: icon URL, title and id, each nullable.
 */
package com.quaralia.app.bean

import java.io.Serializable

interface ICardBean : Serializable {
    fun getIconurl(): String?

    fun getTitle(): String?

    fun getId(): String?
}
