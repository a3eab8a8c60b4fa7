/*
 * Backs an expandable list of downloaded content grouped into albums, with an edit mode in which
 * rows show selection marks that drive deletion. loadData fills three parallel lists: group rows,
 * each group's child rows and each group's checked flags. It takes them from one of two sources,
 * chosen by whether typeId is empty. The selection and delete methods walk the flag lists with the
 * same indexes as the child lists, so both must keep the same shape. For the empty-typeId source,
 * child rows start blank, and loadChildren fills them from the DAO when a row is drawn or deleted.
 * The select listener must be set before any click or delete.
 */
package app.core

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.DevotionalEpisodeEntity
import kotlinx.coroutines.launch
import java.util.Locale

class DownloadDetailExpandListAdapter(private val activity: Activity) : BaseExpandableListAdapter() {
    /**
     * Start padding given to child rows so they sit indented under their group.
     */
    private val indentPx = DpConverter.dpToPx(30)

    /**
     * Row data shared by groups and children: for a group, fileId holds the series or album id;
     * for a child it holds the file id. Episode is set only on children that loadChildren fills.
     */
    class AlbumItem(var name: String, var fileId: String, var size: Long, var episode: Long?)

    private lateinit var name: String
    private lateinit var typeId: String
    private lateinit var seriesId: String
    private var groupItems = ArrayList<AlbumItem>()
    private var childItems = ArrayList<ArrayList<AlbumItem>>()
    private var childChecked = ArrayList<ArrayList<Boolean>>()
    private var cancelled = false
    private var editMode = false
    private lateinit var selectListener: DownloadSelectListener
    /**
     * Check-mark view last created for each group position, kept so a child click can refresh its
     * group's mark without rebuilding the group row.
     */
    private var groupImageViews = HashMap<Int, ImageView>()

    /**
     * Inflates one row and stores itself as the view's tag, so getChildView can get it back from a
     * recycled convertView.
     */
    private inner class DownloadViewHolder(activity: Activity) {
        val itemView: View = activity.layoutInflater.inflate(R.layout.downloaded_list_item_layout, null)
        val checkBox: ImageView = itemView.findViewById(R.id.downloaded_item_check_ImageView)
        val titleView: TextView = itemView.findViewById(R.id.downloaded_item_title_TextView)
        val sizeView: TextView = itemView.findViewById(R.id.downloaded_item_TextView_size)
        val arrowView: ImageView = itemView.findViewById(R.id.downloaded_item_ImageView_arrow)
        var episodeId: Long? = null

        init {
            itemView.tag = this
        }

        fun bindGroup(title: String, childCount: Int, size: Long, isExpanded: Boolean) {
            titleView.text = title
            // Group subtitle: the number of children and the formatted total size, filled in
            // through a US-locale format.
            sizeView.text = String.format(Locale.US, Strings.labelResourceCountAndSize,
                    childCount, FileSizeFormatter.format(size))
            itemView.setBackgroundColor(activity.getColor(if (ThemeUtils.isLightTheme()) R.color.root_view_bg_color_light else R.color.root_view_bg_color_dark))
            arrowView.visibility = View.VISIBLE
            if (isExpanded) {
                arrowView.setImageResource(ChevronIcons.expanded())
            } else {
                arrowView.setImageResource(ChevronIcons.collapsed())
            }
        }

        fun bindChild(title: String, size: Long, episodeId: Long?) {
            titleView.text = title
            sizeView.text = FileSizeFormatter.format(size)
            // Only child rows get this padding; group rows are always freshly inflated, so they
            // never carry it over.
            itemView.setPaddingRelative(indentPx, 0, 0, 0)
            arrowView.visibility = View.GONE
            this.episodeId = episodeId
        }

        // Marks show only in edit mode, and setChecked likewise changes the mark only in edit
        // mode, so flags changed outside it appear once edit mode redraws the list.
        fun updateCheckVisibility() {
            if (editMode) {
                checkBox.visibility = View.VISIBLE
            } else {
                checkBox.visibility = View.GONE
            }
        }

        fun setChecked(isChecked: Boolean) {
            if (editMode) {
                checkBox.isSelected = isChecked
            }
        }
    }

    /**
     * A group's mark is selected only when every child flag is true; an empty group counts as
     * fully checked because all() on an empty list is true. Outside edit mode the mark is left
     * untouched.
     */
    fun updateGroupCheck(groupPosition: Int, checkBox: ImageView?) {
        if (checkBox == null) return
        if (editMode) {
            val allChecked = childChecked[groupPosition].all { it }
            checkBox.isSelected = allChecked
        }
    }

