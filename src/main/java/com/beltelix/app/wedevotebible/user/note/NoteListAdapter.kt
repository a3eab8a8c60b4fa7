/*
 * Shows notes in a list with a title, content, date and linked verses. Each row has an edit-mode
 * checkbox and a swipe-revealed share and delete menu. loadNotes fills notes from
 * ServiceLocator.noteDao by book filter, time filter or neither, and sets totalCount and
 * checkedStates; getView then binds each row through getNote, which pages in more notes for
 * positions past the loaded list. checkedStates and checkedCount track selection and report
 * through NoteSelectionListener, and swipedPosition keeps track of the one open row. loadNotes
 * must run before rows are bound or checked, because checkedStates is read with !!.
 */
package com.beltelix.app.wedevotebible.user.note

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.TextView
import app.core.ActionDialog
import app.core.ActionDialogBuilder
import app.core.ActivityUtils
import app.core.Analytics
import app.core.ShareLauncher
import app.core.DateUtil
import app.core.DialogHelper
import app.core.FeedCallbackHolder
import app.core.LocalizedStrings
import app.core.NoteDao
import app.core.NoteFormatter
import app.core.PlanNavigator
import app.core.onFeedCreated
import app.core.noteDao
import app.core.Strings
import app.core.ServiceLocator
import app.core.ThemeUtils
import app.core.VerseRefUtils
import com.ralterix.bible.R
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.NoteEntity
import com.beltelix.app.wedevotebible.model.UserRecordsOrder

class NoteListAdapter(private val activity: Activity) : BaseAdapter() {

    interface NoteSelectionListener {
        fun onNoteSelected(note: NoteEntity)
        fun onAllSelectionChanged(bSelect: Boolean)
        fun onSelectionCleared() {}
        fun onNoteClicked(note: NoteEntity)
    }

    /**
     * Loaded notes in display order. When no filter is set, this can be shorter than totalCount
     * until getNote pages in the rest.
     */
    private var notes = arrayListOf<NoteEntity>()

    /**
     * Value returned by getCount. With filters it equals the loaded size; without filters it comes
     * from dao.countNotes().
     */
    private var totalCount = 0
    /**
     * One flag per position, sized to totalCount. It is reallocated only when loadNotes finds at
     * least one note, so with zero notes the previous array stays.
     */
    private var checkedStates: BooleanArray? = null
    private var isEditMode = false
    /**
     * Number of true entries in checkedStates, kept in step by onItemChecked and onItemLongPress.
     */
    private var checkedCount = 0

    /**
     * A non-null usfmFilter takes precedence over timeFilter, and a timeFilter of zero or less
     * means no time filter.
     */
    private var usfmFilter: String? = null
    private var timeFilter: Long = -1L
    private var sortOrder: UserRecordsOrder = UserRecordsOrder.UpdateTimeDescending
    /**
     * Position whose swipe menu is open, or -1 when none is.
     */
    private var swipedPosition = -1

    /**
     * Leaving or entering edit mode clears every selection; getView then locks or unlocks swiping
     * to match.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setEditMode(isEditMode: Boolean) {
        this.isEditMode = isEditMode
        checkedCount = 0
        checkedStates?.fill(false)
        notifyDataSetChanged()
    }

    /**
     * Reloads with the current sort order but does not notify the list itself.
     */
    fun setFilter(usfm: String?, time: Long) {
        usfmFilter = usfm
        timeFilter = time
        loadNotes(sortOrder)
    }

    private var listener: NoteSelectionListener? = null

    fun setListener(l: NoteSelectionListener) {
        this.listener = l
    }

