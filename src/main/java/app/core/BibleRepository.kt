/*
 * Defines how the app reads Bible versions, called resources, down to books, chapters, verses,
 * search ranges and footnotes, and leaves storage to implementations. Most members are abstract,
 * and the defaults are built only from them. getSearchIdRanges turns a scope into a verse-id span
 * through getBooks. getFootnoteDetails moves to the IO dispatcher and gives resolveFootnoteDetails
 * loaders bound to one resource, which call getBibleChapterUsxContent and getChapterVerses. The
 * lifecycle hooks preloadResource, unloadResource, releaseResource, clearCaches and resetUserData
 * do nothing unless overridden, and supportsSearch answers false by default.
 */
package app.core

import com.beltelix.app.wedevotebible.model.BibleBookEntity
import com.beltelix.app.wedevotebible.model.BibleChapterEntity
import com.beltelix.app.wedevotebible.model.BibleEntity
import com.beltelix.app.wedevotebible.model.BibleFootnote
import com.beltelix.app.wedevotebible.model.BibleFootnoteDetails
import com.beltelix.app.wedevotebible.model.BibleIndexBuildProgress
import com.beltelix.app.wedevotebible.model.BibleIndexProgressSubscription
import com.beltelix.app.wedevotebible.model.BiblePositionEntity
import com.beltelix.app.wedevotebible.model.BibleSearchIdRange
import com.beltelix.app.wedevotebible.model.BibleSearchPage
import com.beltelix.app.wedevotebible.model.BibleSearchRequest
import com.beltelix.app.wedevotebible.model.BibleVerseCompareEntity
import com.beltelix.app.wedevotebible.model.BibleVerseEntity
import com.beltelix.app.wedevotebible.model.ResourceEntity
import com.beltelix.app.wedevotebible.model.UsxChapter
import kotlinx.coroutines.withContext

interface BibleRepository {
    fun hasResource(resourceId: String): Boolean

    fun isDownloaded(resourceId: String): Boolean

    fun hasChapter(resourceId: String, chapterUsfm: String): Boolean

    fun getResource(resourceId: String): ResourceEntity?

    fun getCurrentResource(): ResourceEntity?

    fun getResourcesById(resourceIds: List<String>): List<ResourceEntity>

    fun getResourcesByLanguage(language: String): List<ResourceEntity>

    fun getResourcesByType(resourceTypeId: String): List<ResourceEntity>

    fun getResourceName(resourceId: String): String

    fun getDefaultResourceId(language: String): String

    fun getDefaultLanguage(): String

    fun getBible(resourceId: String): BibleEntity?

    fun getBookName(abbr: String): String?

    fun getBookTitle(languageOrResourceId: String, bookUsfm: String): String?

    fun getBook(resourceId: String, bookUsfm: String): BibleBookEntity?

    fun getBookById(bookUsfm: String, language: String): BibleBookEntity?

    fun getBooks(resourceId: String): List<BibleBookEntity>

    fun getChapters(resourceId: String, bookUsfm: String): List<BibleChapterEntity>

    fun getBookChapters(bookUsfm: String, language: String): List<BibleChapterEntity>

    fun getChapter(resourceId: String, chapterUsfm: String): BibleChapterEntity?

    fun getChapterTitle(resourceId: String, chapterUsfm: String, canonical: Boolean): String?

    fun getChapterVerseCount(resourceId: String, canonical: Boolean, chapterUsfm: String): Int

    suspend fun getChapterVerses(resourceId: String, chapterUsfm: String): List<BibleVerseEntity>

    suspend fun getVerse(resourceId: String, chapterUsfm: String, verseId: Int): BibleVerseEntity?

    suspend fun getVerseComparison(resourceIds: List<String>, chapterUsfm: String): List<BibleVerseCompareEntity>

    fun getSearchTerms(text: String, language: String): List<String>

    suspend fun search(request: BibleSearchRequest): BibleSearchPage

    /**
     * An implementation that can search must override this, since the default reports no support
     * for any resource.
     */
    fun supportsSearch(resourceId: String): Boolean = false

    fun getChapterCount(resourceId: String, canonical: Boolean): Int

    fun getResourceCount(): Int

    fun getAllResources(): List<ResourceEntity>

