/*
 * Holds a payload block's resource, chapter, scripture ids, text and label as serializable
 * strings, each defaulting to empty.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class FeedContentScriptureQuotePayload(
    var resourceId: String = "",
    var chapterUsfm: String = "",
    var scriptureIds: String = "",
    var scriptureText: String = "",
    var label: String = ""
) : FeedContentBlockPayload {
}
