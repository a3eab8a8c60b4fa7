/*
 * Declares storage access for notes attached to Bible verses. It covers lookup by id, per-verse
 * and per-chapter queries, saving and deleting, keyword search, grouping by book or month, and
 * paged listings sorted by a UserRecordsOrder. The two verse loaders are suspend functions, so
 * they must run inside a coroutine; the other members are ordinary blocking calls.
 */
package app.core

import com.beltelix.app.wedevotebible.model.BookGroupEntity
import com.beltelix.app.wedevotebible.model.MonthGroupEntity
import com.beltelix.app.wedevotebible.model.NoteEntity
import com.beltelix.app.wedevotebible.model.NoteVerseEntity
import com.beltelix.app.wedevotebible.model.UserRecordsOrder

interface NoteDao {

    fun getNoteById(id: String): NoteEntity?

    fun getVerseNotes(resourceId: String, chapterUsfm: String, verseId: Int): List<NoteEntity>

    fun getVerseNoteFlags(chapterUsfm: String): Map<Int, Boolean>

    fun hasNoteWithText(text: String, language: String): Boolean

    suspend fun loadVerseNotes(verses: List<Int>, resourceIds: List<String>, chapterUsfm: String) : List<NoteVerseEntity>

    suspend fun loadNoteVerses(verses: List<Int>, chapterUsfm: String) : List<NoteVerseEntity>

    fun getNotesForVerse(chapterUsfm: String, verseId: Int): List<NoteEntity>

    fun saveNote(note: NoteEntity): Boolean

    fun deleteNoteById(id: String)

    fun deleteNote(note: NoteEntity): Boolean

    /** Paginate query */
    fun getNotesPageByOrder(order: UserRecordsOrder, offset: Int): List<NoteEntity>

    /** Paginate query */
    fun getNotesByBookPage(order: UserRecordsOrder, bookUsfm: String, offset: Int): List<NoteEntity>

    fun searchNotes(keyword: String): List<NoteEntity>

    /**
     * Unlike the other list queries this may return null, so callers must handle that case.
     */
    fun getBookGroups(): List<BookGroupEntity>?

    fun getNotesByMonth(order: UserRecordsOrder): List<MonthGroupEntity>?

    fun getNotesBefore(order: UserRecordsOrder, time: Long, offset: Int): List<NoteEntity>

    fun countNotes(): Int
}
