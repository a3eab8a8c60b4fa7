package app.core

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.beltelix.app.wedevotebible.devotion.KmmDownloadHelper
import com.ralterix.bible.R
import java.util.concurrent.atomic.AtomicInteger

/** What the download lists tell their screens (DownloadTaskListener's other name). */
typealias DownloadSelectListener = DownloadTaskListener

/** The download manager's finished list: position 0 the resources and devotional channels, 1 the Bible versions; checked rows are deleted. */
class DownloadAdapter(private val activity: Activity) : BaseAdapter() {
    /** categoryId is the resource type ("" for a devotional channel), typeId the series (the channel's id). */
    class Row(val name: String, val size: Long, val categoryId: String, val typeId: String, val hasDetail: Boolean)

    private var rows = ArrayList<Row>()
    private val checked = HashSet<Int>()
    private var listener: DownloadTaskListener? = null
    private var selectedPosition = 0
    private var editMode = false
    @Volatile private var cancelled = false

    init { load() }

    fun setListener(listener: DownloadTaskListener) { this.listener = listener }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        load()
    }

    private fun load() {
        val list = ArrayList<Row>()
        for (category in DownloadRepository.downloadedCategories) {
            if ((category.resourceTypeId == "bible") != (selectedPosition == 1)) continue
            for (series in category.seriesList) list.add(Row(series.seriesName, series.totalSize, category.resourceTypeId, series.seriesId, series.hasAlbum))
        }
        if (selectedPosition == 0) for (channel in ServiceLocator.downloadInfoDao().getDownloadedChannels())
            list.add(Row(channel.channelName, channel.downloadSize, "", channel.channelId.toString(), true))
        rows = list
        checked.clear()
        listener?.onLoaded()
    }

    override fun notifyDataSetChanged() {
        if (!editMode) load()
        super.notifyDataSetChanged()
    }

    override fun getCount(): Int = rows.size
    override fun getItem(position: Int): Any = rows[position]
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: activity.layoutInflater.inflate(R.layout.downloaded_list_item_layout, parent, false)
        val row = rows[position]
        view.findViewById<TextView>(R.id.downloaded_item_title_TextView).text = row.name
        view.findViewById<TextView>(R.id.downloaded_item_TextView_size).text = FileSizeFormatter.format(row.size)
        view.findViewById<ImageView>(R.id.downloaded_item_ImageView_arrow).visibility = if (row.hasDetail && !editMode) View.VISIBLE else View.GONE
        val check = view.findViewById<ImageView>(R.id.downloaded_item_check_ImageView)
        check.visibility = if (editMode) View.VISIBLE else View.GONE
        check.isSelected = position in checked
        view.setOnClickListener {
            if (editMode) listener?.onItemChecked(position, position !in checked)
            else if (row.hasDetail) listener?.onCategoryClick(row.categoryId, row.name, row.typeId)
            listener?.onItemClick(position)
        }
        return view
    }

    fun setEditMode(enabled: Boolean) {
        editMode = enabled
        checked.clear()
        notifyDataSetChanged()
    }

    fun setItemChecked(position: Int, isChecked: Boolean) {
        if (isChecked) checked.add(position) else checked.remove(position)
        super.notifyDataSetChanged()
        listener?.onSelectionChanged()
    }

    /** Rows are checked for deletion. */
    fun hasSelection(): Boolean = checked.isNotEmpty()

    /** A checked row is the Bible version being read, which may not be deleted. */
    fun isCurrentVersionChecked(): Boolean {
        val current = runCatching { ServiceLocator.bookRepository.getCurrentResource().resourceId }.getOrNull() ?: return false
        return checked.any { rows[it].categoryId == "bible" && rows[it].typeId == current }
    }

    fun isAllSelected(): Boolean = rows.isNotEmpty() && checked.size == rows.size

    fun selectAll() {
        checked.addAll(rows.indices)
        super.notifyDataSetChanged()
    }

    fun deselectAll() {
        checked.clear()
        super.notifyDataSetChanged()
    }

    fun cancelDelete() { cancelled = true }

    /** Deletes the checked rows' files and records (on the caller's thread), then runs [done] once all have finished. */
    fun deleteSelected(done: Runnable) {
        cancelled = false
        val picked = checked.map { rows[it] }
        val left = AtomicInteger(picked.size + 1)
        val finish = Runnable { if (left.decrementAndGet() == 0) done.run() }
        for (row in picked) {
            if (cancelled) { finish.run(); continue }
            if (row.categoryId.isEmpty()) {
                KmmDownloadHelper.instance.deleteChannel(row.typeId.toLong())
                finish.run()
            } else DownloadRepository.deleteDownloadedSeries(row.categoryId, row.typeId, finish)
        }
        finish.run()
    }

    /** After a delete: the list is read again without the removed rows. */
    fun finishDelete() {
        checked.clear()
        load()
        super.notifyDataSetChanged()
    }
}
