/*
 * Records one edit at a legacy offset as a count of characters deleted and a count inserted.
 */
package com.beltelix.app.wedevotebible.model

data class VerseOffsetEdit(
    val legacyOffset: Int = 0,
    val deletedLength: Int = 0,
    val insertedLength: Int = 0
)