    /**
     * Filtered loads fetch pages at offset notes.size until an empty page comes back, so every
     * match is held in memory. The unfiltered load takes only the first page and relies on getNote
     * for the rest. A null sort falls back to UpdateTimeDescending.
     */
    fun loadNotes(sortType: UserRecordsOrder?) {
        sortOrder = sortType ?: UserRecordsOrder.UpdateTimeDescending
        notes.clear()
        val dao = ServiceLocator.noteDao
        if (usfmFilter != null) {
            while (true) {
                // The elvis only satisfies the type of the mutable field; usfmFilter was checked
                // non-null just above.
                val newItems = dao.getNotesByBookPage(
                    sortOrder, usfmFilter ?: "", notes.size
                )
                notes.addAll(newItems)

                // 如果返回为空，表示
                // 已经是最后一页，退出循环
                if (newItems.isEmpty()) break
            }
            totalCount = notes.size
        } else if (timeFilter > 0) {
            while (true) {
                val newItems = dao.getNotesBefore(sortOrder, timeFilter, notes.size)
                notes.addAll(newItems)

                // 如果返回为空，表示
                // 已经是最后一页，退出循环
                if (newItems.isEmpty()) break
            }
            totalCount = notes.size
        } else {
            notes = ArrayList(dao.getNotesPageByOrder(sortOrder, 0))
            totalCount = dao.countNotes()
        }
        // A fresh array also drops any selection made before the reload.
        if (totalCount > 0) {
            checkedStates = BooleanArray(totalCount)
        }
        checkedCount = 0
    }

    override fun getCount(): Int {
        return totalCount
    }

