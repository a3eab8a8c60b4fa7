/*
 * Drives an expandable list in which each group is an album of one channel and each child is an
 * episode the user can mark for download. loadChannel must run first: it asks the download
 * repository for the channel's albums, builds one placeholder EpisodeItem and one false selection
 * flag per file, and fills the channel header text views. The three lists episodeGroups,
 * selections and albumGroups are read by the same indices, so they are always rebuilt together.
 * Episode entities are loaded lazily, one whole album at a time, by getEpisode. Row clicks flip
 * selection flags and notify selectListener, and startDownload queues the selected episodes on a
 * worker thread, then reports back on the UI thread.
 */
package app.core

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.constants.ChannelType
import com.beltelix.app.wedevotebible.constants.DownloadStatus
import com.beltelix.app.wedevotebible.constants.VideoDimension
import com.beltelix.app.wedevotebible.devotion.KmmDownloadHelper
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import com.beltelix.app.wedevotebible.model.DownloadInfoEntity
import java.util.Locale

class ChannelDownloadAdapter(private val activity: Activity) : BaseExpandableListAdapter() {

    /**
     * Set by loadChannel and passed to every repository query; it is 0 until then.
     */
    private var channelId: Long = 0
    /**
     * One list per album holding one EpisodeItem per file, so episodeGroups[g][c] lines up with
     * selections[g][c] and albumGroups[g].
     */
    private val episodeGroups = ArrayList<ArrayList<EpisodeItem>>()
    /**
     * selections[g][c] is true when that episode is marked for download. It is kept even for
     * episodes that are already downloaded.
     */
    private val selections = ArrayList<ArrayList<Boolean>>()
    private val albumGroups = ArrayList<AlbumGroup>()
    /**
     * Holds the check view of the most recently built view for each group position. toggleEpisode
     * uses it to refresh the group check without rebinding the list.
     */
    private val checkImageViews: HashMap<Int, ImageView> = HashMap()
    /**
     * Dimension value sent to the repository size queries. Changing it affects only queries made
     * later.
     */
    private var dimension = VideoDimension.Dimension270.value
    /**
     * Must be set through setSelectListener before any check is tapped, because both toggle
     * handlers call it.
     */
    private lateinit var selectListener: DownloadSelectListener

    /**
     * Resolved from the activity layout when the adapter is built, so the activity's content view
     * must already be set at that point.
     */
    private val infoTextView: TextView = activity.findViewById(R.id.channel_download_info_TextView)
    private val checkTextView: TextView = activity.findViewById(R.id.channel_download_check_TextView)

    private val paddingPx = DimenUtils.dpToPx(30f, activity).toInt()
    private val progressDialog = LoadingDialog(activity, Strings.toastWaitingProgress)

    /**
     * A null view, as when checkImageViews has no entry for the group, is a no-op. A fully
     * downloaded album always shows its check as unselected, whatever its flags say.
     */
    fun updateGroupCheck(position: Int, imageView: ImageView?, allDownloaded: Boolean) {
        if (imageView == null) {
            return
        }
        if (allDownloaded) {
            imageView.isSelected = false
            return
        }
        // The group check is shown as selected only when every episode of the group is selected
        val allSelected = selections[position].all { it }
        imageView.isSelected = allSelected
    }