    /**
     * Keeps typeId, name and seriesId for reload, deleteSelected and loadChildren, so this must
     * run before any of those.
     */
    fun loadData(typeId: String, name: String, seriesId: String) {
        this.name = name
        this.typeId = typeId
        this.seriesId = seriesId

        groupItems.clear()
        childItems.clear()
        childChecked.clear()

        val subItems = ArrayList<AlbumItem>()
        val subChecked = ArrayList<Boolean>()
        // Non-empty typeId gives a single group, named by name and identified by seriesId, holding
        // every downloaded album; its size is the sum of theirs, e.g. albums of 10 and 25 bytes
        // give 35. With no albums, no group is added.
        if (typeId.isNotEmpty()) {
            var totalSize = 0L
            for (album in DownloadRepository.getDownloadedAlbums(typeId, seriesId)) {
                totalSize += album.totalSize
                subItems.add(AlbumItem(album.albumName, album.albumId, album.totalSize, null))
                subChecked.add(false)
            }
            if (subItems.isNotEmpty()) {
                groupItems.add(AlbumItem(name, seriesId, totalSize, null))
                childItems.add(subItems)
                childChecked.add(subChecked)
            }
        } else {
            // Empty typeId requires seriesId to parse as a Long. Each album with a positive
            // download count becomes a group with that many blank, unchecked children, e.g. a
            // count of 3 gives three empty rows.
            for (album in ServiceLocator.downloadInfoDao().getDevotionalAlbums(seriesId.toLong())) {
                val downloadCount = album.downloadCount
                if (downloadCount <= 0) continue
                groupItems.add(AlbumItem(album.albumName, album.albumId.toString(), album.downloadSize, null))
                val checked = ArrayList<Boolean>()
                val children = ArrayList<AlbumItem>()
                // Placeholder children; the real entries are filled in lazily by loadChildren.
                for (j in 0 until downloadCount) {
                    children.add(AlbumItem("", "", 0L, null))
                    checked.add(false)
                }
                childItems.add(children)
                childChecked.add(checked)
            }
        }
        notifyDataSetChanged()
    }

    fun setSelectListener(l: DownloadSelectListener) {
        selectListener = l
    }

    /**
     * Leaving edit mode clears every flag, so edit mode starts again with nothing selected.
     */
    fun setEditMode(mode: Boolean) {
        editMode = mode
        if (!mode) {
            for (i in 0 until childChecked.size) {
                for (j in 0 until childChecked[i].size) {
                    childChecked[i][j] = false
                }
            }
        }
        notifyDataSetChanged()
    }

    fun selectAll() {
        for (i in 0 until childChecked.size) {
            for (j in 0 until childChecked[i].size) {
                childChecked[i][j] = true
            }
        }
        notifyDataSetChanged()
    }

