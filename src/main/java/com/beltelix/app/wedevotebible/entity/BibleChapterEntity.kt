/*
 * Serializable chapter record that maps the JSON key verses_count onto versesCount.
 */
package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing count decodes to zero and missing text fields to empty strings.
 */
@Serializable
data class BibleChapterEntity(
    var usfm: String = "",
    var human: String = "",
    @SerialName("verses_count")
    var versesCount: Int = 0,
)
