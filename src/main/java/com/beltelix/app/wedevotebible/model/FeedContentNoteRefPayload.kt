/*
 * Carries a note-reference feed block as plain strings, each defaulting to empty so decoding
 * tolerates absent fields.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class FeedContentNoteRefPayload(
    var entityId: String = "",
    var dataId: String = "",
    var title: String = "",
    var content: String = "",
    var referenceVerses: String = "",
    var referenceVerseTitles: String = "",
    var versesContent: String = "",
) : FeedContentBlockPayload
