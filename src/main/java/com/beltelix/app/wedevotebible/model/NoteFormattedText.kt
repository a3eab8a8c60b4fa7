/*
 * Plain note text paired with the NoteFormatRange attributes applied over ranges of its
 * characters.
 */
package com.beltelix.app.wedevotebible.model

data class NoteFormattedText(
	val content: String = "",
	val formatRanges: List<NoteFormatRange> = emptyList(),
)
