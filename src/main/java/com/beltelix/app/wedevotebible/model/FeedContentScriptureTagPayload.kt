/*
 * Mirrors the quote payload's five empty-defaulted string fields as its own serializable
 * FeedContentBlockPayload type, so absent keys decode to empty.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class FeedContentScriptureTagPayload(
    var resourceId: String = "",
    var chapterUsfm: String = "",
    var scriptureIds: String = "",
    var scriptureText: String = "",
    var label: String = ""
) : FeedContentBlockPayload {
}
