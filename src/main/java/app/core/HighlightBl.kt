package app.core

import com.beltelix.app.wedevotebible.model.BookGroupEntity
import com.beltelix.app.wedevotebible.model.HighlightEntity
import com.beltelix.app.wedevotebible.model.MonthGroupEntity
import com.beltelix.app.wedevotebible.model.UserRecordsOrder

/** The user's highlights (HighlightBlImpl over the user records). */
interface HighlightBl {
    suspend fun addHighlight(resourceId: String, chapterUsfm: String, verseIds: List<Int>)
    suspend fun addHighlight(chapterUsfm: String, verseIds: List<Int>)
    fun getBookGroups(): List<BookGroupEntity>
    fun getRecentHighlights(order: UserRecordsOrder, offset: Int): List<HighlightEntity>
    fun getHighlightsByBook(order: UserRecordsOrder, bookUsfm: String, offset: Int): List<HighlightEntity>
    fun getMonthGroups(order: UserRecordsOrder): List<MonthGroupEntity>
    fun deleteHighlight(id: String)
    fun getHighlightedVerseIds(chapterUsfm: String): List<Int>
    fun getPagedHighlights(order: UserRecordsOrder, time: Long, offset: Int): List<HighlightEntity>
    fun searchHighlights(keyword: String): List<HighlightEntity>
    fun getHighlightCount(): Int
    fun getHighlight(id: String): HighlightEntity
    suspend fun clearHighlight(chapterUsfm: String, verseIds: List<Int>)
    suspend fun clearHighlight(resourceId: String, chapterUsfm: String, verseIds: List<Int>)
}
