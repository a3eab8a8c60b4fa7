// The annotation catalogue's two lists (AnnotationCatalogActivity): the book's table of contents and the chapters of
// the Bible book it comments on. A tap hands the choice back to the reader with result 129 ("link" or "ChapterUsfm").
package app.core

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.beltelix.app.wedevotebible.model.EbookTocItemEntity
import com.ralterix.bible.R

/** The book's table of contents as the SDK's EPUB reader reads it; [initPath] (the page read) is the selected row. */
class CatalogAdapter(
    private val activity: Activity,
    resourceId: String?,
    listView: ListView,
    private val initPath: String?,
) : BaseAdapter() {
    private val items: List<EbookTocItemEntity> = resourceId.orEmpty().let { id ->
        val reader = SDKSingleton.sdk.epubReader
        if (id.isNotEmpty() && reader.openBook(id) == 0) reader.getToc(id) else emptyList()
    }

    init {
        listView.setOnItemClickListener { _, _, position, _ ->
            if (listView.adapter !== this) return@setOnItemClickListener
            val item = items[position]
            activity.setResult(129, Intent().putExtra("link", if (item.tag.isEmpty()) item.path else item.path + "#" + item.tag))
            activity.finish()
        }
    }

    /** The book gives no contents of its own (not opened, or no entries): only its Bible verses lead in. */
    fun isCatalogEmpty() = items.isEmpty()

    private val selected = items.indexOfFirst { !initPath.isNullOrEmpty() && initPath.endsWith(it.path) }

    fun selectedPosition() = selected

    override fun getCount() = items.size
    override fun getItem(position: Int) = items[position]
    override fun getItemId(position: Int) = position.toLong()
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: activity.layoutInflater.inflate(R.layout.item_annotation_catalog, parent, false)
        val item = items[position]
        view.findViewById<TextView>(R.id.annotation_catalog_textView).apply {
            text = item.title
            setPadding(((16 + item.level * 16) * resources.displayMetrics.density).toInt(), paddingTop, paddingRight, paddingBottom)
            isSelected = position == selected
        }
        return view
    }
}

/** The chapters of [bookUsfm]; a tap hands the chapter back ("ChapterUsfm"). */
class BookAdapter(private val activity: Activity, bookUsfm: String?) : BaseAdapter() {
    private val chapters = if (bookUsfm.isNullOrEmpty()) emptyList() else ServiceLocator.cache.chapters(bookUsfm)

    override fun getCount() = chapters.size
    override fun getItem(position: Int) = chapters[position]
    override fun getItemId(position: Int) = position.toLong()
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: activity.layoutInflater.inflate(R.layout.item_annotation_catalog, parent, false)
        val chapter = chapters[position]
        view.findViewById<TextView>(R.id.annotation_catalog_textView).text = chapter.human.ifEmpty { chapter.usfm }
        view.setOnClickListener {
            activity.setResult(129, Intent().putExtra("ChapterUsfm", chapter.usfm))
            activity.finish()
        }
        return view
    }
}
