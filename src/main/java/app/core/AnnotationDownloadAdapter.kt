// The annotations of one series (or, for category -255, the user's own resources) with downloading them all.
package app.core

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.ResourceDownloadPriority

class AnnotationDownloadAdapter(activity: Activity, categoryId: Long) : BibleVersionListAdapter(activity) {
    override val downloadPriority: ResourceDownloadPriority? get() = ResourceDownloadPriority.Medium
    var listener: DownloadCallback? = null
        set(value) { field = value; setDownloadCallback(value) }

    init {
        val bl = ServiceLocator.userResourceBl()
        if (categoryId == -255L) bl.getDownloadedResources().forEach { insertResource(it) }
        else {
            var offset = 0
            while (true) {
                val page = bl.getSeriesResources(categoryId, offset)
                if (page.isEmpty()) break
                page.forEach { insertResource(it) }
                offset += page.size
            }
        }
    }

    /** Filled in init, once the category is known. */
    override fun loadItems() {}

    override fun setItemStatus(positionInList: Int, status: Int) {
        if (positionInList < 0) return
        items[positionInList].setStatus(status)
        notifyDataSetChanged()
    }

    private fun resourceItems() = items.filter { it.isResourceItem && it.fileId.isNotEmpty() }

    fun isAllDownloaded(): Boolean = resourceItems().all { it.status == 3 }

    fun isIdle(): Boolean = resourceItems().none { it.status == 1 }

    fun downloadAll() {
        val fileIds = resourceItems().filter { it.status != 3 && it.status != 1 }.map { it.fileId }
        if (fileIds.isNotEmpty()) downloadManager.startDownloads(fileIds, "annotation")
    }

    fun cancelAll() {
        for (item in resourceItems()) if (item.status == 1) {
            DownloadRepository.pauseDownload(item.fileId)
            item.setStatus(2)
        }
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        if (items[position].isTitle) return createTitleView(position, parent)
        val view = createVersionView(position, false)
        view.findViewById<TextView>(R.id.bible_version_item_TextView).text = items[position].title
        view.setOnClickListener { performAction(position) }
        return view
    }
}
