package app.core

import com.beltelix.app.wedevotebible.model.BibleBookEntity
import com.beltelix.app.wedevotebible.model.BibleFootnoteDetails
import com.beltelix.app.wedevotebible.model.BibleFootnotePassage
import com.beltelix.app.wedevotebible.model.BibleVerseEntity
import com.beltelix.app.wedevotebible.model.UsxVerse

/**
 * A footnote's dialog content (BibleRepository.getFootnoteDetails): titled by its chapter and verse, with the
 * passages its references ("JHN.3.16", "JHN.3.16-18", separated by ';') name; a passage not found is unavailable.
 */
suspend fun resolveFootnoteDetails(
    resourceId: String, chapterUsfm: String, verseId: Int, marker: String, noteContent: String,
    books: List<BibleBookEntity>, referenceContent: String?, style: String, caller: String, category: String,
    loadVerses: suspend (String) -> List<UsxVerse>, loadDescriptiveTitle: suspend (String) -> String,
    loadChapterVerses: suspend (String) -> List<BibleVerseEntity>,
): BibleFootnoteDetails {
    val references = referenceContent.orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }.map { link ->
        val parts = link.split('.')
        val chapter = parts.take(2).joinToString(".")
        val first = parts.getOrNull(2)?.substringBefore('-')?.toIntOrNull()
        val last = parts.getOrNull(2)?.substringAfter('-', "")?.toIntOrNull() ?: first
        val verses = loadChapterVerses(chapter).filter { first == null || it.verseId in first..last!! }
        val book = books.firstOrNull { it.usfm == parts[0] }?.human ?: parts[0]
        BibleFootnotePassage("$book ${parts.drop(1).joinToString(":")}", verses.joinToString(" ") { it.content },
            chapter, resourceId, link, verses.isEmpty())
    }
    return BibleFootnoteDetails("${loadDescriptiveTitle(chapterUsfm)}:$verseId", noteContent, references,
        style = style, caller = caller.ifEmpty { marker }, category = category)
}
