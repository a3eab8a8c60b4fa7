/*
 * Pairs a length with its own offset edits, and both default to empty.
 */
package com.beltelix.app.wedevotebible.model

data class VerseGap(
    val length: Int = 0,
    val offsetMap: List<VerseOffsetEdit> = emptyList()
)
