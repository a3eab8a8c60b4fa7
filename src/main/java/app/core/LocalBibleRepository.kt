package app.core

import android.content.Context
import com.beltelix.app.wedevotebible.model.BibleBookEntity
import com.beltelix.app.wedevotebible.model.BibleChapterEntity
import com.beltelix.app.wedevotebible.model.BibleEntity
import com.beltelix.app.wedevotebible.model.BibleFootnote
import com.beltelix.app.wedevotebible.model.BibleTextRange
import com.beltelix.app.wedevotebible.model.BiblePositionEntity
import com.beltelix.app.wedevotebible.model.BibleSearchPage
import com.beltelix.app.wedevotebible.model.BibleSearchRequest
import com.beltelix.app.wedevotebible.model.BibleVerseCompareEntity
import com.beltelix.app.wedevotebible.model.BibleVerseEntity
import com.beltelix.app.wedevotebible.model.ResourceEntity
import com.beltelix.app.wedevotebible.model.UsxChapter
import com.beltelix.app.wedevotebible.model.UsxVerse
import com.ralterix.lib.tools.singleton.SPSingleton
import org.json.JSONObject
import java.io.File

/**
 * The Bible versions on this device: each is a file `Bibles/<resourceId>.wd` of filesDir (where the SDK's downloads and
 * bootstrap install a version), here holding the version as JSON (resourceId,
 * abbreviation, name, language, chapters of book/bookName/chapter/usfm/verses of verse/text, optional footnotes of
 * verse/marker/text/reference/ranges of location/length/format). Methods taking a resource id also accept a language (its first version); the active version
 * is the one last loaded ("currentResourceId").
 */
class LocalBibleRepository(val context: Context) : BibleRepository {
    private class Version(val resource: ResourceEntity, val books: List<BibleBookEntity>,
        val verses: Map<String, List<BibleVerseEntity>>, val footnotes: Map<String, List<BibleFootnote>>)

    private var versions: Map<String, Version>? = null
    private var searchMode = 0

    @Synchronized
    private fun all(): Map<String, Version> = versions ?: (File(context.filesDir, "Bibles").listFiles() ?: emptyArray())
        .mapNotNull { file -> file.takeIf { it.isFile && it.extension == "wd" }?.let { read(it) } }
        .associateBy { it.resource.resourceId }.also { versions = it }

    private fun read(file: File): Version? {
        val json = runCatching { JSONObject(file.readText()) }.getOrNull() ?: return null
        val id = json.optString("resourceId").ifEmpty { return null }
        val books = LinkedHashMap<String, BibleBookEntity>()
        val verses = LinkedHashMap<String, List<BibleVerseEntity>>()
        val notes = HashMap<String, List<BibleFootnote>>()
        var nextId = 1
        val chapters = json.optJSONArray("chapters")
        for (i in 0 until (chapters?.length() ?: 0)) {
            val c = chapters!!.getJSONObject(i)
            val usfm = c.getString("usfm")
            val list = c.optJSONArray("verses")
            val chapterVerses = (0 until (list?.length() ?: 0)).map {
                val v = list!!.getJSONObject(it)
                BibleVerseEntity(usfm, v.optInt("verse", it + 1), v.optString("text"))
            }
            val f = c.optJSONArray("footnotes")
            notes[usfm] = (0 until (f?.length() ?: 0)).map {
                val n = f!!.getJSONObject(it)
                val r = n.optJSONArray("ranges")
                BibleFootnote(n.optInt("verse"), n.optString("text"), n.optString("marker"), n.optString("reference").ifEmpty { null },
                    ranges = (0 until (r?.length() ?: 0)).map { r!!.getJSONObject(it).run { BibleTextRange(getInt("location"), getInt("length"), getString("format")) } })
            }
            verses[usfm] = chapterVerses
            val book = books.getOrPut(c.getString("book")) {
                BibleBookEntity(c.getString("book"), c.optString("bookName"), c.getString("book"), startId = nextId,
                    chapters = mutableListOf(), canon = if (c.getString("book") in NEW_TESTAMENT) "nt" else "ot")
            }
            (book.chapters as MutableList).add(BibleChapterEntity(usfm, "${c.optInt("chapter")}", chapterVerses.size, canonical = true))
            nextId += chapterVerses.size
            book.endId = nextId - 1
        }
        val resource = ResourceEntity(resourceId = id, resourceTypeId = "bible", resourceName = json.optString("name"),
            resourceAbbrName = json.optString("abbreviation"), language = json.optString("language"), downloadStatus = 3)
        return Version(resource, books.values.toList(), verses, notes)
    }

    private fun version(key: String): Version? = all()[key]
        ?: all().values.firstOrNull { it.resource.language == key } ?: all()[getDefaultLanguage()]

