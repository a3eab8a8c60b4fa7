package app.core

import com.beltelix.app.wedevotebible.model.BibleVerseCompareEntity

/** Several versions read side by side (the versions picked for comparing), chapter after chapter of the version read. */
class CompareData : ChapterDataSource(), CompareDataSource {
    override val isMultiVersion get() = true
    val versions: List<String> get() = ActivityUtils.getVersionList().filterNotNull()

    /** Verse after verse, each in the versions in their order; the verse's number on its first row. */
    override fun getBibleVerseCompareEntities(chapterUsfm: String): ArrayList<BibleVerseCompareEntity> {
        val rows = ServiceLocator.bookRepository.getVerseCompareTextContents(ArrayList(versions), chapterUsfm).sortedBy { it.verseEntity.verseId }
        return ArrayList(rows.mapIndexed { i, row -> row.copy(showVerseNumber = i == 0 || rows[i - 1].verseEntity.verseId != row.verseEntity.verseId) })
    }

    /** Whole chapters are compared. */
    override fun scope(chapterUsfm: String) = ""

    override fun loadMore(chapterUsfm: String) {}
}
