/*
 * Mutable java.io.Serializable verse that a NoteEntity holds in its verseList.
 */
package com.beltelix.app.wedevotebible.model

import java.io.Serializable

data class NoteVerseEntity(
	var id: String = "",
	var title: String = "",
	var verseContent: String = "",
) : Serializable
