/*
 * Holds one serializable search hit as strings, each defaulting to empty so absent fields still
 * decode.
 */
package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.Serializable

@Serializable
data class SearchItem(
    var translation: String = "",
    var book: String = "",
    var chapter: String = "",
    var chapterUsfm: String = "",
    var verse: String = "",
    var content: String = "",
)
