/*
 * Implements the note operations on top of the current user's records database, which getDatabase
 * fetches from dbCache afresh on every use. Stored NoteRecord rows become NoteEntity objects
 * through toNoteEntity and toVerseList, and bibleBl supplies book titles, book lists and verse
 * text. Verse references are strings shaped "resource#BOOK.chapter:verse", where the verse part
 * may be a range such as "5-7". saveNote and deleteNoteById call syncTrigger for notes after
 * touching the database. Paged queries fetch a fixed block of 50 records.
 */
package app.core

import com.beltelix.app.wedevotebible.model.BookGroupEntity
import com.beltelix.app.wedevotebible.model.MonthGroupEntity
import com.beltelix.app.wedevotebible.model.NoteEntity
import com.beltelix.app.wedevotebible.model.NoteVerseEntity
import com.beltelix.app.wedevotebible.model.UserRecordsOrder

class NoteBlImpl(
    private val sdkConfig: SdkConfig,
    private val dbCache: DBCache,
    private val bibleBl: BibleRepository,
    private val syncTrigger: SyncTrigger,
) : NoteDao {

    override fun getNotesByMonth(order: UserRecordsOrder): List<MonthGroupEntity> {
        return getDatabase().loadMonthGroups(order)
    }

    override fun getBookGroups(): List<BookGroupEntity> {
        // The group for records with an empty book id comes first, followed by one group per book
        // with notes, in the order getBooks returns them; a missing title becomes "".
        val list = mutableListOf<BookGroupEntity>()
        val nobookCount = getDatabase().countRecordsForBook("").toInt()
        if (nobookCount > 0) {
            list.add(
                BookGroupEntity(
                    count = nobookCount
                )
            )
        }
        val language = bibleBl.getDefaultLanguage()
        val books = bibleBl.getBooks(language)
        books.forEach {
            val count = getDatabase().countRecordsForBook(it.usfm).toInt()
            if (count > 0) {
                list.add(BookGroupEntity(it.usfm, bibleBl.getBookTitle(language, it.usfm) ?: "", count))
            }
        }
        return list
    }

    override fun getVerseNotes(
        resourceId: String,
        chapterUsfm: String,
        verseId: Int
    ): List<NoteEntity> {
        // The database lookup is keyed by this reference, but a match still has to pass the filter
        // below. For ref "res#GEN.1:5", "res#GEN.1:5-7" is kept, while "res#GEN.1:50" starts with
        // ref yet parses to 50 and is dropped.
        val ref = "$resourceId#$chapterUsfm:$verseId"
        return getDatabase().loadNotesByReference(ref)
            .map { toNoteEntity(it) }
            .filter {
                it.verseList.any { s ->
                    s.id.startsWith(ref) && parseVerseNumber(s.id) == verseId
                }
            }
    }

    override fun deleteNote(note: NoteEntity): Boolean {
        // A note with no title, no content and no verses is rejected without touching the
        // database.
        if (note.title.isEmpty() && note.content.isEmpty() && note.verseList.isEmpty()) {
            return false
        }
        deleteNoteById(note.id)
        return true
    }

    override fun deleteNoteById(id: String) {
        getDatabase().removeNote(id)
        syncTrigger.trigger(UserRecordType.Note)
    }

    override suspend fun loadVerseNotes(
        verses: List<Int>,
        resourceIds: List<String>,
        chapterUsfm: String
    ): List<NoteVerseEntity> {
        // verses and resourceIds are parallel lists. For verses [3,4,9] and resourceIds [a,b,a], a
        // gets [3,9] and b gets [4], grouped in order of first appearance.
        if (verses.size != resourceIds.size) return emptyList()
        val result = mutableListOf<NoteVerseEntity>()
        resourceIds.distinct().forEach {
            val vl = verses.filterIndexed { index, _ ->
                resourceIds[index] == it
            }
            result.addAll(makeVerseInner(vl, chapterUsfm, it))
        }
        return result
    }

    override fun searchNotes(keyword: String): List<NoteEntity> {
        return getDatabase().loadNotesByKeyword(keyword)
            .map { toNoteEntity(it) }
    }

    override fun saveNote(note: NoteEntity): Boolean {
        if (note.title.isEmpty() && note.content.isEmpty() && note.verseList.isEmpty()) {
            return false
        }
        var changes = true
        // A write happens only when hasChanges says so, and the id the database returns is written
        // back onto the passed note. Past the empty check, sync is triggered and true is returned
        // even when nothing was written.
        if (hasChanges(note)) {
            note.id = getDatabase().saveNoteRecord(note.toRecord())
        }
        syncTrigger.trigger(UserRecordType.Note)
        return changes
    }

    override fun countNotes(): Int {
        return getDatabase().countPendingChanges()
    }

    override fun getNoteById(id: String): NoteEntity {
        // A missing record yields a default NoteEntity instead of null.
        return getDatabase().loadNoteRecord(id)?.let { toNoteEntity(it) } ?: NoteEntity()
    }

    override fun getNotesBefore(
        order: UserRecordsOrder,
        time: Long,
        offset: Int
    ): List<NoteEntity> {
        return getDatabase().loadNotesSince(order, time, offset, 50)
            .map { toNoteEntity(it) }
    }

    override fun getVerseNoteFlags(chapterUsfm: String): Map<Int, Boolean> {
        // The prefix ends with ':' so that chapter 1 does not also match chapters 10 to 19.
        val prefix = bibleBl.getDefaultLanguage() + "#" + "$chapterUsfm:"
        return getDatabase().loadNotesByReference(prefix)
            .flatMap { note ->
                toVerseList(note).map { it.id }
            }
            .filter { it.startsWith(prefix) }
            .mapNotNull { parseVerseNumber(it) }
            .associateWith { true }
    }

    override fun getNotesForVerse(chapterUsfm: String, verseId: Int): List<NoteEntity> {
        return getVerseNotes(bibleBl.getDefaultLanguage(), chapterUsfm, verseId)
    }

    override suspend fun loadNoteVerses(
        verses: List<Int>,
        chapterUsfm: String
    ): List<NoteVerseEntity> {
        return makeVerseInner(verses, chapterUsfm, bibleBl.getDefaultLanguage())
    }

    override fun getNotesPageByOrder(order: UserRecordsOrder, offset: Int): List<NoteEntity> {
        // A negative offset is clamped to 0.
        return getDatabase().loadNotes(order, offset.coerceAtLeast(0), 50)
            .map { toNoteEntity(it) }
    }

    override fun hasNoteWithText(text: String, language: String): Boolean {
        return BookReferenceMatcher.hasNoteWithText(text, language)
    }

    override fun getNotesByBookPage(
        order: UserRecordsOrder,
        bookUsfm: String,
        offset: Int
    ): List<NoteEntity> {
        return getDatabase().loadNotesByBook(order, bookUsfm, offset, 50)
            .map { toNoteEntity(it) }
    }

    // "res#BOOK.1:5-7" -> 5
    fun parseVerseNumber(reference: String): Int? {
        // Text after the first ':' up to any '-' must be digits; "GEN.1" has no ':', stays "GEN.1"
        // and gives null.
        return reference.substringAfter(':')
            .substringBefore('-')
            .toIntOrNull()
    }

    internal fun getDatabase(): UserRecordsRepository {
        return dbCache.getCurrentUserDatabase()
    }

    fun hasChanges(note: NoteEntity): Boolean {
        var hasChanges = true
        // An empty id or "-1" marks an unsaved note, so the method reports a change, as it does
        // when no stored record exists.
        if (note.id.isNotEmpty() && note.id != "-1") {
            getDatabase().loadNoteRecord(note.id)?.let { digest ->
                val baseNote = toNoteEntity(digest)
                // Only content, title, verse count and each verse's text at the same index are
                // compared; verse ids are ignored.
                if (baseNote.content == note.content && baseNote.title == note.title && baseNote.verseList.size == note.verseList.size) {
                    baseNote.verseList.indices.forEach {
                        if (baseNote.verseList[it].verseContent != note.verseList[it].verseContent) {
                            hasChanges = true
                            return hasChanges
                        }
                    }
                    hasChanges = false
                }
            }
        }
        return hasChanges
    }

    internal suspend fun makeVerseInner(
        verses: List<Int>,
        chapterUsfm: String,
        resourceId: String
    ): List<NoteVerseEntity> {
        var verses = verses
        // Verses outside 1..255 are dropped and duplicates removed before sorting, so [7,5,5,300]
        // becomes [5,7].
        verses = verses.filter { it in 1..255 }.distinct().sorted()
        if (verses.isEmpty()) return emptyList()
        val bookUsfm = chapterUsfm.substringBefore('.')
        // "GEN.3" splits into book "GEN" and chapter "3"; without a '.' the chapter is empty.
        val chapterId = chapterUsfm.substringAfter('.', "")
        val book = bibleBl.getBookById(bookUsfm, resourceId)
        val bookTitle = book?.abbr ?: bibleBl.getBookTitle(resourceId, bookUsfm)
        val title = "$bookTitle $chapterId:"
        val result = mutableListOf<NoteVerseEntity>()
        // Each section from consecutiveRanges becomes one NoteVerseEntity whose id and label carry
        // the section's range text.
        verses.consecutiveRanges().forEach { section ->
            val first = section.first()
            val last = section.last()
            val rangeText = if (first == last) "$first" else "$first-$last"
            val sb = StringBuilder()
            var preId = 0
            var preV = ""
            // Verses without text are folded into the range of the preceding verse
            section.forEachIndexed { index, id ->
                val v = bibleBl.getVerse(resourceId, chapterUsfm, id)?.content ?: ""
                if (v.isNotEmpty()) {
                    if (preV.isNotEmpty()) {
                        sb.append(preId)
                        if (id - preId > 1) sb.append('-').append(id - 1)
                        sb.append(' ').append(preV).append("\n\n")
                    }
                    preV = v
                    preId = id
                }
                if (index == section.lastIndex && preV.isNotEmpty()) {
                    sb.append(preId)
                    // If the section ends on empty verses, the held verse's range stretches to the
                    // last id.
                    if (id > preId) sb.append('-').append(id)
                    sb.append(' ').append(preV).append("\n\n")
                }
            }
            result.add(
                NoteVerseEntity(
                    "$resourceId#$chapterUsfm:$rangeText",
                    title + rangeText,
                    sb.toString(),
                )
            )
        }
        return result
    }

    fun toVerseList(record: NoteRecord): List<NoteVerseEntity> {
        // Empty ids are discarded, but contents are split as stored, so a '#' inside verse text
        // alters the count.
        val ids = (record.referenceVerses ?: "").split(';').filter { it.isNotEmpty() }
        val contentText = record.versesContent ?: ""
        var contents = contentText.split('#')
        // A trailing '#' leaves one empty entry too many
        if (contents.size == ids.size + 1 && contents.last().isEmpty()) {
            contents = contents.dropLast(1)
        }
        // Any remaining count mismatch returns no verses at all rather than pairing them wrongly.
        if (ids.size != contents.size) return emptyList()
        return ids.mapIndexed { index, id ->
            val lang = id.substringBefore('#')
            val verseRef = id.substringAfter('#')
            val chapterRef = verseRef.substringBefore(':')
            // The verse part keeps any range, so "res#GEN.1:5-7" is labelled "<title> 1:5-7".
            val verseNumber = id.substringAfter(':', "")
            val bookUsfm = chapterRef.substringBefore('.')
            val chapterNumber = chapterRef.substringAfter('.', "")
            val bookTitle = bibleBl.getBookTitle(lang, bookUsfm)
            val label = "$bookTitle $chapterNumber:$verseNumber"
            NoteVerseEntity(id, label, contents[index])
        }
    }

    fun toNoteEntity(record: NoteRecord): NoteEntity {
        // A null content or relatedDataId becomes "", and null times become 0.
        return NoteEntity(
            record.id,
            title = record.title,
            content = record.content ?: "",
            conflictId = record.relatedDataId ?: "",
            verseList = toVerseList(record),
            createTime = record.createTime ?: 0,
            updateTime = record.lastUpdateTime ?: 0
        )
    }

    fun NoteEntity.toRecord(): NoteRecord {
        // Mirrors toVerseList, joining ids with ';' and verse texts with '#' in the same order so
        // they pair up again on reading.
        return NoteRecord(
            id = id,
            title = title,
            content = content,
            referenceVerses = verseList.joinToString(";") { it.id },
            versesContent = verseList.joinToString("#") { it.verseContent },
            createTime = createTime,
            lastUpdateTime = updateTime,
            null
        )
    }
}
