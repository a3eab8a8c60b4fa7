/*
 * Lets synchronous callers add or clear verse highlights and load note verses. Each method runs
 * its suspend call under runBlocking, which blocks the calling thread until the call finishes.
 * Null verse ids are always dropped first, so [1, null, 3] becomes [1, 3].
 */
package app.core

import com.beltelix.app.wedevotebible.model.NoteVerseEntity
import kotlinx.coroutines.runBlocking

class UserRecordsBridge {
    fun addHighlightForResource(resourceId: String, chapterUsfm: String, verseIds: List<Int?>) {
        runBlocking {
            ServiceLocator.highlightBl().addHighlight(resourceId, chapterUsfm, verseIds.filterNotNull())
        }
    }

    /**
     * Same as the resource variant, but without a resource id.
     */
    fun addHighlightForChapter(chapterUsfm: String, verseIds: List<Int?>) {
        runBlocking {
            ServiceLocator.highlightBl().addHighlight(chapterUsfm, verseIds.filterNotNull())
        }
    }

    fun clearHighlightForResource(resourceId: String, chapterUsfm: String, verseIds: List<Int?>) {
        runBlocking {
            ServiceLocator.highlightBl().clearHighlight(resourceId, chapterUsfm, verseIds.filterNotNull())
        }
    }

    fun clearHighlightForChapter(chapterUsfm: String, verseIds: List<Int?>) {
        runBlocking {
            ServiceLocator.highlightBl().clearHighlight(chapterUsfm, verseIds.filterNotNull())
        }
    }

    /**
     * Copies the loaded list into a new ArrayList for callers that need that type.
     */
    fun makeBibleVerses(verses: List<Int?>, chapterUsfm: String): ArrayList<NoteVerseEntity> {
        return ArrayList<NoteVerseEntity>(
            runBlocking<List<NoteVerseEntity>>(block = {
                    ServiceLocator.noteDao.loadNoteVerses(verses.filterNotNull(), chapterUsfm)
            })
        )
    }

    /**
     * Like makeBibleVerses, but the query also takes the given resource ids.
     */
    fun makeBibleVersesWithResources(
        verses: List<Int?>,
        resourceIds: List<String>,
        chapterUsfm: String
    ): ArrayList<NoteVerseEntity> {
        return ArrayList<NoteVerseEntity>(
            runBlocking<List<NoteVerseEntity>>(block = {
                    ServiceLocator.noteDao.loadVerseNotes(verses.filterNotNull(), resourceIds, chapterUsfm)
            })
        )
    }
}