    /**
     * Reads only the loaded list, unlike getNote, which pages on demand.
     */
    override fun getItem(position: Int): Any {
        return notes[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Reuses the holder stored in the view tag for recycled rows. It binds through getNote, so
     * scrolling past the loaded notes triggers more DAO reads.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val layoutResource = R.layout.adapter_note_list_item_layout
        var view = convertView
        val holder: NoteItemViewHolder
        if (view == null) {
            view = activity.layoutInflater.inflate(layoutResource, null)
            holder = NoteItemViewHolder(view)
            view.tag = holder
        } else {
            holder = view.tag as NoteItemViewHolder
        }

        // 获取当前位置的笔记
        val note = getNote(position)

        // 设置笔记标题
        if (note.title.isNullOrEmpty()) {
            holder.titleView.text = LocalizedStrings.untitledNotePlaceholder
        } else {
            holder.titleView.text = note.title
        }

        // 设置笔记内容
        if (note.content.isEmpty()) {
            // Empty content gets the dimmer neutral_03 colour for the current theme, while text
            // uses neutral_01 or white.
            holder.contentView.text = ""
            if (ThemeUtils.isLightTheme) {
                holder.contentView.setTextColor(activity.resources.getColor(R.color.neutral_03_color_light))
            } else {
                holder.contentView.setTextColor(activity.resources.getColor(R.color.neutral_03_color_dark))
            }
        } else {
            holder.contentView.text = note.content
            if (ThemeUtils.isLightTheme) {
                holder.contentView.setTextColor(activity.resources.getColor(R.color.neutral_01_color_light))
            } else {
                holder.contentView.setTextColor(activity.resources.getColor(R.color.white))
            }
        }
        holder.dateView.text = DateUtil.formatDateTime(note.updateTime)

        // 设置关联的经文
        holder.versesView.text = VerseRefUtils.joinNoteTitles(ArrayList(note.verseList))

        // The listener is replaced before isChecked is restored below, so a recycled row never
        // reports to its previous position. onItemChecked ignores unchanged values, so the restore
        // does not alter checkedCount.
        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            onItemChecked(position, isChecked)
        }

        if (isEditMode) {
            holder.checkBox.visibility = View.VISIBLE
        } else {
            holder.checkBox.visibility = View.GONE
        }

        // 添加长按监听
        val mainLayout = view.findViewById<View>(R.id.adapter_note_main_content)
        mainLayout.setOnLongClickListener { _ ->
            onItemLongPress(position, view, note, holder)
        }

        mainLayout.setOnClickListener { _ ->
            onItemClick(position, view, holder.checkBox, note)
        }

        // Restores the stored check state for this position.
        holder.checkBox.isChecked = checkedStates!![position]

        // The swipe menu is wired only when the inflated root is a SwipeRevealLayout.
        if (view is SwipeRevealLayout) {
            val swipeLayout = view
            val shareLayout = swipeLayout.findViewById<View>(R.id.adapter_note_swipe_share_layout)
            val deleteLayout = swipeLayout.findViewById<View>(R.id.adapter_note_swipe_delete_layout)
            val shareText = swipeLayout.findViewById<View>(R.id.adapter_note_swipe_share_TextView) as TextView
            val deleteText = swipeLayout.findViewById<View>(R.id.adapter_note_swipe_delete_TextView) as TextView

            val shareButton = LocalizedStrings.buttonTitleShare
            val deleteButton = LocalizedStrings.deleteButtonTitle
            shareText.text = shareButton
            deleteText.text = deleteButton

            // In edit mode dragging is locked and the row closed, and the method returns before
            // the swipe listener and menu buttons are set.
            if (isEditMode) {
                swipeLayout.setLockDrag(true)
                swipeLayout.close(true)
                return view
            }

            swipeLayout.setLockDrag(false)
            
            // 恢复滑动状态（只恢复用户之前滑开的位置）
            if (swipedPosition == position) {
                // Opens without animation so a rebound row reappears as the user left it; any
                // other row is closed.
                swipeLayout.open(false)
            } else {
                // 确保所有不是滑开项的视图都处于关闭状态
                swipeLayout.close(true)
            }
            
            // 添加滑动监听器
            swipeLayout.setSwipeListener(object : com.chauthai.swipereveallayout.SwipeRevealLayout.SwipeListener {
                override fun onSlide(view: SwipeRevealLayout?, slideOffset: Float) {
                    // 不需要处理
                }
                
                // Records the newly opened row. Refreshing the list rebinds the previously open
                // row, which then closes because it no longer matches swipedPosition.
                override fun onOpened(view: SwipeRevealLayout?) {
                    if (swipedPosition != position) {
                        val oldPosition = swipedPosition
                        swipedPosition = position
                        // 刷新旧项，关闭它
                        if (oldPosition >= 0) {
                            notifyDataSetChanged()
                        }
                    }
                }
                
                // Clears the record only if it still points at this row, so closing a stale row
                // cannot erase a newer open one.
                override fun onClosed(view: SwipeRevealLayout?) {
                    if (swipedPosition == position) {
                        swipedPosition = -1
                    }
                }
            })

            val noteDao = ServiceLocator.noteDao
            // 仅在非编辑模式下设置滑动菜单按钮点击事件
            shareLayout.setOnClickListener { v -> shareNote(swipeLayout, note, this, v) }
            deleteLayout.setOnClickListener { v -> confirmDelete(this, noteDao, note, swipeLayout, v) }
        }

        return view

    }

    /**
     * Pages in unfiltered notes until the position is covered. For example, with 20 loaded and
     * position 45, it reads offsets 20, 40 and so on. If the DAO runs dry, it returns a blank
     * NoteEntity instead of failing.
     */
    fun getNote(position: Int): NoteEntity {
        while (position >= notes.size) {
            val offset = notes.size
            val newItems = ServiceLocator.noteDao
                .getNotesPageByOrder(sortOrder, offset)
            if (newItems.isEmpty()) return NoteEntity()
            notes.addAll(newItems)
        }
        return notes[position]
    }

    /**
     * Outside edit mode this marks the row checked before the listener is told. Because the state
     * is already true, the checkbox click that follows updates the box without counting the note
     * twice.
     */
    private fun onItemLongPress(
        position: Int, v: View, note: NoteEntity,
        holder: NoteItemViewHolder
    ): Boolean {
        if (!isEditMode) {
            if (!checkedStates!![position]) {
                checkedStates!![position] = true
                checkedCount++
            }
            v.isSelected = true

            listener?.let { listener ->
                listener.onNoteSelected(note)
                holder.checkBox.performClick()
            }
        }
        // Returns true so the click listener does not also fire after the long press.
        return true
    }

