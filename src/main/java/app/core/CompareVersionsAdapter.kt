/*
 * Backs a RecyclerView list in which the user picks, orders and downloads versions to compare.
 * loadItems fills items with a title row, the saved selected versions, the other visible ones and,
 * when resources are left over, a second title with the rest, then sizes the parallel checked
 * array to match. DownloadManager callbacks update each row's status and progress, and a row that
 * reaches a selectable status is bubbled up into the first section. Drag moves are recorded by
 * onItemMove and applied by commitMove, and confirmSelection writes the checked ids to shared
 * preferences. items and checked are always swapped together so each checkbox state follows its
 * row.
 */
package app.core

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseViewHolder
import com.ralterix.lib.tools.singleton.SPSingleton
import com.beltelix.app.wedevotebible.model.ResourceDownloadPriority
import com.beltelix.app.wedevotebible.model.ResourceEntity
import com.beltelix.app.wedevotebible.tools.widget.CircleProgressBar

class CompareVersionsAdapter(private val activity: Activity) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Row list shown by the adapter; loadItems puts a title row at index 0, and resource rows may
     * be followed by a second title.
     */
    val items = ArrayList<ResourceListItem>()
    /**
     * Checkbox state per row, indexed like items; created in loadItems and swapped alongside items
     * in every reorder.
     */
    private lateinit var checked: BooleanArray
    lateinit var downloadManager: DownloadManager
    private val titleType = 0
    private val itemType = 1

    /**
     * Source and target of the pending drag recorded by onItemMove; -1 means none.
     */
    private var dragFrom = -1
    private var dragTo = -1

    init {
        loadItems()
        setupDownloadListener()
    }

    private fun setupDownloadListener() {
        downloadManager = DownloadManager(activity)
        downloadManager.setListener(object : DownloadManager.DownloadListener {
            override fun onProgress(fileId: String, progress: Int) {
                this@CompareVersionsAdapter.onDownloadProgress(fileId, progress)
            }

            override fun onStatusChanged(fileId: String, status: Int, isNewDownload: Boolean) {
                for (i in items.indices) {
                    if (items[i].fileId == fileId && items[i].isResourceItem) {
                        // A new download repositions the row through updateItemStatus; otherwise
                        // only the status field changes and no redraw is requested here.
                        if (isNewDownload) {
                            updateItemStatus(i, status)
                        } else {
                            items[i].status = status
                        }
                        break
                    }
                }
            }

            override fun onCompleted(fileId: String) {
                val pos = indexOfFile(fileId)
                if (pos < 0) return
                // Status 3 is one that updateItemStatus treats as selectable, so a finished row
                // moves up into the first section.
                updateItemStatus(pos, 3)
            }

            override fun onFailed(fileId: String, errorCode: Int) {
                val pos = indexOfFile(fileId)
                if (pos < 0) return
                updateItemStatus(pos, 4)
            }

            override fun onBatchFinished() {
                notifyDataSetChanged()
            }
        })
    }

    /**
     * Toggles a row's download: status 3 is left alone, an active download is cancelled and shown
     * with status 2, and anything else starts at Medium priority with the current status passed
     * along. For a resource typed "bible" the repository's releaseResource is called right after
     * starting.
     */
    private fun onItemClick(pos: Int) {
        if (pos < 0) return
        val status = items[pos].status
        if (status == 3) return
        val item = items[pos]
        if (DownloadStatusChecker.isActive(status)) {
            updateItemStatus(pos, 2)
            downloadManager.cancelDownloads(listOf(item.fileId))
            return
        }
        downloadManager.startDownload(item.fileId, ResourceDownloadPriority.Medium, status)
        if (item.resource.resourceTypeId == "bible") {
            val rep = ServiceLocator.bibleRepository()
            rep.releaseResource(item.resourceId)
        }
    }

    /**
     * Linear search over resource rows only, so a title row with a matching fileId is never
     * returned; -1 when absent.
     */
    private fun indexOfFile(fileId: String): Int {
        for (i in items.indices) {
            if (items[i].fileId == fileId && items[i].isResourceItem) {
                return i
            }
        }
        return -1
    }

    fun onDownloadProgress(fileId: String, progress: Int) {
        val pos = indexOfFile(fileId)
        if (pos < 0) return
        val item = items[pos]
        // The gate reads the entity's downloadStatus, not the row's status field, so progress is
        // dropped once the entity is no longer active.
        if (!DownloadStatusChecker.isActive(item.resource.downloadStatus)) return
        item.progress = progress
        notifyDataSetChanged()
    }

    /**
     * Out-of-range positions are ignored; when the new status makes the row selectable, the row is
     * bubbled upward until it passes a title, and a trailing title left with no rows under it is
     * removed.
     */
    fun updateItemStatus(pos: Int, status: Int) {
        if (pos < 0 || pos >= items.size) return
        items[pos].status = status
        // status 3 and 5 mark a version that can be selected
        if (status == 3 || status == 5 || DownloadStatusChecker.isInstalled(items[pos].resourceId)) {
            // Example: [T0, A, B, T1, C] with pos 4 swaps C above T1, giving [T0, A, B, C, T1];
            // the swap reports a title moved down, the loop stops, and T1 at the end is dropped.
            var last = pos
            while (!swapWithPrevious(last)) {
                last--
            }
            val endPos = items.size - 1
            if (items[endPos].isTitle) {
                items.removeAt(endPos)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Swaps row pos with the one above, together with their checked flags, and returns true when
     * the row pushed down is a title, which stops the caller's loop. Positions 0 and 1 are never
     * swapped, so a row with no other title above it stops at index 1.
     */
    private fun swapWithPrevious(pos: Int): Boolean {
        if (pos <= 1) return true
        val tmp = items[pos]
        items[pos] = items[pos - 1]
        items[pos - 1] = tmp
        val temp = checked[pos]
        checked[pos] = checked[pos - 1]
        checked[pos - 1] = temp
        return items[pos].isTitle
    }

    /**
     * Tapping the update label runs the same download toggle as a row action.
     */
    private fun onUpdateClick(pos: Int) {
        if (downloadManager != null) {
            onItemClick(pos)
        }
    }

    private fun onActionClick(pos: Int) {
        val item = items[pos]
        // The action runs only for resource rows outside position 1 that are not selectable.
        if (!item.isTitle && pos != 1 && !item.isSelectable && downloadManager != null) {
            onItemClick(pos)
        }
    }

    private fun onRowClick(p: Int, vw: ResourceListItem, box: CheckBox, view: View) {
        val actionType = items[p].status
        // performClick toggles the checkbox, so a row tap goes through onCheckChanged just like
        // tapping the box itself.
        if (actionType == 3 || actionType == 5 || DownloadStatusChecker.isInstalled(
                vw.resourceId
            )
        ) {
            box.performClick()
        }
    }

    private fun onCheckChanged(
        p: Int,
        box: CheckBox,
        view: TextView,
        btn: CompoundButton,
        isChecked: Boolean
    ) {
        checked[p] = isChecked
        // Unchecking the last checked row is refused: validateSelection finds no true flag, shows
        // a toast, and the box is set back. Setting box.isChecked inside its own listener fires
        // the listener again with true, which stores true and marks the text selected.
        if (!isChecked) {
            if (!validateSelection()) {
                box.isChecked = true
                checked[p] = true
            }
        }
        view.isSelected = isChecked
        view.invalidate()
    }

    /**
     * Only records the latest drag positions; nothing moves until commitMove.
     */
    fun onItemMove(from: Int, to: Int): Boolean {
        dragTo = to
        dragFrom = from
        return true
    }

    private fun swapItems(pos1: Int, pos2: Int) {
        val tmp = items[pos1]
        val temp = checked[pos1]
        items[pos1] = items[pos2]
        checked[pos1] = checked[pos2]
        items[pos2] = tmp
        checked[pos2] = temp
    }

    /**
     * Applies the recorded drag as a run of adjacent swaps, so the dragged row lands at dragTo and
     * the rows between shift by one. Example: from 4 to 2 swaps 4 with 3, then 3 with 2. Moves
     * touching a title or a non-selectable row are ignored.
     */
    fun commitMove() {
        if (dragFrom < 0 || dragTo < 0 || items[dragTo].isTitle || items[dragFrom].isTitle || !items[dragTo].isSelectable || !items[dragFrom].isSelectable) return
        if (dragFrom > dragTo) {
            for (j in dragFrom downTo dragTo + 1) {
                swapItems(j, j - 1)
            }
        } else {
            for (j in dragFrom until dragTo) {
                swapItems(j, j + 1)
            }
        }
        // Clearing the positions makes a second commitMove without a new drag do nothing.
        dragFrom = -1
        dragTo = -1
        notifyDataSetChanged()
    }

    private fun addResourceItem(r: ResourceEntity?) {
        val item = ResourceListItem(r)
        // A null entity still adds a row, with title and status left at ResourceListItem's
        // defaults.
        if (r != null) {
            item.title = r.resourceName
            item.status = r.downloadStatus
        }
        items.add(item)
    }

    private fun addTitleItem(title: String) {
        val item = ResourceListItem(null)
        item.title = title
        items.add(item)
    }

    private fun loadItems() {
        items.clear()
        val repository = ServiceLocator.bookRepository
        val resources = repository.getResources()
        val visibles = ToastUtils.getSelectedVersionIds()
        val added = HashSet<String>()
        var visibleCount = 0
        addTitleItem(LocalizedStrings.downloaded)
        // The inner loop does not consult added, so an id listed twice in the selection adds its
        // row twice and counts twice.
        for (id in visibles) {
            for (resource in resources) {
                if (resource.resourceId == id && DownloadStatusChecker.isVisible(resource.resourceId)) {
                    addResourceItem(resource)
                    added.add(resource.resourceId)
                    visibleCount++
                }
            }
        }
        for (resource in resources) {
            if (!added.contains(resource.resourceId) && DownloadStatusChecker.isVisible(
                    resource.resourceId
                )
            ) {
                addResourceItem(resource)
                added.add(resource.resourceId)
            }
        }
        // items.size - 1 is the number of resource rows added so far, the minus one being the
        // title; fewer than resources.size means some resource was not visible.
        if (items.size - 1 < resources.size) {
            addTitleItem(LocalizedStrings.label_text_undownload())
            for (resource in resources) {
                if (!added.contains(resource.resourceId)) {
                    addResourceItem(resource)
                    added.add(resource.resourceId)
                }
            }
        }
        // Only rows from the selection loop start checked; they sit at indices 1 through
        // visibleCount, right after the title.
        this.checked = BooleanArray(items.size)
        for (i in 0..<visibleCount) {
            checked[i + 1] = true
        }
    }

    private fun showProgressBar(progressBar: CircleProgressBar, item: ResourceListItem) {
        progressBar.visibility = View.VISIBLE
        val status = item.status
        // Rows in status 3 or 5 hide the bar; any other status shows it with the stored progress.
        if (status != 3 && status != 5) {
            progressBar.setDownloadState(status, item.progress)
            return
        }
        progressBar.visibility = View.GONE
    }

    /**
     * True when at least one row is checked; on false a toast is shown as well.
     */
    private fun validateSelection(): Boolean {
        var isSelectVersion = false
        for (check in this.checked) {
            if (check) {
                isSelectVersion = true
                break
            }
        }
        if (!isSelectVersion) {
            ToastUtils.show(Strings.oneVersionAtLeast, false)
        }
        return isSelectVersion
    }

    /**
     * Joins the resource ids of checked rows with "&&", so checked rows a and c give "a&&c",
     * skipping rows whose id is empty, then stores the result under selectVersionV4 and sets the
     * activity result to 80.
     */
    fun confirmSelection() {
        val strVersion = StringBuilder()
        val domainId = SPSingleton.getDefault().getInt("compareModeAudio", -1)
        // whether a selected version still has the audio series stored for compare mode
        var isAudioFound = domainId < 0
        var isFirst = true
        for (i in items.indices) {
            if (checked[i] && items[i].resourceId.isNotEmpty()) {
                if (isFirst) {
                    isFirst = false
                } else {
                    strVersion.append("&&")
                }
                strVersion.append(items[i].resourceId)
                // The saved audio series id is kept only if some checked version has a series with
                // that id; the lookup stops after the first match, is skipped when no id is saved,
                // and finding none resets the id to -1.
                if (domainId >= 0 && !isAudioFound) {
                    val dao = ServiceLocator.database().audioSeriesDao()
                    val entities = dao.getSeriesByVersion(items[i].resourceId)
                    for (seriesEntity in entities) {
                        if (seriesEntity.seriesId.toInt() == domainId) {
                            isAudioFound = true
                            break
                        }
                    }
                }
            }
        }
        if (!isAudioFound) {
            SPSingleton.getDefault().putInt("compareModeAudio", -1)
        }
        // With no id collected the toast is shown and the stored selection and result stay
        // untouched, though the audio reset above has already run.
        if (strVersion.toString().isEmpty()) {
            ToastUtils.show(Strings.oneVersionAtLeast, false)
            return
        }
        SPSingleton.getDefault().putString("selectVersionV4", strVersion.toString())
        activity.setResult(80)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == titleType) {
            TitleItemHolder(parent)
        } else {
            VersionItemHolder(parent)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, pos: Int) {
        holder.bind(items[pos], pos)
    }

    /**
     * Title rows use type 0 and get TitleItemHolder; every other row uses VersionItemHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return if (item.isTitle) {
            titleType
        } else {
            itemType
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class VersionItemHolder(parent: ViewGroup) :
        BaseViewHolder(parent, R.layout.bible_version_multiitem_layout) {
        override fun <T> bind(t: T, pos: Int) {
            val item = t as ResourceListItem
            val updateText = itemView.findViewById<TextView>(R.id.bible_version_item_update)
            updateText.text = Strings.buttonTitleUpdate
            val checkBox = itemView.findViewById<CheckBox>(R.id.bible_version_item_checkBox)
            val progressBar = itemView.findViewById<CircleProgressBar>(R.id.bible_version_item_progressbar)
            val text = itemView.findViewById<TextView>(R.id.bible_version_item_TextView)
            val button = itemView.findViewById<View>(R.id.bible_version_item_right_layout)
            val uiHelper = itemView.findViewById<ImageView>(R.id.bible_version_move_ImageView)
            updateText.visibility = View.GONE
            // Selectable or installed rows show the checkbox and the move handle; status 5 also
            // shows the update label.
            if (item.status == 3 || item.status == 5 || DownloadStatusChecker.isInstalled(
                    item.resourceId
                )
            ) {
                if (item.status == 5) {
                    updateText.visibility = View.VISIBLE
                }
                checkBox.isEnabled = true
                checkBox.visibility = View.VISIBLE
                uiHelper.visibility = View.VISIBLE
            } else {
                checkBox.isEnabled = false
                checkBox.visibility = View.GONE
                uiHelper.visibility = View.GONE
            }
            showProgressBar(progressBar, item)
            text.text = item.title
            // The listener is attached before setChecked, so when a recycled box differs from
            // checked[pos] the change runs onCheckChanged for this row and writes the same value
            // back. Listeners capture the bind-time pos; every reorder ends in
            // notifyDataSetChanged, which rebinds and refreshes it.
            checkBox.setOnCheckedChangeListener { btn, isChecked ->
                onCheckChanged(pos, checkBox, text, btn, isChecked)
            }
            checkBox.setChecked(checked[pos])
            text.isSelected = checkBox.isChecked
            text.invalidate()
            itemView.setOnClickListener { view ->
                onRowClick(pos, item, checkBox, view)
            }
            button.setOnClickListener { onActionClick(pos) }
            updateText.setOnClickListener { onUpdateClick(pos) }
        }
    }

    private class TitleItemHolder(parent: ViewGroup) :
        BaseViewHolder(parent, R.layout.bible_version_title_layout) {
        override fun <T> bind(t: T, pos: Int) {
            val item = t as ResourceListItem
            val text = itemView.findViewById<TextView>(R.id.bible_version_item_TextView)
            val textMoveTo = itemView.findViewById<TextView>(R.id.bible_version_move_TextView)
            textMoveTo.text = Strings.labelTextMove
            text.text = item.title
            // The move label appears only on the title at position 0.
            if (pos > 0) {
                textMoveTo.visibility = View.GONE
            } else {
                textMoveTo.visibility = View.VISIBLE
            }
        }
    }
}
