package app.core

import com.beltelix.app.wedevotebible.model.NoteEntity

/** A note as shared text: its title, its verses (reference and text), then what was written. */
object NoteFormatter {
    fun formatNote(note: NoteEntity): String = buildString {
        append(note.title.ifEmpty { LocalizedStrings.untitledNotePlaceholder }).append('\n')
        note.verseList.forEach { append(it.title).append('\n').append(it.verseContent.trim()).append('\n') }
        append(note.content)
    }
}
