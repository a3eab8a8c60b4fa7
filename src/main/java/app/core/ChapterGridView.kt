// The catalog screen's name for ChapterGrid and the calls it makes on it.
package app.core

import android.view.View
import com.beltelix.app.wedevotebible.model.BibleChapterEntity

typealias ChapterGridView = ChapterGrid

fun ChapterGrid.setBookUsfm(usfm: String) = setBook(usfm)
fun ChapterGrid.setLanguage(code: String?) { language = code }
fun ChapterGrid.setChapterUsfm(usfm: String?) { selectedChapterUsfm = usfm }
fun ChapterGrid.getChapterUsfm(): String? = selectedChapterUsfm
fun ChapterGrid.getContentView(): View = view
fun ChapterGrid.showChapters(bookUsfm: String, language: String?) = loadChapters(bookUsfm, language)
/** Before the verse step opens: a chapter is selected (the first one when none was). */
fun ChapterGrid.prepareVerses() = selectDefaultChapter()
val VerseRef.BookChapter.bookUSFM: String get() = book
