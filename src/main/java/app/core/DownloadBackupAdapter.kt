/*
 * Shows six fixed groups of offline resources as list rows. Each row has a name, a file count with
 * total size and a status icon, and tapping its right-hand area starts that group's download.
 * buildGroupList reads each group from DownloadRepository, gives it a display name and submits the
 * list. It runs again whenever the download manager reports a finished file, so statuses are
 * refreshed from the repository. startDownload marks the row Downloading in the adapter's data
 * before queueing its file ids, so later taps on that row show a toast instead of starting it
 * again.
 */
package app.core

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.base.BaseViewHolder
import com.beltelix.app.wedevotebible.model.DownloadBackupGroupEntity
import com.beltelix.app.wedevotebible.model.DownloadBackupType
import com.beltelix.app.wedevotebible.model.ResourceDownloadStatus
import java.util.Locale

class DownloadBackupAdapter(private val activity: Activity) : BaseRecycleAdapter<DownloadBackupGroupEntity, BaseViewHolder>() {

    /**
     * Each adapter has one manager built from the activity, and its listener is set in init.
     * release passes the call on to this manager.
     */
    private val downloadManager = DownloadManager(activity)

    init {
        // Only completion is handled. Every finished file rebuilds the whole group list, while
        // progress, start, status and error events change nothing on screen.
        downloadManager.setListener(object : DownloadManager.DownloadListener {
            override fun onComplete(fileId: String) {
                buildGroupList()
            }

            override fun onAllComplete() {
            }

            override fun onStatusChanged(fileId: String, status: Int, refresh: Boolean) {
            }

            override fun onProgress(fileId: String, percent: Int) {
            }

            override fun onStart(fileId: String) {
            }

            override fun onError(fileId: String, errCode: Int) {
            }

        })

    }

    fun release() {
        downloadManager.release()
    }

    fun getActivity(): Activity {
        return activity
    }

    /**
     * Rows appear in the order they are added: simplified, traditional and English Bibles, then
     * commentaries, then the simplified and traditional dictionaries.
     */
    fun buildGroupList() {
        val resourceFileList = ArrayList<DownloadBackupGroupEntity>()
        resourceFileList.add(buildGroupEntity(DownloadBackupType.SimplifiedChineseBible, Strings.labelSimplifiedBibleGroup))
        resourceFileList.add(
            buildGroupEntity(
                DownloadBackupType.TraditionalChineseBible,
                Strings.traditionalBibleGroup
            )
        )

        resourceFileList.add(buildGroupEntity(DownloadBackupType.EnglishBible, Strings.englishBibleGroup))

        resourceFileList.add(buildGroupEntity(DownloadBackupType.Commentaries, Strings.commentariesGroupLabel))

        resourceFileList.add(
            buildGroupEntity(
                DownloadBackupType.SimplifiedChineseDictionary,
                Strings.labelSimplifiedDictionaryGroup
            )
        )

        resourceFileList.add(
            buildGroupEntity(
                DownloadBackupType.TraditionalChineseDictionary,
                Strings.traditionalDictionaryGroup
            )
        )
        submitList(resourceFileList)
    }

    /**
     * Only the name is replaced. Status, file ids, names and sizes stay as the repository returns
     * them.
     */
    fun buildGroupEntity(type: DownloadBackupType, name: String): DownloadBackupGroupEntity {
        return DownloadRepository.getBackupGroup(type).copy(name = name)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): BaseViewHolder {
        return DownloadBackupViewHolder(viewGroup)
    }

    /**
     * There is a single row type, and onCreateViewHolder ignores the type it is given.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    inner class DownloadBackupViewHolder(viewGroup: ViewGroup) : BaseViewHolder(viewGroup, R.layout.backup_list_item_layout), View.OnClickListener {

        lateinit var groupEntity: DownloadBackupGroupEntity
        /**
         * onClick and showResourceDetails read data at this index rather than groupEntity, so they
         * see the entry as it is now, including a Downloading copy that startDownload put in place
         * after this bind.
         */
        var itemPosition: Int = 0
        val infoImageView: ImageView
        val titleTextView: TextView
        val rightLayout: View
        val sizeTextView: TextView
        val completeImageView: ImageView
        override fun <T> bind(data: T, position: Int) {
            groupEntity = data as DownloadBackupGroupEntity
            titleTextView.text = groupEntity.name
            this.itemPosition = position
            infoImageView.setOnClickListener(this)
            rightLayout.setOnClickListener(this)
            itemView.setOnClickListener(this)
            // The count is the number of file ids and the size is the formatted total, both filled
            // into the label pattern with the US locale.
            sizeTextView.text = java.lang.String.format(
                Locale.US, Strings.labelAlbumCountAndSize,
                groupEntity.resourceFileIds.size,
                SizeFormatter.formatFileSize(groupEntity.fileTotalSize)
            )

            updateStatus(groupEntity.status)

            // Unknown gets a wait icon, Downloading gets the gray progress icon, and every other
            // status gets the downloaded icon. All icons except progress have light and dark
            // variants that follow the theme.
            if (groupEntity.status == ResourceDownloadStatus.Unknown) {
                if (ThemeUtils.isLightMode()) {
                    completeImageView.setImageResource(R.drawable.ic_download_wait)
                } else {
                    completeImageView.setImageResource(R.drawable.ic_download_wait_dark)
                }
            } else if (groupEntity.status == ResourceDownloadStatus.Downloading) {
                completeImageView.setImageResource(R.drawable.ic_download_progress_gray)
            } else {
                if (ThemeUtils.isLightMode()) {
                    completeImageView.setImageResource(R.drawable.ic_downloaded)
                } else {
                    completeImageView.setImageResource(R.drawable.ic_downloaded_dark)
                }
            }
        }