    /**
     * Returns the EpisodeItem wrapper, not the episode entity. getEpisode returns the entity and
     * also triggers the lazy album load.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return episodeGroups[groupPosition][childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    /**
     * Reuses the holder that DownloadViewHolder's init stored as the recycled view's tag.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val holder: DownloadViewHolder = if (convertView == null) {
            DownloadViewHolder(activity)
        } else {
            convertView.tag as DownloadViewHolder
        }

        // The first child of an album requested here makes getEpisode query the repository on the
        // UI thread. If the entity is still null, the row is returned without rebinding.
        val episode = getEpisode(groupPosition, childPosition) ?: return holder.getView()
        val item = episodeGroups[groupPosition][childPosition]

        holder.bindChild(
            episode.title,
            item.getSizeInfo(),
            isDownloaded(episode)
        )

        // The listener captures this bind's positions, so a recycled row always gets a new
        // listener.
        holder.getView().setOnClickListener { toggleEpisode(holder, groupPosition, childPosition, it) }

        // Applied after bindChild because setSelectedState reads the downloaded flag that
        // bindChild stores. For example, a downloaded row with its flag true still shows
        // unchecked.
        val isSelected = selections[groupPosition][childPosition]
        holder.setSelectedState(isSelected)

        // getItemDescription checks downloaded before selected, so a downloaded row is never
        // described as selected.
        setAccessibilityInfo(holder.getTitleTextView(), "albumDownload.episodeItem") {
            getItemDescription(holder)
        }

        return holder.getView()
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return episodeGroups[groupPosition].size
    }

    override fun getGroup(groupPosition: Int): Any {
        return episodeGroups[groupPosition]
    }

    override fun getGroupCount(): Int {
        return episodeGroups.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Builds a new holder every time and ignores convertView. This way the view stored in
     * checkImageViews is always the one returned here.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val holder = DownloadViewHolder(activity)
        val group = albumGroups[groupPosition]

        checkImageViews[groupPosition] = holder.getCheckImageView()

        holder.bindGroup(
            group.getAlbumName(),
            group.getSizeInfo(),
            isExpanded,
            group.isAllDownloaded()
        )

        // Runs after bindGroup, which dims the icon for fully downloaded albums, to set the check
        // state from the current flags.
        updateGroupCheck(groupPosition, holder.getCheckImageView(), group.isAllDownloaded())

        holder.getCheckImageView().setOnClickListener { toggleAlbum(group, groupPosition, it) }

        return holder.getView()
    }

    /**
     * Ids are positions, and positions shift whenever loadChannel rebuilds the lists.
     */
    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Drops the loaded entities but keeps size text and selections. The next getEpisode call for
     * any album then reloads it, picking up current download states. The loop uses albumGroups
     * indices to address episodeGroups, which relies on the two lists having equal length.
     */
    fun clearEntities() {
        for (i in albumGroups.indices) {
            for (j in episodeGroups[i].indices) {
                episodeGroups[i][j].setEpisode(null)
            }
        }
        notifyDataSetChanged()
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * The worker starts only if NetworkState runs the block. Selections are read later, on that
     * worker.
     */
    fun startDownload(videoType: Int) {
        NetworkState.runWithNetworkCheck(activity) {
            startDownloadThread(videoType)
        }
    }

    /**
     * The dialog is shown on the calling thread before the worker exists, and onDownloadFinished
     * dismisses it.
     */
    private fun startDownloadThread(videoType: Int) {
        progressDialog.show()
        Thread {
            downloadSelected(videoType)
        }.start()
    }

    /**
     * Runs off the UI thread, where getEpisode may load whole albums from the repository. replaced
     * ends true only when nothing is left to queue. For example, if the only selected episodes are
     * already downloaded, the list stays empty and the note toast is shown.
     */
    private fun downloadSelected(videoType: Int) {
        val episodes = ArrayList<DevotionalEpisodeEntity>()
        var replaced = false
        for (i in episodeGroups.indices) {
            for (j in episodeGroups[i].indices) {
                // An exception for one episode, such as one from the lazy album load, is swallowed
                // so the remaining episodes are still collected.
                try {
                    if (selections[i][j]) {
                        val episode = getEpisode(i, j)
                        if (episode != null && !isDownloaded(episode)) {
                            episodes.add(episode)
                        }
                    }
                } catch (exception: java.lang.Exception) {
                    exception.toString()
                }
            }
        }
        if (episodes.isEmpty()) {
            replaced = true
        } else {
            for (episode in episodes) {
                // Episodes whose channel type is neither Audio nor Video are collected but never
                // queued.
                if (episode.channelType == ChannelType.Audio.value) {
                    KmmDownloadHelper.getInstance().startAudioDownloadNoCheck(episode, false)
                } else if (episode.channelType == ChannelType.Video.value) {
                    KmmDownloadHelper.getInstance().startDownloadVideoNoCheck(episode, videoType, false)
                }
            }
        }

        // The dialog, toast and navigation all touch views, so they go back to the main thread.
        activity.runOnUiThread { onDownloadFinished(replaced) }
    }

    /**
     * If episodes were queued, it shows the added-to-list toast and leaves the screen through
     * onBackPressed. If nothing was queued, it shows a note and stays.
     */
    private fun onDownloadFinished(replaced: Boolean) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss()
        }
        if (replaced) {
            ToastUtils.showToast(Strings.messageSearchNote(), false)
        } else {
            ToastUtils.showToast(Strings.labelAddedDownloadList, false)
            activity.onBackPressed()
        }
    }

    /**
     * Any access to an uncached item fills its whole album. Sizes come from a single call and are
     * matched to items by index. Entities come page by page from getAlbumEpisodes, starting at
     * page 0, with offset counting the entities taken so far. Paging stops at an empty page or
     * once offset reaches the item count. Example: 25 items and pages of 10, 10 and 5 fill indices
     * 0-9, 10-19 and 20-24, and the loop ends at offset 25. Items left uncovered stay null and
     * reload on the next access.
     */
    fun getEpisode(groupIndex: Int, episodeIndex: Int): DevotionalEpisodeEntity? {
        val item = episodeGroups[groupIndex][episodeIndex]
        // On first access, size info and episodes are loaded for the whole album
        if (item.getEpisode() == null) {
            val albumId = albumGroups[groupIndex].getAlbumId()
            val episodes = ServiceLocator.downloadRepository().getEpisodeDownloadInfos(channelId, albumId, dimension.toLong())
            for (i in episodes.indices) {
                // Extra repository rows are ignored. If there are fewer rows than items, the
                // remaining items keep the placeholder size text.
                if (i >= episodeGroups[groupIndex].size) {
                    break
                }
                episodeGroups[groupIndex][i].setSizeInfo(FileSizeFormatter.format(episodes[i].downloadFileSize))
            }

            // page selects the repository page, and offset is the item index where that page's
            // first entity goes.
            var page: Long = 0
            var offset = 0
            while (offset < episodeGroups[groupIndex].size) {
                val downloadedEpisodes = ServiceLocator.downloadRepository().getAlbumEpisodes(channelId, albumId, page)
                if (downloadedEpisodes.isEmpty()) {
                    break
                }

                for (j in downloadedEpisodes.indices) {
                    if (j + offset >= episodeGroups[groupIndex].size) {
                        break
                    }
                    episodeGroups[groupIndex][j + offset].setEpisode(downloadedEpisodes[j])
                }

                // offset grows by the full page size even when the page was cut short, which in
                // that case also ends the loop.
                page++
                offset += downloadedEpisodes.size
            }
        }
        return item.getEpisode()
    }

    fun getProgressDialog(): LoadingDialog {
        return progressDialog
    }

    /**
     * Checks the raw flags, including flags on downloaded episodes that selectAll or toggleAlbum
     * may have set.
     */
    fun hasAnySelected(): Boolean {
        for (groupSelections in selections) {
            for (selected in groupSelections) {
                if (selected) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Any channel type other than Video reads the audio info. A missing media object or download
     * info counts as not downloaded.
     */
    fun isDownloaded(episode: DevotionalEpisodeEntity): Boolean {
        val downloadInfo: DownloadInfoEntity? = if (episode.channelType == ChannelType.Video.value) {
            episode.video?.downloadInfoEntity
        } else {
            episode.audio?.downloadInfoEntity
        }

        return downloadInfo != null && downloadInfo.downloadStatus == DownloadStatus.Succeed
    }

    /**
     * Returns true when there are no groups at all.
     */
    fun areAllSelected(): Boolean {
        for (groupSelections in selections) {
            for (selected in groupSelections) {
                if (!selected) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Also sets the flags of downloaded episodes. Their rows still render unchecked, and
     * downloadSelected skips them.
     */
    fun selectAll() {
        for (groupSelections in selections) {
            for (i in groupSelections.indices) {
                groupSelections[i] = true
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Takes effect on the next loadChannel, and on getEpisode for albums whose entities are not
     * loaded yet.
     */
    fun setDimension(value: Long) {
        dimension = value
    }

    fun setSelectListener(listener: DownloadSelectListener) {
        selectListener = listener
    }

    fun deselectAll() {
        for (groupSelections in selections) {
            for (i in groupSelections.indices) {
                groupSelections[i] = false
            }
        }
        notifyDataSetChanged()
    }

    /**
     * keepSelect keeps a previous selection list when the group at the same index has the same
     * number of episodes. Other groups start unselected.
     */
    fun loadChannel(channelId: Long, keepSelect: Boolean) {
        // Rebuilds all three lists from the repository and discards any loaded entities, so
        // getEpisode reloads each album on demand.
        this.channelId = channelId

        episodeGroups.clear()
        albumGroups.clear()
        // The inner lists are saved before selections is cleared, because clearing the outer list
        // would lose the only references to them.
        val keptSelections = ArrayList<ArrayList<Boolean>>()
        if (keepSelect) {
            keptSelections.addAll(selections)
        }
        selections.clear()

        val albums = ServiceLocator.downloadRepository().getAlbumDownloadInfos(channelId, dimension)
        for (album in albums) {
            val selectionList = ArrayList<Boolean>()
            val items = ArrayList<EpisodeItem>()

            var index: Long = 0
            while (index < album.fileCount) {
                // Placeholder size text, shown until getEpisode fills in the real size.
                items.add(EpisodeItem(null, "1M"))
                selectionList.add(false)
                index++
            }
            // Albums with a fileCount of 0 or less get no group, so a group index counts only
            // non-empty albums.
            if (items.isNotEmpty()) {
                // Matched by new group position. Example: old groups sized [3, 5] and new groups
                // sized [3, 4] mean group 0 keeps its flags and group 1 starts all false.
                val kept = keptSelections.getOrNull(episodeGroups.size)
                episodeGroups.add(items)
                selections.add(if (kept != null && kept.size == selectionList.size) kept else selectionList)
                albumGroups.add(
                    AlbumGroup(
                        album.albumId,
                        album.albumName,
                        album.allEpisodeDownloaded,
                        String.format(
                            Locale.US,
                            Strings.labelResourceCountAndSize,
                            album.fileCount,
                            FileSizeFormatter.format(album.fileSize)
                        )
                    )
                )
            }
        }

        // A null result leaves both header views as they were. Otherwise the channel totals are
        // shown, with downloaded figures appended only when at least one file is downloaded.
        val channelInfo = ServiceLocator.downloadRepository().getChannelMediaFileInfo(channelId, dimension)
        if (channelInfo != null) {
            infoTextView.setText(
                String.format(
                    Locale.US,
                    LocalizedStrings.labelAlbumCountAndSize,
                    channelInfo.fileCount,
                    FileSizeFormatter.format(channelInfo.fileSize),
                    channelInfo.downloadedFileCount,
                    FileSizeFormatter.format(channelInfo.downloadedFileSize)
                ) + if (channelInfo.downloadedFileCount > 0)
                    " " + String.format(
                        Locale.US,
                        LocalizedStrings.labelAlbumDownloadSize,
                        channelInfo.downloadedFileCount,
                        FileSizeFormatter.format(channelInfo.downloadedFileSize)
                    )
                else
                    ""
            )

            // The check text view appears under the same condition as the appended downloaded
            // figures.
            if (channelInfo.downloadedFileCount > 0) {
                checkTextView.setVisibility(View.VISIBLE)
            } else {
                checkTextView.setVisibility(View.GONE)
            }
        }

        notifyDataSetChanged()
    }

    /**
     * Per-album header data fixed at load time. sizeInfo is the preformatted count-and-size text.
     */
    private class AlbumGroup(
        private val albumId: Long,
        private val albumName: String,
        private val allDownloaded: Boolean,
        private val sizeInfo: String
    ) {
        fun getAlbumId(): Long = albumId
        fun getAlbumName(): String = albumName
        fun isAllDownloaded(): Boolean = allDownloaded
        fun getSizeInfo(): String = sizeInfo
    }

    /**
     * Mutable slot for one episode. A null episode is the signal that getEpisode must load the
     * album.
     */
    private class EpisodeItem(
        private var episode: DevotionalEpisodeEntity?,
        private var sizeInfo: String
    ) {
        fun getEpisode(): DevotionalEpisodeEntity? = episode
        fun setEpisode(episode: DevotionalEpisodeEntity?) {
            this.episode = episode
        }

        fun getSizeInfo(): String = sizeInfo
        fun setSizeInfo(sizeInfo: String) {
            this.sizeInfo = sizeInfo
        }
    }

    /**
     * An inner class, so it can read paddingPx and activity. Each holder inflates its own row and
     * tags the row with itself for reuse.
     */
    private inner class DownloadViewHolder(activity: Activity) {
        private val view: View = activity.getLayoutInflater().inflate(R.layout.downloaded_list_item_layout, null)
        private val checkImageView: ImageView = view.findViewById(R.id.downloaded_item_check_ImageView)
        private val titleTextView: TextView = view.findViewById(R.id.downloaded_item_title_TextView)
        private val sizeTextView: TextView = view.findViewById(R.id.downloaded_item_TextView_size)
        private val arrowImageView: ImageView = view.findViewById(R.id.downloaded_item_ImageView_arrow)
        private val completeImageView: ImageView = view.findViewById(R.id.downloaded_item_ImageView_complete)
        /**
         * Written only by bindChild, so it stays false for group rows.
         */
        private var downloaded: Boolean = false

        init {
            view.setTag(this)
        }

        fun getCheckImageView(): ImageView = checkImageView

        fun isDownloaded(): Boolean = downloaded

        fun getView(): View = view

        fun getTitleTextView(): TextView = titleTextView

        /**
         * Group holders are always new, so padding and the complete icon keep their inflated
         * defaults.
         */
        fun bindGroup(title: String, sizeInfo: String, expanded: Boolean, allDownloaded: Boolean) {
            titleTextView.setText(title)
            sizeTextView.setText(sizeInfo)
            view.setBackgroundColor(ListTextColors.groupBackgroundColor)
            arrowImageView.setVisibility(View.VISIBLE)
            if (expanded) {
                arrowImageView.setImageResource(ChevronIcons.expanded())
            } else {
                arrowImageView.setImageResource(ChevronIcons.collapsed())
            }
            checkImageView.setVisibility(View.VISIBLE)
            applyTextColors(checkImageView, titleTextView, sizeTextView, allDownloaded)
        }

        /**
         * Stores downloaded for later use by setSelectedState, toggleEpisode and
         * getItemDescription.
         */
        fun bindChild(title: String, sizeInfo: String, downloaded: Boolean) {
            titleTextView.setText(title)
            sizeTextView.setText(sizeInfo)
            view.setPaddingRelative(paddingPx, 0, 0, 0)
            arrowImageView.setVisibility(View.GONE)
            checkImageView.setVisibility(View.VISIBLE)
            this.downloaded = downloaded

            applyTextColors(checkImageView, titleTextView, sizeTextView, downloaded)

            if (downloaded) {
                completeImageView.setVisibility(View.VISIBLE)
            } else {
                completeImageView.setVisibility(View.GONE)
            }
        }

        /**
         * disabled means downloaded, or fully downloaded for a group. In that case the title is
         * dimmed and the check faded to 20% alpha. The size text gets the same light-theme neutral
         * color in every branch.
         */
        private fun applyTextColors(
            checkImageView: ImageView,
            titleTextView: TextView,
            sizeTextView: TextView,
            disabled: Boolean
        ) {
            if (disabled) {
                if (ThemeUtils.isLightTheme()) {
                    titleTextView.setTextColor(activity.getResources().getColor(R.color.neutral_04_color_light))
                    sizeTextView.setTextColor(activity.getResources().getColor(R.color.neutral_04_color_light))
                } else {
                    titleTextView.setTextColor(activity.getResources().getColor(R.color.neutral_04_color_dark))
                    sizeTextView.setTextColor(activity.getResources().getColor(R.color.neutral_04_color_light))
                }
                checkImageView.setAlpha(0.2f)
            } else {
                if (ThemeUtils.isLightTheme()) {
                    titleTextView.setTextColor(activity.getResources().getColor(R.color.neutral_01_color_light))
                    sizeTextView.setTextColor(activity.getResources().getColor(R.color.neutral_04_color_light))
                } else {
                    titleTextView.setTextColor(activity.getResources().getColor(R.color.neutral_01_color_dark))
                    sizeTextView.setTextColor(activity.getResources().getColor(R.color.neutral_04_color_light))
                }
                checkImageView.setAlpha(1.0f)
            }
        }

        /**
         * Downloaded rows always show unchecked, whatever the stored flag is.
         */
        fun setSelectedState(selected: Boolean) {
            if (!downloaded) {
                checkImageView.setSelected(selected)
            } else {
                checkImageView.setSelected(false)
            }
        }
    }

    /**
     * Selects the whole album if any flag is false, and otherwise clears it. Example: [true,
     * false, true] becomes all true, and [true, true] becomes all false. Flags of downloaded
     * episodes change too.
     */
    private fun toggleAlbum(group: AlbumGroup, groupIndex: Int, view: View) {
        if (group.isAllDownloaded()) {
            return
        }
        // The loop does not stop early, but the result is the same: true if any flag is false.
        var anyUnselected = false
        for (selected in selections[groupIndex]) {
            if (!selected) {
                anyUnselected = true
            }
        }
        for (i in selections[groupIndex].indices) {
            selections[groupIndex][i] = anyUnselected
        }
        selectListener.onSelectionChanged()
        notifyDataSetChanged()
    }

    /**
     * Updates the row and the group check directly instead of calling notifyDataSetChanged, so one
     * tap does not rebuild the list. Downloaded rows ignore taps.
     */
    private fun toggleEpisode(holder: DownloadViewHolder, groupIndex: Int, childIndex: Int, view: View) {
        if (holder.isDownloaded()) {
            return
        }
        // The flag and the row change before selectListener is called, so an exception from the
        // listener does not undo the toggle.
        try {
            val selected = !selections[groupIndex][childIndex]
            selections[groupIndex][childIndex] = selected
            holder.setSelectedState(selected)
            updateGroupCheck(groupIndex, checkImageViews[groupIndex], false)
            selectListener.onSelectionChanged()
        } catch (exception: java.lang.Exception) {
            exception.toString()
        }
    }

    /**
     * Feeds the row's accessibility description. Downloaded takes precedence over selected.
     */
    private fun getItemDescription(holder: DownloadViewHolder): CharSequence {
        if (holder.isDownloaded()) {
            return "downloaded"
        }
        if (holder.getCheckImageView().isSelected()) {
            return "selected"
        }
        return "idle"
    }
}
