/*
 * Mutable java.io.Serializable note with a title, content, attached verses, timestamps and check
 * state, and a default for every field.
 */
package com.beltelix.app.wedevotebible.model

import java.io.Serializable

data class NoteEntity(
	var id: String = DEFAULT_NOTE_ID,
	var conflictId: String = "",
	var title: String = "",
	var content: String = "",
	var verseList: List<NoteVerseEntity> = emptyList(),
	var createTime: Long = 0L,
	var updateTime: Long = 0L,
	var checkState: Int = 0,
) : Serializable {
	companion object {
		/**
		 * The id a note gets when none is passed.
		 */
		const val DEFAULT_NOTE_ID: String = "-1"
	}
}