    override fun hasResource(resourceId: String) = all().containsKey(resourceId)
    override fun isDownloaded(resourceId: String) = hasResource(resourceId)
    override fun hasChapter(resourceId: String, chapterUsfm: String) = version(resourceId)?.verses?.containsKey(chapterUsfm) == true
    override fun getResource(resourceId: String) = all()[resourceId]?.resource
    override fun getCurrentResource() = all()[SPSingleton.getDefault().getString("currentResourceId", "")]?.resource
        ?: all().values.firstOrNull()?.resource
    override fun getResourcesById(resourceIds: List<String>) = resourceIds.mapNotNull { getResource(it) }
    override fun getResourcesByLanguage(language: String) = getAllResources().filter { it.language == language }
    override fun getResourcesByType(resourceTypeId: String) = getAllResources().filter { it.resourceTypeId == resourceTypeId }
    override fun getResourceName(resourceId: String) = getResource(resourceId)?.resourceName ?: ""
    override fun getDefaultResourceId(language: String) = getResourcesByLanguage(language).firstOrNull()?.resourceId ?: ""
    /** The reader's "language" is the active version: callers pass it where a resource id is taken. */
    override fun getDefaultLanguage() = getCurrentResource()?.resourceId ?: ""
    override fun getBible(resourceId: String) = version(resourceId)?.let {
        BibleEntity(it.resource.resourceId, it.resource.resourceName, language = it.resource.language, books = it.books)
    }
    override fun getBookName(abbr: String) = version(getDefaultLanguage())?.books?.firstOrNull { it.abbr == abbr }?.human
    override fun getBookTitle(languageOrResourceId: String, bookUsfm: String) = getBook(languageOrResourceId, bookUsfm)?.human
    override fun getBook(resourceId: String, bookUsfm: String) = version(resourceId)?.books?.firstOrNull { it.usfm == bookUsfm }
    override fun getBookById(bookUsfm: String, language: String) = getBook(language, bookUsfm)
    override fun getBooks(resourceId: String) = version(resourceId)?.books ?: emptyList()
    override fun getChapters(resourceId: String, bookUsfm: String) = getBook(resourceId, bookUsfm)?.chapters ?: emptyList()
    override fun getBookChapters(bookUsfm: String, language: String) = getChapters(language, bookUsfm)
    override fun getChapter(resourceId: String, chapterUsfm: String) =
        getChapters(resourceId, chapterUsfm.substringBefore('.')).firstOrNull { it.usfm == chapterUsfm }
    override fun getChapterTitle(resourceId: String, chapterUsfm: String, canonical: Boolean) =
        getChapter(resourceId, chapterUsfm)?.let { "${getBookTitle(resourceId, chapterUsfm.substringBefore('.'))} ${it.human}" }
    override fun getChapterVerseCount(resourceId: String, canonical: Boolean, chapterUsfm: String) =
        version(resourceId)?.verses?.get(chapterUsfm)?.size ?: 0
    override suspend fun getChapterVerses(resourceId: String, chapterUsfm: String) =
        version(resourceId)?.verses?.get(chapterUsfm) ?: emptyList()
    override suspend fun getVerse(resourceId: String, chapterUsfm: String, verseId: Int) =
        getChapterVerses(resourceId, chapterUsfm).firstOrNull { it.verseId == verseId }
    override suspend fun getVerseComparison(resourceIds: List<String>, chapterUsfm: String) = resourceIds.flatMap { id ->
        getChapterVerses(id, chapterUsfm).map { BibleVerseCompareEntity(chapterUsfm, it, getResource(id)?.resourceAbbrName ?: "", id) }
    }
    override fun getSearchTerms(text: String, language: String) = text.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }

    /** Verses holding every term (any case), in book order, one page of them, with the total when asked. */
    override suspend fun search(request: BibleSearchRequest): BibleSearchPage {
        val terms = getSearchTerms(request.keywords, request.resourceId)
        val v = all()[request.resourceId]
        if (terms.isEmpty() || v == null) return BibleSearchPage()
        var id = 0
        val hits = v.verses.values.flatten().filter { verse ->
            id++
            (request.ranges.isEmpty() || request.ranges.any { id in it.startId..it.endId }) &&
                terms.all { verse.content.contains(it, ignoreCase = true) }
        }
        val total = if (request.includeTotal) hits.size.toLong() else BibleSearchPage.TOTAL_NOT_COMPUTED
        return BibleSearchPage(total, terms, hits.drop(request.offset).take(request.limit))
    }

    override fun supportsSearch(resourceId: String) = hasResource(resourceId)
    override fun getChapterCount(resourceId: String, canonical: Boolean) = version(resourceId)?.verses?.size ?: 0
    override fun getResourceCount() = all().size
    override fun getAllResources() = all().values.map { it.resource }
    override fun findChapter(chapterUsfm: String, language: String) = getChapter(language, chapterUsfm)
    override suspend fun warmUp(resourceId: String) { version(resourceId) }
    override fun setSearchMode(mode: Int) { searchMode = mode }

    override fun removeResource(resourceId: String) {
        File(context.filesDir, "Bibles/$resourceId.wd").delete()
        synchronized(this) { versions = null }
    }

    /** A version held while its file was replaced or removed is read again. */
    override fun releaseResource(resourceId: String) {
        synchronized(this) { versions = null }
    }

    /** Reads the versions again and makes [resourceId] the active one. */
    override suspend fun loadResource(resourceId: String) {
        synchronized(this) { versions = null }
        if (hasResource(resourceId)) SPSingleton.getDefault().putString("currentResourceId", resourceId)
    }

    override fun getPositionText(resourceId: String, position: Int, canonical: Boolean): String? {
        val book = getBooks(resourceId).firstOrNull { position in it.startId..it.endId } ?: return null
        var start = book.startId
        for (c in book.chapters.orEmpty()) {
            if (position < start + c.versesCount) return "${book.human} ${c.human}:${position - start + 1}"
            start += c.versesCount
        }
        return null
    }

    /** A reference typed as "JHN 3" / "JHN.3.16" / "John 3:16" (book code, name or abbreviation). */
    override fun findPosition(resourceId: String, keywords: String): BiblePositionEntity? {
        val parts = keywords.trim().split(Regex("[\\s.:]+")).filter { it.isNotEmpty() }
        val book = getBooks(resourceId).firstOrNull { b ->
            listOf(b.usfm, b.human, b.abbr).any { it.equals(parts.firstOrNull(), ignoreCase = true) }
        } ?: return null
        val chapterUsfm = "${book.usfm}.${parts.getOrNull(1)?.toIntOrNull() ?: 1}"
        val verse = parts.getOrNull(2)?.toIntOrNull() ?: 1
        return BiblePositionEntity(book.usfm, chapterUsfm, verse, hasChapter(resourceId, chapterUsfm))
    }

    override fun getChapterReference(resourceId: String, chapterUsfm: String, canonical: Boolean) =
        getChapterTitle(resourceId, chapterUsfm, canonical) ?: chapterUsfm

    /** A link "3.16" or "16" is completed from the book and the previous link; a full "JHN.3.16" stays. */
    override fun resolveReference(bookUsfm: String, previous: String, link: String): String {
        val parts = link.split('.')
        return when {
            parts.size >= 3 || parts[0].toIntOrNull() == null -> link
            parts.size == 2 -> "$bookUsfm.$link"
            else -> "$bookUsfm.${previous.split('.').getOrNull(1) ?: "1"}.$link"
        }
    }

    override suspend fun resolveLinkVerses(resourceId: String, link: String): List<BibleVerseEntity> {
        val parts = link.split('.')
        val verses = getChapterVerses(resourceId, parts.take(2).joinToString("."))
        val verse = parts.getOrNull(2)?.substringBefore('-')?.toIntOrNull() ?: return verses
        val last = parts.getOrNull(2)?.substringAfter('-', "")?.toIntOrNull() ?: verse
        return verses.filter { it.verseId in verse..last }
    }

    /** The chapter as one text of its verses ("n text"), with each verse's place and the chapter's footnotes. */
    override suspend fun getBibleChapterUsxContent(resourceId: String, chapterUsfm: String, scope: String,
        arabicOffsets: Boolean): UsxChapter {
        val text = StringBuilder()
        val usx = getChapterVerses(resourceId, chapterUsfm).map { v ->
            val label = "${v.verseId} "
            val start = text.length
            text.append(label).append(v.content).append('\n')
            UsxVerse(v.verseId, 1, "${v.verseId}", start, text.length - start, label, emptyList())
        }
        val notes = version(resourceId)?.footnotes?.get(chapterUsfm).orEmpty()
            .map { n -> n.copy(location = usx.firstOrNull { it.verseId == n.location }?.let { it.location + it.length - 1 } ?: 0) }
        return UsxChapter(text.toString(), usx, footnotes = notes,
            descriptiveTitle = getChapterTitle(resourceId, chapterUsfm, true) ?: "", chapterLabel = chapterUsfm.substringAfter('.'))
    }

    private companion object {
        val NEW_TESTAMENT = ("MAT MRK LUK JHN ACT ROM 1CO 2CO GAL EPH PHP COL 1TH 2TH 1TI 2TI TIT PHM HEB JAS 1PE 2PE " +
            "1JN 2JN 3JN JUD REV").split(" ").toSet()
    }
}
