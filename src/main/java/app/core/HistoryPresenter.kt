// The history screen's list: the places jumped to or read (newest first); a tap goes back there (result 54 to the reader).
package app.core

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import com.beltelix.app.wedevotebible.model.HistoryWay
import com.ralterix.bible.R

class HistoryPresenter(private val activity: Activity, rootView: View) {
    private val listView: ListView = rootView.findViewById(R.id.history_ListView)
    private val emptyView: View = rootView.findViewById(R.id.history_empty_TextView)
    private val adapter = ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1)
    private var places: List<Pair<String, Int>> = emptyList()

    init {
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ ->
            val (usfm, verse) = places[position]
            activity.setResult(54, Intent().putExtra("ChapterUsfm", usfm).putExtra("bibleVerse", verse)
                .putExtra("BibleVersion", version(usfm)))
            activity.finish()
        }
        setWay(HistoryWay.Jump)
    }

    fun setWay(way: HistoryWay) {
        places = ServiceLocator.getHistoryManager().getHistory(way)
        adapter.clear()
        adapter.addAll(places.map { (usfm, verse) -> "${title(usfm)}:$verse" })
        emptyView.visibility = if (places.isEmpty()) View.VISIBLE else View.GONE
    }

    fun hasHistory() = places.isNotEmpty()

    /** The chapter's title in the active version, or where that version lacks the book, its name in a version on the device that holds it. */
    private fun title(usfm: String): String = ServiceLocator.bookRepository.let { bible ->
        bible.getChapterTextFallback(usfm, true).ifEmpty {
            usfm.substringBefore('.').let { book -> bible.getBookName(bible.getResourceIdHoldingBook(book), book) }.takeIf { it.isNotEmpty() }
                ?.let { "$it ${usfm.substringAfter('.')}" } ?: usfm
        }
    }

    /** The active version, or where it lacks the chapter, a version on the device that holds its book. */
    private fun version(usfm: String): String = ServiceLocator.bookRepository.let { bible ->
        bible.activeResource().resourceId.takeIf { bible.getChapterTextFallback(usfm, true).isNotEmpty() }
            ?: bible.getResourceIdHoldingBook(usfm.substringBefore('.')).ifEmpty { null }
            ?: bible.activeResource().resourceId
    }
}