    fun findChapter(chapterUsfm: String, language: String): BibleChapterEntity?

    suspend fun warmUp(resourceId: String)

    fun setSearchMode(mode: Int)

    /**
     * Empty bodies let an implementation that keeps nothing in memory skip these hooks.
     */
    fun preloadResource(resourceId: String) {}

    fun unloadResource(resourceId: String) {}

    fun releaseResource(resourceId: String) {}

    fun removeResource(resourceId: String)

    suspend fun loadResource(resourceId: String)

    fun getPositionText(resourceId: String, position: Int, canonical: Boolean): String?

    fun findPosition(resourceId: String, keywords: String): BiblePositionEntity?

    fun getChapterReference(resourceId: String, chapterUsfm: String, canonical: Boolean): String

    fun resolveReference(bookUsfm: String, previous: String, link: String): String

    fun clearCaches() {}

    /** On sign-in/out ([Sdk]'s resetLocalData): the versions on this device keep no user data. */
    fun resetUserData() {}

    // The scope holds one book USFM code, or two joined by '-'; the result spans their verse ids.
    fun getSearchIdRanges(resourceId: String, scope: String): List<BibleSearchIdRange> {
        // A blank or whitespace-only scope gives an empty list, not a range over all books.
        if (scope.isBlank()) return emptyList()
        val books = getBooks(resourceId).associateBy { it.usfm }
        // The limit of 2 keeps later dashes in the second part, so "GEN-EXO-LEV" looks up "GEN"
        // and "EXO-LEV". mapNotNull drops any code with no matching book, which leaves a one-book
        // range when only one side matches.
        val selectedBooks = scope.split('-', limit = 2)
            .mapNotNull { books[it] }
        if (selectedBooks.isEmpty()) return emptyList()
        // Taking the lowest start and the highest end makes the order of the codes irrelevant: if
        // GEN spans 1..1533 and EXO spans 1534..2746, both "GEN-EXO" and "EXO-GEN" give 1..2746.
        val startId = selectedBooks.minOf { it.startId }.toLong()
        val endId = selectedBooks.maxOf { it.endId }.toLong()
        // A negative start, or an end below the start, gives no range instead of an inverted one.
        return if (startId < 0 || endId < startId) emptyList() else listOf(BibleSearchIdRange(startId, endId))
    }

    /**
     * The default subscription has an empty body and never calls the listener, so progress reaches
     * the listener only from implementations that override this.
     */
    fun observeIndexBuild(
        resourceId: String,
        listener: (BibleIndexBuildProgress) -> Unit
    ): BibleIndexProgressSubscription = BibleIndexProgressSubscription { }

    suspend fun resolveLinkVerses(resourceId: String, link: String): List<BibleVerseEntity>

    suspend fun getFootnoteDetails(
        resourceId: String,
        chapterUsfm: String,
        verseId: Int,
        footnote: BibleFootnote
    ): BibleFootnoteDetails = withContext(AppDispatchers.io) {
        // A blank id fails with IllegalArgumentException before any book or chapter is read.
        require(resourceId.isNotBlank())
        // Books are fetched up front, while the three loaders are lambdas that run only if
        // resolveFootnoteDetails calls them, each with the chapter code it passes. loadVerses and
        // loadDescriptiveTitle each make their own getBibleChapterUsxContent call.
        resolveFootnoteDetails(
            resourceId = resourceId,
            chapterUsfm = chapterUsfm,
            verseId = verseId,
            marker = footnote.marker,
            noteContent = footnote.noteContent,
            books = getBooks(resourceId),
            referenceContent = footnote.referenceContent,
            style = footnote.style,
            caller = footnote.caller,
            category = footnote.category,
            loadVerses = { getBibleChapterUsxContent(resourceId, it).verses },
            loadDescriptiveTitle = { getBibleChapterUsxContent(resourceId, it).descriptiveTitle },
            loadChapterVerses = { getChapterVerses(resourceId, it) }
        )
    }

    /**
     * Callers that pass only the resource and chapter get an empty scope and arabicOffsets set to
     * false.
     */
    suspend fun getBibleChapterUsxContent(
        resourceId: String,
        chapterUsfm: String,
        scope: String = "",
        arabicOffsets: Boolean = false
    ): UsxChapter
}
