package app.core

import com.beltelix.app.wedevotebible.model.NoteVerseEntity
import kotlinx.coroutines.runBlocking

/**
 * Bridges suspending DAO calls to blocking callers; every method parks the calling thread until
 * the DAO call finishes, so avoid calling from the main thread.
 */
class UserRecordsBridge {
    fun addHighlightForResource(resourceId: String, chapterUsfm: String, verseIds: List<Int?>) {
        runBlocking {
            ServiceLocator.getHighlightDao().addHighlightForResource(resourceId, chapterUsfm, verseIds)
        }
    }

    /**
     * Chapter-wide variant with no resource id; verse id lists may contain nulls.
     */
    fun addHighlightForChapter(chapterUsfm: String, verseIds: List<Int?>) {
        runBlocking {
            ServiceLocator.getHighlightDao().addHighlightForChapter(chapterUsfm, verseIds)
        }
    }

    fun clearHighlightForResource(resourceId: String, chapterUsfm: String, verseIds: List<Int?>) {
        runBlocking {
            ServiceLocator.getHighlightDao().clearHighlightForResource(resourceId, chapterUsfm, verseIds)
        }
    }

    fun clearHighlightForChapter(chapterUsfm: String, verseIds: List<Int?>) {
        runBlocking {
            ServiceLocator.getHighlightDao().clearHighlightForChapter(chapterUsfm, verseIds)
        }
    }

    /**
     * Result is copied into a fresh ArrayList so callers get a mutable list independent of what
     * the DAO returned.
     */
    fun makeBibleVerses(verses: List<Int?>, chapterUsfm: String): ArrayList<NoteVerseEntity> {
        return ArrayList<NoteVerseEntity>(
            runBlocking<List<NoteVerseEntity>>({
                    ServiceLocator.getNoteDao().loadNoteVerses(verses, chapterUsfm)
            })
        )
    }

    /**
     * Same as makeBibleVerses, but notes are restricted to the given resource ids.
     */
    fun makeBibleVersesWithResources(
        verses: List<Int?>,
        resourceIds: List<String>,
        chapterUsfm: String
    ): ArrayList<NoteVerseEntity> {
        return ArrayList<NoteVerseEntity>(
            runBlocking<List<NoteVerseEntity>>({
                    ServiceLocator.getNoteDao().loadVerseNotes(verses, resourceIds, chapterUsfm)
            })
        )
    }
}
