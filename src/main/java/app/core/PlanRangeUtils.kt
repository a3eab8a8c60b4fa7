package app.core

import android.app.Activity
import com.beltelix.app.wedevotebible.model.BibleBookEntity
import java.util.Locale

/** The custom plan editor's helpers: leaving an edited plan asks first; day options, chapter spans and verse ranges of a rule. */
object PlanRangeUtils {
    @JvmStatic
    fun showExitConfirm(activity: Activity) {
        val builder = ActionDialogBuilder(Strings.systemInformationTitle, Strings.messageConfirmDiscardEditedContent)
        builder.setPositiveListener { activity.finish() }
        ActionDialog(activity, builder).show()
    }

    /** "Day 1" .. "Day [dayCount]" for the day picker. */
    @JvmStatic
    fun getDayOptions(dayCount: Int): ArrayList<String> =
        ArrayList((1..dayCount).map { String.format(Locale.US, LocalizedStrings.planStartedDays, it) })

    /** The chapters from [startChapterUsfm] to [endChapterUsfm] in the books' order; empty when either is unknown or the end comes first. */
    @JvmStatic
    fun getChaptersBetween(books: List<BibleBookEntity>, startChapterUsfm: String, endChapterUsfm: String): List<String> {
        val all = books.flatMap { book -> book.chapters.orEmpty().map { it.usfm } }
        val start = all.indexOf(startChapterUsfm)
        val end = all.indexOf(endChapterUsfm)
        return if (start < 0 || end < start) emptyList() else all.subList(start, end + 1)
    }

    /** Verses from [startVerse] of the first chapter to [endVerse] of the last, [verses] holding each chapter's count. */
    @JvmStatic
    fun countVersesInRange(verses: List<Int>, startVerse: Int, endVerse: Int): Int = when (verses.size) {
        0 -> 0
        1 -> endVerse - startVerse + 1
        else -> verses[0] - startVerse + 1 + verses.subList(1, verses.size - 1).sum() + endVerse
    }

    /** A one-day rule over a verse range across [chapters] ([verseTotal]: the first one's verses): "day$FIRST:startVerse~LAST:endVerse". */
    @JvmStatic
    fun formatRange(startDay: Int, chapters: List<String>, startVerse: Int, verseTotal: Int, endVerse: Int): String =
        "$startDay\$${chapters.first()}:$startVerse~${chapters.last()}:$endVerse"
}