    /**
     * An open swipe menu is closed first and swallows the click. In edit mode the click toggles
     * the checkbox through onItemChecked; otherwise it reaches the listener.
     */
    private fun onItemClick(position: Int, v: View, checkBox: CheckBox, note: NoteEntity) {
        // 非编辑模式下点击已滑开的项，先关闭滑动菜单
        if (!isEditMode && v is SwipeRevealLayout && swipedPosition == position) {
            v.close(true)
            swipedPosition = -1
            return
        }
        if (isEditMode) {
            checkBox.performClick()
            return
        }
        listener?.onNoteClicked(note)
    }

    /**
     * Calls with an unchanged value are ignored. With count 5, checking the fifth note reports
     * true, and unchecking any note then reports false once, on the step from 5 to 4. The listener
     * must already be set.
     */
    private fun onItemChecked(position: Int, isChecked: Boolean) {
        if (checkedStates!![position] != isChecked) {
            checkedStates!![position] = isChecked
            if (isChecked) {
                checkedCount++
                if (checkedCount == count) {
                    listener!!.onAllSelectionChanged(true)
                }
            } else {
                checkedCount--
                if (checkedCount == count - 1) {
                    listener!!.onAllSelectionChanged(false)
                }
            }
        }
    }

    /**
     * Read at the start of each loop step in selectAll, so cancelSelectAll stops it before the
     * next note.
     */
    private var cancelled = false

    fun cancelSelectAll() {
        cancelled = true
    }

    /**
     * Deletes every checked note from the DAO, and leaves notes, checkedStates and the list
     * display as they were. callCount counts deletions so far, so page offset i - callCount finds
     * original position i in the shrunken table. For example, with 20 loaded and positions 3 and
     * 25 checked, deleting 3 makes 25 sit at offset 24. elements keeps that fetched page, indexed
     * by i - offset.
     */
    fun selectAll() {
        cancelled = false
        var elements = arrayListOf<NoteEntity>()
        val noteDao = ServiceLocator.noteDao
        var offset = 0
        var callCount = 0
        for (i in checkedStates!!.indices) {
            if (cancelled) {
                break
            }
            if (checkedStates!![i]) {
                if (i < notes.size) {
                    // 本地 list 已有该 note，直接删除
                    noteDao.deleteNoteById(notes[i].id)
                } else {
                    // 本地 list 缺失，需要重新拉取
                    val realIndex = i - offset
                    if (realIndex < elements.size) {
                        // 在刚才获取的 elements 范围内
                        noteDao.deleteNoteById(elements[realIndex].id)
                    } else {
                        // 请求更多数据（已删除的条目不再占位）
                        val newItems = noteDao
                            .getNotesPageByOrder(sortOrder, i - callCount)
                        if (newItems.isEmpty()) {
                            break
                        }
                        elements = ArrayList(newItems)
                        offset = i
                        noteDao.deleteNoteById(elements[0].id)
                    }
                }
                callCount++
            }
        }
    }

    fun getCheckedCount(): Int = checkedCount

    /**
     * Deletion runs only from the dialog's positive button; bindButtons is called after show.
     */
    private fun confirmDelete(
        adapter: NoteListAdapter,
        dao: NoteDao, note: NoteEntity, v: View, g: View
    ) {

        val cancelBuilder = ActionDialogBuilder(
            Strings.labelDeletePrompt, Strings.messageConfirmRemoveFile)
        cancelBuilder.positiveAction = View.OnClickListener { clicked ->
            deleteNote(dao, note, adapter, v, clicked)
        }

        val cancelDialog = ActionDialog(adapter.activity, cancelBuilder)
        cancelDialog.show()
        cancelDialog.bindButtons()
    }

