package app.core

import com.beltelix.app.wedevotebible.model.NoteVerseEntity

/**
 * Parsing and joining of the `;`-separated verse lists stored on a note row.
 */
object NoteVerseParser {

    /** Splits a stored `;`-joined string into trimmed, non-empty parts. */
    fun splitStoredValues(storedValue: String): List<String> {
        if (storedValue.isBlank()) return emptyList()
        // Empty parts from doubled or trailing separators are dropped. For example, " a; ;b;"
        // gives [a, b].
        return storedValue.split(";").map { it.trim() }.filter { it.isNotEmpty() }
    }

    /** Parses the `;`-joined title list of a note row. */
    fun splitTitles(storedValue: String): List<String> = splitStoredValues(storedValue)

    /** Parses a `;`-joined ID list into its non-blank parts. */
    fun splitIds(storedValue: String): List<String> = splitStoredValues(storedValue)

    /** Re-canonicalizes an id list: trimmed, blank-free, `; `-joined. */
    fun joinIds(storedValue: String): String = splitIds(storedValue).joinToString("; ")

    /** Joins entry ids with `;`, trimming blanks. */
    fun joinEntryIds(verseList: List<NoteVerseEntity>?): String =
        (verseList ?: emptyList())
            .map { it.id.trim() }
            .filter { it.isNotEmpty() }
            .joinToString(";")

    /** Joins entry titles with `;`, trimming blanks. */
    fun joinEntryTitles(verseList: List<NoteVerseEntity>?): String =
        (verseList ?: emptyList())
            .map { it.title.trim() }
            .filter { it.isNotEmpty() }
            .joinToString(";")

    /**
     * Pairs the stored titles with the stored ids by position, skipping slots where both
     * are blank.
     */
    fun pairTitlesWithIds(storedTitles: String, storedIds: String): ArrayList<NoteVerseEntity> {
        val titles = splitIds(storedTitles)
        val ids = splitTitles(storedIds)
        val result = ArrayList<NoteVerseEntity>(maxOf(titles.size, ids.size))
        for (i in 0 until maxOf(titles.size, ids.size)) {
            // When the lists differ in length, the missing side becomes an empty string. For
            // example, 3 titles and 2 ids give a third entry with an empty id.
            val title = titles.getOrElse(i) { "" }
            val id = ids.getOrElse(i) { "" }
            if (title.isBlank() && id.isBlank()) continue
            result.add(NoteVerseEntity(id, title, ""))
        }
        return result
    }

    /**
     * Resolves each `;`-separated `resource.book.verse` reference of [referenceVerses] into a
     * [NoteVerseEntity] titled with the book's abbreviation followed by the verse, paired by
     * position with the `#`-separated parts of [versesContent].
     *
     * The book is looked up for the reference's resource first and for the app language second.
     * Returns null when a reference does not consist of exactly three non-empty parts.
     */
    fun buildNoteVerses(
        referenceVerses: String,
        versesContent: String,
    ): ArrayList<NoteVerseEntity>? {
        val titles = splitStoredValues(referenceVerses)
        // No references gives an empty list, not null. Null is kept for a malformed reference.
        if (titles.isEmpty()) return ArrayList()

        val bookCache = ServiceLocator.bookRepository
        val languageCode = LanguageUtils.currentLanguage()
        val result = ArrayList<NoteVerseEntity>(titles.size)
        val contentParts = versesContent.split("#")
        for ((i, verse) in titles.withIndex()) {
            // Both `#` and `.` separate parts, so `r#b.3` and `r.b.3` parse alike. A single
            // malformed reference makes the whole result null.
            val parts = verse.split(Regex("[#.]")).map { it.trim() }.filter { it.isNotEmpty() }
            if (parts.size != 3) return null
            val resourceCode = parts[0]
            val bookCode = parts[1]
            val verseNum = parts[2]
            if (resourceCode.isEmpty() || bookCode.isEmpty() || verseNum.isEmpty()) return null

            val stored = bookCache.getBook(bookCode, resourceCode).bookAbbrName.trim().orEmpty()
            val storedOrEmpty = if (stored.isEmpty()) {
                // Falls back to the app language's book when the resource gives no abbreviation or
                // only a blank one.
                bookCache.getBookForLanguage(bookCode, languageCode).bookAbbrName.trim().orEmpty()
            } else {
                stored
            }

            // The abbreviation and verse are joined with no separator. For example, `Ab` and `3`
            // give `Ab3`; with no abbreviation found, the title is just the verse.
            val title = "$storedOrEmpty$verseNum"
            // Content aligns with the reference by position. A missing part becomes empty and
            // extra parts are ignored.
            val content = contentParts.getOrElse(i) { "" }
            result.add(NoteVerseEntity(verse, title, content))
        }
        return result
    }
}
