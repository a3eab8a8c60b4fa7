/*
 * Backs a ListView of downloadable resources, section headers and plain titles, and links each row
 * to a DownloadManager. Subclasses fill items in loadItems and decide in setItemStatus how a
 * status change is stored and shown. A row tap goes through performAction, which pauses or starts
 * a download. The manager's listener then maps each fileId back to a list position with
 * indexOfFile and writes status and progress into the same items list the views are built from.
 * Since items is shared by views and callbacks, its positions must stay stable while downloads
 * run.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.ResourceDownloadPriority
import com.beltelix.app.wedevotebible.model.ResourceEntity
import com.beltelix.app.wedevotebible.tools.widget.CircleProgressBar
import com.beltelix.app.wedevotebible.user.download.ResourceInformationActivity

abstract class BibleVersionListAdapter(var activity: Activity) : BaseAdapter() {
    private var listener: DownloadCallback? = null
    val items: ArrayList<ResourceListItem> = ArrayList()
    private var downloadedIconRes: Int = 0
    /**
     * Created in setupDownloadListener during init, after loadItems has already run, so loadItems
     * must not touch it.
     */
    lateinit var downloadManager: DownloadManager

    abstract val downloadPriority: ResourceDownloadPriority?

    abstract fun loadItems()
    abstract fun setItemStatus(positionInList: Int, status: Int)

    fun setDownloadCallback(callback: DownloadCallback?) {
        listener = callback
    }

    /**
     * Progress is applied only while the resource's downloadStatus counts as downloading per
     * DownloadStatusChecker; updates for unknown files or rows in any other state are dropped.
     */
    fun updateProgress(fileId: String, progress: Int) {
        val position = indexOfFile(fileId)
        if (position >= 0 && DownloadStatusChecker.isDownloading(items.get(position).resource.downloadStatus)) {
            items.get(position).setProgress(progress)
            notifyDataSetChanged()
        }
    }

    init {
        // Order matters: items is already initialised, but loadItems runs before the icon and the
        // download manager are set, so subclass code in loadItems cannot rely on either.
        loadItems()
        downloadedIconRes = if (ThemeUtils.isLightTheme()) R.drawable.ic_downloaded else R.drawable.ic_downloaded_dark
        setupDownloadListener()
    }

    /**
     * Returns the first position whose fileId matches and that is a resource item, so header and
     * title rows never match; returns -1 when none does.
     */
    fun indexOfFile(fileId: String): Int {
        for (index in 0..<items.size)
            if (items[index].fileId == fileId && items[index].isResourceItem) {
                return index
            }

        return -1
    }

    override fun getCount(): Int {
        return items.size
    }

    /**
     * Returns the position itself, not the list entry; callers read items directly.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun createGroupView(position: Int, parent: ViewGroup?): View {
        val item = items.get(position)
        val view = LayoutInflater.from(activity).inflate(R.layout.group_list_item_information_layout, parent, false)
        val groupTextView = view.findViewById<TextView>(R.id.group_list_item_Info_TextView)
        groupTextView.setText(item.title)
        return view
    }

    fun createVersionView(position: Int, hasInfL: Boolean): View {
        val item = items.get(position)
        // Inflated with no parent, so the row root gets no layout params from the list.
        val view = LayoutInflater.from(activity).inflate(R.layout.bible_version_listitem_layout, null)
        view.findViewById<TextView>(R.id.bible_version_item_update).setText(Strings.buttonTitleUpdate)

        val progressBar = view.findViewById<CircleProgressBar>(R.id.bible_version_item_progressbar)
        bindProgress(progressBar, item)

        val infoLayout = view.findViewById<RelativeLayout>(R.id.bible_version_item_info)
        if (hasInfL) {
            infoLayout.setOnClickListener { v -> openResourceInfo(position) }
        } else {
            infoLayout.setVisibility(View.GONE)
        }

        view.findViewById<RelativeLayout>(R.id.bible_version_item_right_layout).setOnClickListener { v -> performAction(position) }
        return view
    }

    /**
     * The bar is made visible first so every case except 5 shows it; for example, status 3 shows
     * the downloaded icon with zero progress, and status 1 with progress 40 becomes
     * setDownloadState(1, 40).
     */
    fun bindProgress(progressBar: CircleProgressBar, item: ResourceListItem) {
        progressBar.setVisibility(View.VISIBLE)
        val status = item.status

        when (status) {
            5/*hidden*/ -> progressBar.setVisibility(View.GONE)
            3/*downloaded*/ -> {
                progressBar.setBackgroundResource(downloadedIconRes)
                progressBar.setProgress(0)
            }

            else -> progressBar.setDownloadState(status, item.progress)
        }
    }

    /**
     * Downloaded rows (3) do nothing; a downloading row is marked paused (2) and paused in the
     * manager; any other status starts a download with the subclass's priority and the current
     * status. Negative positions are ignored.
     */
    open fun performAction(position: Int) {
        if (position < 0) return

        val status = getItemType(position)
        if (status == 3/*downloaded*/) return

        val item = items.get(position)
        if (DownloadStatusChecker.isDownloading(status)) {
            setItemStatus(position, 2/*paused*/)
            downloadManager.pause(item.fileId)
        } else {
            downloadManager.download(item.fileId, downloadPriority, status)
            // Resources of type "bible" are released in the repository as their download starts.
            if (item.resource.resourceTypeId == "bible") {
                ServiceLocator.bibleRepository().releaseResource(item.resourceId)
            }
        }
    }

    fun getItemType(position: Int): Int {
        return items.get(position).status
    }

    open fun createTitleView(position: Int, parent: ViewGroup): View {
        val item = items.get(position)
        val view = LayoutInflater.from(activity).inflate(R.layout.bible_version_title_layout, parent, false)
        val titleTextView = view.findViewById<TextView>(R.id.bible_version_item_TextView)
        titleTextView.setText(item.title)
        return view
    }

    /**
     * Copies the row's current status onto the resource before sending it, so the info screen sees
     * the list's status rather than the stored one; rows without a resource do nothing.
     */
    fun openResourceInfo(position: Int) {
        val resource = items.get(position).resource
        if (resource != null) {
            resource.downloadStatus = items.get(position).status
            val intent = Intent()
            intent.setClass(activity, ResourceInformationActivity::class.java)
            intent.putExtra("ResourceEntity", resource)
            activity.startActivityForResult(intent, 0)
        }
    }

    interface DownloadCallback {
        fun onComplete()
        fun onAllDone()
    }

    private fun setupDownloadListener() {
        downloadManager = DownloadManager(activity)
        downloadManager.setDownloadListener(object : DownloadManager.DownloadListener {
            override fun onBatchFinished() {
                // The callback is optional here, as it is for onComplete.
                listener?.onAllDone()
                // Refreshes the whole list once the batch ends; per-file events leave any redraw
                // to setItemStatus.
                notifyDataSetChanged()
            }

            // Unknown file ids are ignored; completion sets status 3 before the optional callback
            // fires.
            override fun onCompleted(fileId: String) {
                val position = indexOfFile(fileId)
                if (position < 0) return

                setItemStatus(position, 3)
                listener?.onComplete()

            }

            override fun onFailed(fileId: String, errCode: Int) {
                val position = indexOfFile(fileId)
                if (position < 0) return
                setItemStatus(position, 4)
            }

            override fun onProgress(fileId: String, percent: Int) {
                updateProgress(fileId, percent)
            }

            override fun onStarted(fileId: String) {
                val position = indexOfFile(fileId)
                if (position < 0) return

                setItemStatus(position, 1)
            }

            // Scans like indexOfFile. With fresh false the status is written straight onto the
            // item, bypassing setItemStatus and any redraw it does; with fresh true it goes
            // through the subclass.
            override fun onStatusChanged(fileId: String, status: Int, fresh: Boolean) {
                for (index in 0..<items.size) {
                    if (items.get(index).fileId == fileId && items[index].isResourceItem) {
                        if (!fresh) {
                            items.get(index).setStatus(status)
                        } else {
                            setItemStatus(index, status)
                        }
                        return
                    }
                }
            }
        })
    }

    /**
     * Header rows carry no resource, so indexOfFile and the download callbacks never match them.
     */
    fun addSectionTitle(str: String?) {
        val item = ResourceListItem(null)
        item.setTitle(str)
        item.setSectionHeader(true)
        items.add(item)
    }

    /**
     * A null resource still adds a row, with no title or status set; with enable false the row's
     * state is hidden.
     */
    fun insertResource(resource: ResourceEntity?, enable: Boolean = true) {
        val item = ResourceListItem(resource)
        if (resource != null) {
            item.setTitle(resource.resourceName)
            item.setStatus(resource.downloadStatus)
            if (!enable) {
                item.hideState()
            }
        }
        items.add(item)
    }

    fun addPlainTitle(str: String?) {
        val item = ResourceListItem(null)
        item.setTitle(str)
        items.add(item)
    }
}