    /**
     * Deletes, then reloads the whole list, which also resets selection, before telling the
     * listener and closing the swiped row.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun deleteNote(dao: NoteDao, note: NoteEntity, adapter: NoteListAdapter, v: View, g: View) {
        dao.deleteNoteById(note.id)

        adapter.loadNotes(adapter.sortOrder)
        adapter.notifyDataSetChanged()
        adapter.listener?.onSelectionCleared()
        
        // 删除后关闭滑动视图
        (v as SwipeRevealLayout).close(true)
        adapter.swipedPosition = -1
    }

    /**
     * Closes the row first, then offers two choices: the first callback goes to group selection
     * and the second to a plain text share of the formatted note.
     */
    private fun shareNote(v: View, note: NoteEntity, adapter: NoteListAdapter, g: View) {
        // 关闭滑动视图
        (v as SwipeRevealLayout).close(true)

        // 获取笔记标题并检查是否为空，如果为空则提供默认值
        var title = note.title
        if (title.isNullOrEmpty()) {
            title = LocalizedStrings.untitledNotePlaceholder
        }

        // 获取关联的经文
        val tagNames = VerseRefUtils.joinNoteTitles(ArrayList(note.verseList))
        val shareContent = NoteFormatter.formatNote(note)

        val wxShareButton = LocalizedStrings.buttonTitleShare
        DialogHelper.showMultiShareOptionsDialog(adapter.activity, wxShareButton, title, tagNames, {
            pickGroupForNote(adapter, note)
        }, {
            shareText(adapter, shareContent)
        })
    }

    private fun pickGroupForNote(adapter: NoteListAdapter, note: NoteEntity) {
        DialogHelper.showShareToGroupDialog(adapter.activity, onConfirm = { groups ->
            shareNoteToGroup(adapter, note, groups)
        })
    }

    /**
     * Opens feed creation with the chosen group ids and the note linked. It registers a callback
     * that navigates to the group once the feed is created.
     */
    private fun shareNoteToGroup(adapter: NoteListAdapter, note: NoteEntity, groups: List<Group>) {
        ActivityUtils.openCreateFeed(adapter.activity, "", "", groupIds =
            ArrayList(groups.map { g -> g.groupId }), linkedNoteId = note.id)
        FeedCallbackHolder.setGroupListener { groupName ->
            openGroup(adapter, groupName)
        }
    }

    private fun openGroup(adapter: NoteListAdapter, groupName: String) {
        PlanNavigator.onFeedCreated(adapter.activity, groupName)
    }

    private fun shareText(adapter: NoteListAdapter, shareContent: String) {
        ShareLauncher(adapter.activity, shareContent, Analytics.SHARE_NOTE).show()
    }

    /**
     * Only loaded notes are read. A separator follows each checked note unless that note sits at
     * the last loaded index.
     */
    fun getSelectedText(): String {
        val sbText = StringBuilder()
        val total = notes.size
        for (i in 0 until total) {
            val note = notes[i]
            if (!checkedStates!![i]) {
                continue
            }
            sbText.append(NoteFormatter.formatNote(note))
            if (i < total - 1) {
                sbText.append("\n-----------------------\n")
            }
        }
        return sbText.toString()
    }

    /**
     * ViewHolder 类，用于缓存视图
     */
    private class NoteItemViewHolder(view: View) {
        /**
         * Looked up once per inflated row and kept in the view tag, so rebinding skips the
         * findViewById calls.
         */
        val dateView: TextView = view.findViewById(R.id.adapter_note_date_TextView)
        val titleView: TextView = view.findViewById(R.id.adapter_note_title_TextView)
        val contentView: TextView = view.findViewById(R.id.adapter_note_content_TextView)
        val versesView: TextView = view.findViewById(R.id.adapter_note_bibleVerses_TextView)
        val checkBox: CheckBox = view.findViewById(R.id.adapter_note_checkBox)
    }
}
