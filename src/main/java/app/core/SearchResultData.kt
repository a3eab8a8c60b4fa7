/*
 * Holds one Bible search's results for a list screen: a verse list filled from paged repository
 * searches and padded with placeholder entries up to a displayed total. updateSearchData loads the
 * first page and pads the list, then getMoreData replaces placeholders in order as rows are
 * requested. List positions are 1-based because row 0 is a header, and rows after the accurate
 * count shift once more for a load-more marker. A second group of members serves the search screen
 * with separate exact and fuzzy counts and a single load of up to 500 hits.
 */
package app.core

import com.beltelix.app.wedevotebible.model.BibleSearchIdRange
import com.beltelix.app.wedevotebible.model.BibleSearchOrder
import com.beltelix.app.wedevotebible.model.BibleSearchRequest
import com.beltelix.app.wedevotebible.model.BibleSearchType
import com.beltelix.app.wedevotebible.model.BibleVerseEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.Serializable

class SearchResultData : Serializable {
    /** 非精确分页已加载数量（当前显示的真实搜索结果数量） */
    private var loadedCount = 0
    /** 是否已经到底了，不用再分页搜索了 */
    private var reachedEnd = false
    /** 展示出去的数量是否是估算的，在非精确查询中会放多余数量用来创建加载更多条目 */
    private var isEstimated = false
    private var searchType: BibleSearchType? = null
    /**
     * Number of real results; changed only by setAccurateCount, which also clears isEstimated, and
     * by reset.
     */
    private var accurateCount = 0
    /**
     * Extra rows counted only while isEstimated is set; e.g. accurate 40 and pending 5 with the
     * estimate on give a total of 45.
     */
    private var pendingCount = 0
    /**
     * The first loadedCount entries are real verses, and any entries after them are empty
     * BibleVerseEntity() placeholders waiting for getMoreData.
     */
    private val verses = arrayListOf<BibleVerseEntity>()
    private var scopeName = ""
    private var scopeString = ""
    private var resourceId = ""
    /**
     * Taken by updateSearchData, clearLoadedResults, getMoreData and resetAfterSearchFailure; the
     * plain setters and readers run without it.
     */
    private val mutex = Mutex()

    init {
        reset()
    }

    companion object

    fun setPendingCount(count: Int) {
        pendingCount = count
    }

    fun setReachedEnd(isReachedEnd: Boolean) {
        reachedEnd = isReachedEnd
    }

    fun setScopeName(name: String) {
        scopeName = name
    }

    suspend fun updateSearchData(
        type: BibleSearchType,
        scopeString: String,
        resourceId: String,
        clearExistingResults: Boolean
    ) = mutex.withLock {
        this.scopeString = scopeString
        searchType = type
        this.resourceId = resourceId
        // Always starts at offset 0 with the default page size of 20 and asks for the total.
        val searchResult = searchPage(type, 0)
        loadedCount = searchResult.matchVerses.size
        if (clearExistingResults) {
            verses.clear()
        }
        verses.addAll(searchResult.matchVerses)
        // The target comes from the counts already set, not from this page's total; e.g. accurate
        // 50 after a clear with 20 loaded appends 30 placeholders.
        val targetCount = getTotalCount()
        // Pad with placeholder entries up to the displayed total
        while (verses.size < targetCount) {
            verses.add(BibleVerseEntity())
        }
        searchResult
    }

    fun markEstimated() {
        isEstimated = true
    }

    suspend fun clearLoadedResults() = mutex.withLock {
        loadedCount = 0
        verses.clear()
    }

    /**
     * Writes over placeholders in order from loadedCount; return@forEach only moves to the next
     * element, so verses past the list's end are dropped.
     */
    fun fillLoadedVerses(verses: List<BibleVerseEntity>) {
        verses.forEach { verse ->
            if(loadedCount < this.verses.size) {
                this.verses[loadedCount] = verse
                loadedCount++
            } else {
                return@forEach
            }
        }
    }

    fun getAccurateCount(): Int {
        return accurateCount
    }

    fun getTotalCount(): Int {
        return if (!isEstimated) accurateCount else accurateCount + pendingCount
    }

    fun getPendingCount(): Int {
        return pendingCount
    }

    suspend fun getMoreData(position: Int) = mutex.withLock {
        // A row that maps past the list returns at once without searching.
        val loadedPosition = positionToIndex(position)
        if (loadedPosition >= verses.size) {
            return@withLock
        }
        // Keep loading pages until the requested index is filled or a page comes back empty
        while (loadedCount <= loadedPosition) {
            // When loadedCount has reached accurateCount, the offset is counted from past it; e.g.
            // accurate 30 and loaded 35 give offset 5.
            val offset = if (loadedCount >= accurateCount) loadedCount - accurateCount else loadedCount
            val searchResult = searchPage(searchType, offset, all = false)
            // An empty page is the only way out of the loop when the index is never reached.
            if (searchResult.matchVerses.isEmpty()) {
                break
            }
            fillLoadedVerses(searchResult.matchVerses)
        }
    }

    fun isReachedEnd(): Boolean {
        return reachedEnd
    }

    /**
     * Row 0 is the header, so rows 1..accurateCount map to position-1 and later rows skip the
     * marker row too; with accurate 10, row 10 maps to 9 and row 12 maps to 10.
     */
    fun positionToIndex(position: Int): Int {
        return if (position <= accurateCount) {
            position - 1
        } else {
            position - 2
        }
    }