        /**
         * The text is a bold header with the name count, then each name on its own line, numbered
         * from 1. For example, names A and B give the header followed by "<br>1.A<br>2.B".
         */
        fun showResourceDetails() {
            val details = StringBuilder()
            details.append("<b>")
            details.append(java.lang.String.format(Locale.US, Strings.labelIncludeFileNumber, data!![itemPosition].resourceNames.size))
            details.append("</b>")
            var i = 0
            for (fileName in data!![itemPosition].resourceNames) {
                i++
                details.append("<br>")
                details.append(i)
                details.append('.').append(fileName)
            }
            DialogHelper.showMessageDialog(getActivity(), data!![itemPosition].name, details.toString())
        }

        /**
         * Each view is looked up once per holder, and later binds reuse the references.
         */
        init {
            infoImageView = itemView.findViewById(R.id.downloaded_item_info_ImageView)
            titleTextView = itemView.findViewById(R.id.downloaded_item_title_TextView)
            rightLayout = itemView.findViewById(R.id.downloaded_item_right_layout)
            sizeTextView = itemView.findViewById(R.id.downloaded_item_TextView_size)
            completeImageView = itemView.findViewById(R.id.downloaded_item_ImageView_complete)
        }

        /**
         * Unknown gives the title the normal text colour and a fully opaque info icon. Any other
         * status gives the title the dimmed colour and sets the info icon to 0.2 alpha.
         */
        fun updateStatus(status: ResourceDownloadStatus) {
            if (status == ResourceDownloadStatus.Unknown) {
                if (ThemeUtils.isLightMode()) {
                    titleTextView.setTextColor(getActivity().getResources().getColor(R.color.neutral_01_color_light))
                } else {
                    titleTextView.setTextColor(getActivity().getResources().getColor(R.color.neutral_01_color_dark))
                }
                infoImageView.setAlpha(1f)
            } else {
                if (ThemeUtils.isLightMode()) {
                    titleTextView.setTextColor(getActivity().getResources().getColor(R.color.neutral_04_color_light))
                } else {
                    titleTextView.setTextColor(getActivity().getResources().getColor(R.color.neutral_04_color_dark))
                }
                infoImageView.setAlpha(0.2f)
            }
        }

        /**
         * Tapping the info icon always shows details. Tapping the right area starts an Unknown
         * group and shows a toast for Downloading or Completed, while any other status does
         * nothing. Tapping elsewhere on the row shows a toast for Downloading or Completed and
         * shows details for anything else.
         */
        override fun onClick(v: View) {
            if (v == infoImageView) {
                showResourceDetails()
            } else if (v == rightLayout) {
                val downloadStatus = data!![itemPosition].status
                if (downloadStatus == ResourceDownloadStatus.Unknown) {
                    startDownload(itemPosition)
                } else if (downloadStatus == ResourceDownloadStatus.Downloading) {
                    ToastUtils.showToast(Strings.segmentTitleDownloading, false)
                } else if (downloadStatus == ResourceDownloadStatus.Completed) {
                    ToastUtils.showToast(Strings.downloaded, false)
                }
            } else {
                val downloadStatus = data!![itemPosition].status
                if (downloadStatus == ResourceDownloadStatus.Downloading) {
                    ToastUtils.showToast(Strings.segmentTitleDownloading, false)
                } else if (downloadStatus == ResourceDownloadStatus.Completed) {
                    ToastUtils.showToast(Strings.downloaded, false)
                } else {
                    showResourceDetails()
                }
            }
        }
    }

    fun startDownload(
        position: Int
    ) {
        val downloadFileIds = ArrayList<String>()
        // The entry is swapped for a Downloading copy before anything else, so the next tap on
        // this row finds Downloading.
        val downloadEntriwa = data!![position].copy(
            status = ResourceDownloadStatus.Downloading
        )
        data!![position] = downloadEntriwa
        val groupDownloadEntity = data!![position]
        for (fileId in groupDownloadEntity.resourceFileIds) {
            downloadFileIds.add(fileId)
        }
        // With no file ids, nothing is queued, redrawn, toasted or logged.
        if (downloadFileIds.isNotEmpty()) {
            // The whole group is queued under one fixed tag. The list is redrawn afterwards so the
            // new status and progress icon appear.
            downloadManager.downloadGroup(downloadFileIds, "offline_resource_group")
            notifyDataSetChanged()
            ToastUtils.showToast(Strings.labelAddedDownloadList, false)
            Analytics.logGroupDownload(position)
        }
    }
}
