/*
 * Exposes a title and an image URL for sharing; both may be null.
 */
package ejs.share.model

interface ShareInfo {
    fun getTitle(): String?
    fun getImageUrl(): String?
}
