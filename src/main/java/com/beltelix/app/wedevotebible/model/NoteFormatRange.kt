package com.beltelix.app.wedevotebible.model

/**
 * Defines an attribute applied to a contiguous range of characters.
 */
data class NoteFormatRange(
	val location: Int = 0,
	val length: Int = 0,
	val format: String = "",
	val data: String = "",
)