    fun deselectAll() {
        for (i in 0 until childChecked.size) {
            for (j in 0 until childChecked[i].size) {
                childChecked[i][j] = false
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Also true when there are no rows at all.
     */
    fun isAllSelected(): Boolean {
        for (i in 0 until childChecked.size) {
            for (j in 0 until childChecked[i].size) {
                if (!childChecked[i][j]) return false
            }
        }
        return true
    }

    fun hasSelection(): Boolean {
        for (i in 0 until childChecked.size) {
            for (j in 0 until childChecked[i].size) {
                if (childChecked[i][j]) return true
            }
        }
        return false
    }

    /**
     * Sets the flag that the delete loop checks before each child; rows already removed stay
     * removed.
     */
    fun cancelDelete() {
        cancelled = true
    }

    /**
     * Runs on the main dispatcher with the crash handler. Each checked child is removed either
     * from the DAO by file id or through the repository, which gets a callback from the session.
     * session.finish runs after the loops; the session was built with onDeleteFinished as its
     * completion action.
     */
    fun deleteSelected() {
        cancelled = false
        val session = DeleteSession { onDeleteFinished() }
        CoroutineScopeFactory.create(AppDispatchers.main).launch(CrashReporter.handler) {
            for (i in 0 until childChecked.size) {
                for (j in 0 until childChecked[i].size) {
                    // When cancelled, break leaves only the current group; each later group meets
                    // this check again on its first child.
                    if (cancelled) break
                    if (childChecked[i][j]) {
                        val item = childItems[i][j]
                        if (typeId.isEmpty()) {
                            // A blank child has not been filled yet, so its group is loaded first;
                            // loadChildren changes this same AlbumItem in place, so item.fileId
                            // below sees the loaded id.
                            if (item.fileId.isEmpty()) loadChildren(i)
                            val dao = ServiceLocator.downloadInfoDao()
                            val entity = dao.findByFileId(item.fileId)
                            if (entity != null) {
                                ServiceLocator.downloadInfoDao().delete(entity)
                            }
                        } else {
                            DownloadRepository.deleteDownloadedAlbum(typeId, seriesId, item.fileId, session.callback())
                        }
                    }
                }
            }
            session.finish()
        }
    }

    private fun onDeleteFinished() {
        selectListener.onDeleteFinished()
    }

    /**
     * Repeats loadData with the stored arguments; calling it before loadData fails, because the
     * lateinit fields are still unset.
     */
    fun reload() {
        loadData(typeId, name, seriesId)
    }

    /**
     * Fills a group's blank children in order from the DAO query for this series and album id.
     * Query rows beyond the number of children are ignored; if fewer rows come back, the remaining
     * children stay blank. Both ids must parse as Long, which holds only for the empty-typeId
     * source.
     */
    fun loadChildren(groupPosition: Int) {
        val aId = seriesId.toLong()
        val devId = groupItems[groupPosition].fileId.toLong()
        var i = 0
        for (entity in ServiceLocator.downloadInfoDao().queryByAlbum(aId, devId)) {
            if (i >= childItems[groupPosition].size) break
            childItems[groupPosition][i].fileId = entity.fileId
            childItems[groupPosition][i].name = entity.fileName
            childItems[groupPosition][i].size = entity.downloadSize
            childItems[groupPosition][i].episode = entity.episodeId
            i++
        }
    }

    /**
     * Returns that group's child list, not its group row.
     */
    override fun getGroup(groupPosition: Int): Any = childItems[groupPosition]

    override fun getGroupCount(): Int = childItems.size

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    /**
     * Ignores convertView and inflates a new row on every call, recording its check view in
     * groupImageViews.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val viewHolder = DownloadViewHolder(activity)
        val item = groupItems[groupPosition]
        groupImageViews[groupPosition] = viewHolder.checkBox
        viewHolder.bindGroup(item.name, childItems[groupPosition].size, item.size, isExpanded)
        viewHolder.updateCheckVisibility()
        updateGroupCheck(groupPosition, viewHolder.checkBox)
        viewHolder.checkBox.setOnClickListener { v -> onGroupClick(groupPosition, v) }
        return viewHolder.itemView
    }

    /**
     * Toggles the whole group: if every child is checked, all are cleared, otherwise all are set;
     * e.g. 2 of 3 checked sets all 3.
     */
    private fun onGroupClick(groupPosition: Int, v: View) {
        val total = childChecked[groupPosition].size
        var allSelected = true

        for (i in 0 until total) {
            val checkState = childChecked[groupPosition][i]
            if (checkState == false) allSelected = false
        }
        val selectAll = !allSelected
        val count = childChecked[groupPosition].size
        for (i in 0 until count) {
            childChecked[groupPosition][i] = selectAll
        }

        selectListener.onSelectionChanged()
        notifyDataSetChanged()
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any = childItems[groupPosition][childPosition]

    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun getChildrenCount(groupPosition: Int): Int = childItems[groupPosition].size

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val viewHolder = if (convertView == null) {
            DownloadViewHolder(activity)
        } else {
            convertView.tag as DownloadViewHolder
        }

        val item = childItems[groupPosition][childPosition]
        // Drawing a blank child loads its whole group; item is that same object, so the bind below
        // shows the loaded name and size.
        if (item.fileId.isEmpty()) loadChildren(groupPosition)

        viewHolder.bindChild(item.name, item.size, item.episode)
        viewHolder.updateCheckVisibility()
        viewHolder.itemView.setOnClickListener { v -> onChildClick(groupPosition, childPosition, viewHolder, item, v) }

        val isChecked = childChecked[groupPosition][childPosition]
        viewHolder.setChecked(isChecked)

        return viewHolder.itemView
    }

    /**
     * In edit mode a click toggles the flag and refreshes the row mark and group mark without a
     * full redraw. Otherwise, a row with an episode plays it after looking it up by episode id, or
     * shows a toast when the lookup finds nothing. Any other row opens the detail screen for its
     * file id.
     */
    private fun onChildClick(groupPosition: Int, childPosition: Int, viewHolder: DownloadViewHolder, item: AlbumItem, view: View) {
        if (editMode) {
            val newValue = !childChecked[groupPosition][childPosition]
            childChecked[groupPosition][childPosition] = newValue
            viewHolder.setChecked(newValue)
            val checkBox = groupImageViews[groupPosition]
            updateGroupCheck(groupPosition, checkBox)
            selectListener.onSelectionChanged()
            return
        }
        if (item.episode != null) {
            CoroutineScopeFactory.create(AppDispatchers.main).launch(CrashReporter.handler) {
                val entity = ServiceLocator.downloadInfoDao().findEpisode(item.episode!!)
                if (entity != null) {
                    EpisodePlayer.play(activity, entity, ArrayList<DevotionalEpisodeEntity>(), false, true)
                } else {
                    ToastUtils.showToast(Strings.toastProgressFailed, false)
                }
            }
            return
        }

        ToastUtils.openDownloadDetail(activity, typeId, seriesId, item.fileId)
    }

    /**
     * Ids are positions, which shift after a reload.
     */
    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true
}
