package app.core

import com.beltelix.app.wedevotebible.model.BibleVerseCompareEntity

/** The compare list's rows of a chapter (BibleCompareAdapter): the versions' verses, and the verses to keep ("" for all). */
interface CompareDataSource {
    fun getBibleVerseCompareEntities(chapterUsfm: String): ArrayList<BibleVerseCompareEntity>
    fun scope(chapterUsfm: String): String?
    fun loadMore(chapterUsfm: String)
}
