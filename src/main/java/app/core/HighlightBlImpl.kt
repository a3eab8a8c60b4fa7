/*
 * Manages verse highlights in the current user's database, covering adding, clearing, deleting,
 * paged listing, grouping by book or month, searching and counting. The add and clear paths first
 * build the stored scripture text from BibleRepository verses. Add, clear and delete then call
 * syncTrigger with UserRecordType.Highlight. Read paths map each UserRecord to a HighlightEntity
 * through toHighlightEntity, which looks up book titles and resource abbreviations. The DAO is
 * fetched from DBCache on every use, so each call works on whichever user database is current at
 * that moment.
 */
package app.core

import com.beltelix.app.wedevotebible.model.BibleVerseEntity
import com.beltelix.app.wedevotebible.model.BookGroupEntity
import com.beltelix.app.wedevotebible.model.HighlightEntity
import com.beltelix.app.wedevotebible.model.MonthGroupEntity
import com.beltelix.app.wedevotebible.model.UserRecordsOrder

internal class HighlightBlImpl(
	private val sdkConfig: SdkConfig,
	private val dbCache: DBCache,
	private val bibleBl: BibleRepository,
	private val syncTrigger: SyncTrigger,
) : HighlightBl {

	override suspend fun addHighlight(resourceId: String, chapterUsfm: String, verseIds: List<Int>) {
		val mainContent = scriptureText(resourceId, chapterUsfm, verseIds)
		getDao().saveHighlight(verseIds, chapterUsfm, mainContent, "", resourceId)
		syncTrigger.trigger(UserRecordType.Highlight)
	}

	override suspend fun addHighlight(chapterUsfm: String, verseIds: List<Int>) {
		// The default language value is passed as the resource id.
		addHighlight(bibleBl.getDefaultLanguage(), chapterUsfm, verseIds)
		syncTrigger.trigger(UserRecordType.Highlight)
	}

	/**
	 * The database is not cached here, and each call asks DBCache again.
	 */
	fun getDao() = dbCache.getCurrentUserDatabase()

	override fun getBookGroups(): List<BookGroupEntity> {
		val language = bibleBl.getDefaultLanguage()
		val bookGroupList: MutableList<BookGroupEntity> = mutableListOf()
		// Books come in the order getBooks returns them. A book with 0 records is left out, and a
		// missing title becomes an empty string.
		bibleBl.getBooks(language).forEach {
			val countBookRecords = getDao().countBookRecords(it.usfm)
			val bookGroupEntity = if (countBookRecords > 0) {
				BookGroupEntity(
					it.usfm,
					bibleBl.getBookTitle(language, it.usfm) ?: "",
					countBookRecords,
				)
			} else {
				null
			}
			bookGroupEntity?.let { bookGroupList.add(it) }
		}

		return bookGroupList
	}

	override fun getRecentHighlights(order: UserRecordsOrder, offset: Int): List<HighlightEntity> {
		// A negative offset is clamped to 0; pages hold 50 records.
		return getDao().loadRecordsPaged(order, offset.coerceAtLeast(0), 50).map {
			toHighlightEntity(it)
		}
	}

	override fun getHighlightsByBook(order: UserRecordsOrder, bookUsfm: String, offset: Int): List<HighlightEntity> {
		// Returns one page of up to 50 records for the book, starting at offset.
		return getDao().loadRecordsByBook(order, bookUsfm, offset, 50).map {
			toHighlightEntity(it)
		}
	}

	override fun getMonthGroups(order: UserRecordsOrder): List<MonthGroupEntity> {
		return getDao().loadMonthGroupEntries(order)
	}

	override fun deleteHighlight(id: String) {
		getDao().removeHighlight(id)
		syncTrigger.trigger(UserRecordType.Highlight)
	}

	override fun getHighlightedVerseIds(chapterUsfm: String): List<Int> =
		getDao().loadVerseIdsByChapter(bibleBl.getDefaultLanguage(), chapterUsfm)

	/**
	 * Loads records since the given time in pages of 50, mapping each one through
	 * toHighlightEntity.
	 */
	override fun getPagedHighlights(
		order: UserRecordsOrder,
		time: Long,
		offset: Int,
	): List<HighlightEntity> =
		getDao().loadRecordsSince(order, time, offset, 50).map {
			toHighlightEntity(it)
		}

	override fun searchHighlights(keyword: String): List<HighlightEntity> =
		getDao().loadRecordsByKeyword(keyword).map {
			toHighlightEntity(it)
		}

	override fun getHighlightCount(): Int = getDao().countItems()

	override fun getHighlight(id: String): HighlightEntity {
		// If no record has this id, a default HighlightEntity is returned.
		return getDao().loadUserRecord(id)?.let {
			toHighlightEntity(it)
		} ?: HighlightEntity()
	}

	override suspend fun clearHighlight(chapterUsfm: String, verseIds: List<Int>) {
		clearHighlight(bibleBl.getDefaultLanguage(), chapterUsfm, verseIds)
		syncTrigger.trigger(UserRecordType.Highlight)
	}

	// Removes the given verses from every highlight of the chapter; highlights left without verses are deleted.
	override suspend fun clearHighlight(resourceId: String, chapterUsfm: String, verseIds: List<Int>) {
		val removeVerseSet = verseIds.toSet()
		// Each entry pairs a highlight id with its stored verse range, which
		// RecordMappers.verseIds expands into ids.
		getDao().loadVerseReferences(resourceId, chapterUsfm).forEach { (id, range) ->
			val ranges = RecordMappers.verseIds(range)
			val newVerseIds = ranges.filter {
				!removeVerseSet.contains(it)
			}
			// For example, a highlight over verses 3, 4, 5 with 4 cleared is rewritten as 3, 5
			// with fresh text. If 3, 4 and 5 are all cleared, it is deleted. A highlight with no
			// cleared verse is left untouched.
			if (newVerseIds.size != ranges.size) {
				if (newVerseIds.isEmpty()) {
					getDao().removeHighlight(id)
				} else {
					val newScriptureText = scriptureText(resourceId, chapterUsfm, newVerseIds)
					getDao().updateHighlightVerses(
						id,
						newScriptureText,
						newVerseIds,
					)
				}
			}
		}
		syncTrigger.trigger(UserRecordType.Highlight)
	}

	internal suspend fun scriptureText(
		resourceId: String,
		chapterUsfm: String,
		verseIds: List<Int>,
	): String {
		// A verse that getVerse cannot find adds empty content, yet its id is still passed to the
		// formatter.
		val verses = verseIds.map {
			val verse = bibleBl.getVerse(resourceId, chapterUsfm, it)
			BibleVerseEntity(chapterUsfm, it, verse?.content.orEmpty())
		}
		// The verses are formatted together with the resource's name.
		return ScriptureTextFormatter.format(verses, bibleBl.getResourceName(resourceId))
	}

	fun toHighlightEntity(record: UserRecord): HighlightEntity {
		// For "GEN.3" the book is "GEN" and the chapter is "3". A value with no dot gives an empty
		// chapter.
		val bookUsfm = (record.chapterUsfm ?: "").substringBefore('.')
		val chapterId = (record.chapterUsfm ?: "").substringAfter('.', "")
		// Semicolons become commas for display, so "1;2" shows as "GEN-title 3:1,2".
		val highlightVerseRange = record.scriptureIds.orEmpty().replace(';', ',')
		val resourceAbbr = bibleBl.getResource(
			record.resourceId.orEmpty(),
		)?.resourceAbbrName.orEmpty()
		return HighlightEntity(
			record.id,
			"${
				bibleBl.getBookTitle(
					record.resourceId.orEmpty(),
					bookUsfm,
				)
			} $chapterId:$highlightVerseRange",
			resourceAbbr,
			record.resourceId.orEmpty(),
			record.chapterUsfm.orEmpty(),
			RecordMappers.verseIds(record.scriptureIds).firstOrNull() ?: 0,
			record.scriptureIds.orEmpty(),
			content = record.scriptureText.orEmpty(),
			position = record.position.orEmpty(),
			updateTime = record.lastUpdateTime ?: 0L,
		)
	}

	companion object
}
