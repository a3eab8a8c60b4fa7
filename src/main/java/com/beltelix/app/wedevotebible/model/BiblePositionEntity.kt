/*
 * Bible reading position whose defaults give verse 1 with empty USFM fields marked invalid.
 */
package com.beltelix.app.wedevotebible.model

data class BiblePositionEntity(
    val bookUsfm: String = "",
    val chapterUsfm: String = "",
    val verseId: Int = 1,
    val validUsfm: Boolean = false
)
