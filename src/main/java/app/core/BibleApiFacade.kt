/*
 * Wraps the Bible repository from the service locator in calls that accept nullable arguments, for
 * books, chapters, verses and resources. Each method looks up the repository again through
 * nativeApi() and turns a null argument into an empty string. A missing entity becomes a
 * default-constructed one, and a null title becomes an empty string. Calls without an explicit
 * resource or language use the repository's default language, but getChapterText and
 * getCurrentLanguageChapterTextFallback use LanguageUtils' current language. Link, USX, comparison
 * and verse lookups block the caller with runBlocking on the IO dispatcher, so they must not run
 * where blocking is not allowed.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.UserResourceConstants
import com.beltelix.app.wedevotebible.model.BibleBookEntity
import com.beltelix.app.wedevotebible.model.BibleChapterEntity
import com.beltelix.app.wedevotebible.model.BibleVerseCompareEntity
import com.beltelix.app.wedevotebible.model.BibleVerseEntity
import com.beltelix.app.wedevotebible.model.ResourceEntity
import com.beltelix.app.wedevotebible.model.UsxChapter
import kotlinx.coroutines.runBlocking

class BibleApiFacade {

    /**
     * Uses LanguageUtils' current language, while getDefaultChapterText below asks the repository
     * for its default language; a null chapter id is sent as an empty string.
     */
    fun getChapterText(chapterId: String?, isOriginal: Boolean): String = nativeApi().getChapterReference(LanguageUtils.getCurrentLanguage(), chapterId ?: "", isOriginal)

    /**
     * Resolves a chapter title in the repository's default language; a null title from the
     * repository comes back as an empty string instead of null.
     */
    fun getChapterTextFallback(chapterId: String?, usingFallback: Boolean): String {
        val language = nativeApi().getDefaultLanguage()
        return nativeApi().getChapterTitle(language, chapterId ?: "", usingFallback).orEmpty()
    }

    fun getCurrentLanguageChapterTextFallback(chapterId: String?, usingFallback: Boolean): String {
        return nativeApi().getChapterTitle(LanguageUtils.getCurrentLanguage(), chapterId ?: "", usingFallback).orEmpty()
    }

    fun getResourcesFromType(type: String?): ArrayList<ResourceEntity> {
        val resources = nativeApi().getResourcesByType(type ?: "")
        return ListConverter.toArrayList(resources)
    }

    fun getResource(resourceId: String?): ResourceEntity {
        // A missing resource yields an empty ResourceEntity, so callers never receive null but
        // must recognise the blank entity themselves.
        return nativeApi().getResource(resourceId ?: "") ?: ResourceEntity()
    }

    fun getResourceLanguage(resourceId: String?): String {
        return nativeApi().getResourceName(resourceId ?: "")
    }

    fun hasText(chapter: String?): Boolean {
        val language = nativeApi().getDefaultLanguage()
        return nativeApi().hasChapter(language, chapter ?: "")
    }

    /**
     * Whether the version's language is written right to left; an empty or null id falls back to the
     * active resource.
     */
    fun isRtl(resourceId: String?): Boolean {
        // Without a resource id the active resource's language is checked directly
        val language = if (!resourceId.isNullOrEmpty()) getResourceLanguage(resourceId) else activeResource().language
        return LanguageUtils.isSupportedCode(language)
    }

    /**
     * runBlocking on the IO dispatcher holds the calling thread until the repository has resolved
     * the link's verses.
     */
    fun parseBookLink(bookId: String?, link: String?): ArrayList<BibleVerseEntity> = runBlocking(AppDispatchers.io) {
        ArrayList(nativeApi().resolveLinkVerses(bookId ?: "", link ?: ""))
    }

    fun parsedBookLink(bookId: String?, prev: String?, link: String?): String {
        return nativeApi().resolveReference(bookId ?: "", prev ?: "", link ?: "")
    }

    fun resourceStatus(resourceId: String?): Int {
        // Maps the download flag to a numeric status: 0 when the repository reports the resource
        // as downloaded, -1 otherwise.
        return if (nativeApi().isDownloaded(resourceId ?: "")) 0 else -1
    }

    fun getBook(bookId: String?): BibleBookEntity {
        val language = nativeApi().getDefaultLanguage()
        return nativeApi().getBook(language, bookId ?: "") ?: BibleBookEntity()
    }

    fun getBookForLanguage(bookId: String?, language: String?): BibleBookEntity {
        return nativeApi().getBookById(bookId ?: "", language ?: "") ?: BibleBookEntity()
    }

    fun getAllBooksTranslationDefault(): ArrayList<BibleBookEntity> {
        val language = nativeApi().getDefaultLanguage()
        return ArrayList(nativeApi().getBooks(language))
    }

    fun getAllBooks(): ArrayList<BibleBookEntity> {
        return getAllBooksTranslationDefault()
    }

    fun getBook(bookId: String?, resourceId: String?): BibleBookEntity {
        return nativeApi().getBook(resourceId ?: "", bookId ?: "") ?: BibleBookEntity()
    }

    fun getBooks(resourceId: String?): ArrayList<BibleBookEntity> {
        return ArrayList(nativeApi().getBooks(resourceId ?: ""))
    }

    fun getBookName(resourceId: String?, bookId: String?): String {
        return nativeApi().getBookTitle(resourceId ?: "", bookId ?: "").orEmpty()
    }

    /** A version on the device that holds the book; empty when none does. */
    fun getResourceIdHoldingBook(bookId: String?): String =
        getAllResources().map { it.resourceId }.firstOrNull { getBookName(it, bookId).isNotEmpty() }.orEmpty()

    /**
     * The repository's chapter count for the default language.
     */
    fun getChapterCount(isOriginal: Boolean): Int {
        // The default language value is passed as the resource id argument of getChapterCount.
        val resourceId = nativeApi().getDefaultLanguage()
        return nativeApi().getChapterCount(resourceId, isOriginal)
    }

    fun getChapter(chapterId: String?, language: String?): BibleChapterEntity {
        return nativeApi().findChapter(chapterId ?: "", language ?: "") ?: BibleChapterEntity()
    }

    fun getChapter(chapterId: String?): BibleChapterEntity {
        val language = nativeApi().getDefaultLanguage()
        return nativeApi().getChapter(language, chapterId ?: "") ?: BibleChapterEntity()
    }

    /**
     * Unlike the other lookups, its arguments are non-null and are passed through unchanged.
     */
    fun getChapterUsxContent(resourceId: String, chapterId: String, usxType: String): UsxChapter = runBlocking(AppDispatchers.io) {
        nativeApi().getBibleChapterUsxContent(resourceId, chapterId, usxType)
    }

    fun getChapters(bookId: String?, language: String?): ArrayList<BibleChapterEntity> {
        return ArrayList(nativeApi().getBookChapters(bookId ?: "", language ?: ""))
    }

    fun getChapters(bookId: String?): ArrayList<BibleChapterEntity> {
        val language = nativeApi().getDefaultLanguage()
        return ArrayList(nativeApi().getChapters(language, bookId ?: ""))
    }

    fun getAllResources(): ArrayList<ResourceEntity> {
        val resources = nativeApi().getAllResources()
        return ListConverter.toArrayList(resources)
    }

    fun getResources(language: String?): ArrayList<ResourceEntity> {
        val resources = nativeApi().getResourcesByLanguage(language ?: "")
        return ListConverter.toArrayList(resources)
    }

    /** The versions on this device, then the Bibles of the user's resource catalogue (the resource sync fills it) not on it. */
    fun getResources(): ArrayList<ResourceEntity> {
        val local = getAllResources()
        // Reads the ids filed under the Bible category, then loads the entities for those ids
        // through userResourceBl.
        val catalogue = ServiceLocator.userResourceBl().let { it.getResourceEntities(it.getResourceIdsByCategory(UserResourceConstants.RESOURCE_CATEGORY_KEY_BIBLE)) }
        // Merges on resourceId: local versions A and B plus catalogue entries B and C give A, B,
        // C, with the local B kept and the catalogue B dropped; duplicates within the catalogue
        // itself are not removed.
        return ArrayList(local + catalogue.filter { version -> local.none { it.resourceId == version.resourceId } })
    }

    fun getVerseCompareTextContents(
        resourceIds: ArrayList<String>,
        usfmVerseId: String?
    ): ArrayList<BibleVerseCompareEntity> = runBlocking(AppDispatchers.io) {
        ArrayList(nativeApi().getVerseComparison(resourceIds, usfmVerseId ?: ""))
    }

    fun getVerses(usfmChapterId: String?): ArrayList<BibleVerseEntity> = runBlocking(AppDispatchers.io) {
        val language = nativeApi().getDefaultLanguage()
        ArrayList(nativeApi().getChapterVerses(language, usfmChapterId ?: ""))
    }

    /**
     * Fetched from ServiceLocator on every call instead of being cached, so each method uses
     * whatever repository the locator returns at that moment.
     */
    fun nativeApi(): BibleRepository {
        return ServiceLocator.bibleRepository()
    }

    fun getPositionText(position: Int, usingFallbackResource: Boolean): String {
        // Here too the default language serves as the resource id for the position lookup, and a
        // null text becomes empty.
        val resourceId = nativeApi().getDefaultLanguage()
        return nativeApi().getPositionText(resourceId, position, usingFallbackResource).orEmpty()
    }

    /**
     * Falls back to an empty ResourceEntity when the repository has no current resource; isRtl
     * reads its language in that case.
     */
    fun activeResource(): ResourceEntity {
        return nativeApi().getCurrentResource() ?: ResourceEntity()
    }

    fun getCurrentResource(): ResourceEntity {
        return activeResource()
    }

    fun getDefaultChapterText(chapterId: String?, isOriginal: Boolean): String {
        val language = nativeApi().getDefaultLanguage()
        return nativeApi().getChapterReference(language, chapterId ?: "", isOriginal)
    }

    companion object
}