    fun getVerses(): ArrayList<BibleVerseEntity> {
        return verses
    }

    fun getScopeName(): String {
        return scopeName
    }

    fun getVerseAt(position: Int): BibleVerseEntity? {
        return if (position > 0) verses.getOrNull(positionToIndex(position)) else null
    }

    /**
     * loadedCount, reachedEnd and the keyword and scope fields are left as they are.
     */
    fun reset() {
        accurateCount = 0
        pendingCount = 0
        isEstimated = false
        verses.clear()
    }

    fun isEstimated(): Boolean {
        return isEstimated
    }

    /**
     * The marker row is the one right after the last accurate row, which matches the extra shift
     * in positionToIndex.
     */
    fun isPendingLoadMarker(position: Int): Boolean {
        return isEstimated && position == accurateCount + 1
    }

    fun hasMorePages(): Boolean {
        // True only while the count is exact and below 100 and pendingCount exceeds it.
        return accurateCount < 100 && !isEstimated && pendingCount > accurateCount
    }

    fun setAccurateCount(count: Int) {
        accurateCount = count
        isEstimated = false
    }

    suspend fun resetAfterSearchFailure() = mutex.withLock {
        reset()
        loadedCount = 0
    }

    private fun getIdRanges(resourceId: String, scope: String): List<BibleSearchIdRange> {
        return ServiceLocator.bibleRepository().getSearchIdRanges(resourceId, scope)
    }

    suspend fun searchCount(type: BibleSearchType, scopeString: String, resourceId: String): Int {
        this.scopeString = scopeString
        this.resourceId = resourceId
        // A page size of 1 with the total requested reduces this to a count, and the call also
        // sets the scope and resource used by later searches.
        return searchPage(type, 0, 1).total
    }

    suspend fun searchPage(type: BibleSearchType?, position: Int, size: Int = 20, all: Boolean = true): SearchPageResult {
        // Reads keyword, resourceId and scopeString when it runs, so these must be set before the
        // call; a null type falls back to Fuzzy, and hits are ordered by book.
        return withContext(Dispatchers.IO) {
            val bible = ServiceLocator.bibleRepository()
            val request = BibleSearchRequest(
                resourceId = resourceId,
                keywords = keyword,
                ranges = getIdRanges(resourceId, scopeString),
                type = type ?: BibleSearchType.Fuzzy,
                order = BibleSearchOrder.Book,
                offset = position,
                limit = size,
                includeTotal = all
            )
            val page = bible.search(request)
            SearchPageResult(
                total = page.total.toInt(),
                highlightWords = page.highlightWords,
                matchVerses = page.verses
            )
        }
    }

    // The search screen's view of the results: the keyword searched, exact hits first, then fuzzy ones.
    var keyword = ""
    var pendingKeyword = ""
    var exactCount = 0
    var fuzzyCount = 0
    var isFuzzy = false
    var isFuzzyLoaded = false

    fun updateKeyword(value: String) { keyword = value; pendingKeyword = value }
    fun getSearchText(): String = keyword
    fun isEmpty() = verses.isEmpty()
    fun count() = if (isFuzzy) fuzzyCount else exactCount
    fun isFiltered() = scopeString.isNotBlank()
    fun filteredCount() = getTotalCount()
    fun totalCount() = getTotalCount()
    fun hasExactTitle() = false
    fun hasFuzzyTitle() = fuzzyCount > 0 && exactCount > 0
    fun isExactTitle(position: Int) = false
    /** Row [position] of the list (0 is its header; the fuzzy title follows the exact hits). */
    fun getVerse(position: Int): BibleVerseEntity? =
        verses.getOrNull(if (hasFuzzyTitle() && position > exactCount + 1) position - 2 else position - 1)
    fun clear() = reset()
    /**
     * Unlike clear, this also zeroes both counts and the fuzzy-loaded flag.
     */
    fun clearResults() { reset(); exactCount = 0; fuzzyCount = 0; isFuzzyLoaded = false }
    suspend fun awaitReady() = Unit

    suspend fun countResults(type: BibleSearchType, scope: String, resourceId: String): Int {
        this.scopeString = scope
        this.resourceId = resourceId
        return searchPage(type, 0, 1).total
    }

    /** Loads every hit of [type] (up to 500) into the list; [keyword] is the scope the screen filters by (its currentKeyword). */
    suspend fun search(type: BibleSearchType, keyword: String, resourceId: String, showAll: Boolean): SearchPageResult {
        this.scopeString = keyword
        this.resourceId = resourceId
        // One page of up to 500 with the total replaces the list outright, so no placeholders are
        // added.
        val page = searchPage(type, 0, 500, true)
        verses.clear(); verses.addAll(page.matchVerses)
        // Only an exact search records the total; any other type just marks fuzzy as loaded and
        // leaves fuzzyCount unchanged.
        if (type == BibleSearchType.Exact) exactCount = page.total else isFuzzyLoaded = true
        // accurateCount becomes the number of verses actually returned, which can be below
        // page.total.
        setAccurateCount(verses.size)
        return page
    }

    /**
     * loadMore and loadPage both delegate to getMoreData with the same 1-based row.
     */
    suspend fun loadMore(position: Int) = getMoreData(position)
    suspend fun loadPage(position: Int) = getMoreData(position)
}
