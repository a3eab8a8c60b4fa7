/*
 * Backs a list of the user's highlights by pulling pages of records from the repository obtained
 * through ServiceLocator. Each record becomes a row with a checkbox and swipe actions for sharing
 * and deleting. reload must run first: it picks the record source from the book or time filter and
 * the sort order, fills entries and sizes the selection flags. getView then calls loadMore when
 * the last row is drawn, so the list grows page by page. Edit mode, the selection flags and the
 * single open swipe position are shared state, read by getView and changed by click, long-click
 * and swipe callbacks.
 */
package com.beltelix.app.wedevotebible.user.highlight

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.core.ActionDialog
import app.core.ActionDialogBuilder
import app.core.ActivityUtils
import app.core.Analytics
import app.core.ShareLauncher
import app.core.DialogHelper
import app.core.HighlightAdapterViewHolder
import app.core.HighlightBl
import app.core.PlanNavigator
import app.core.ServiceLocator
import app.core.highlightBl
import app.core.Strings
import com.ralterix.bible.R
import com.chauthai.swipereveallayout.SwipeRevealLayout
import app.core.FeedCallbackHolder
import app.core.onFeedCreated
import com.beltelix.app.wedevotebible.model.HighlightEntity
import com.beltelix.app.wedevotebible.model.UserRecordsOrder

class HighlightAdapter(private val activity: Activity) : BaseAdapter() {
    /**
     * One flag per row index, sized by reload; since it is lateinit, any method that reads it
     * before the first reload throws UninitializedPropertyAccessException.
     */
    private lateinit var select: BooleanArray
    private var entries = ArrayList<HighlightEntity>()

    /**
     * Java callers see the getter as isEditMode().
     */
    @get:JvmName("isEditMode")
    var editMode = false
        set(bEdit) {
            // Setting the same value again is ignored, so listeners only hear real transitions.
            if (field == bEdit) return

            field = bEdit
            if (bEdit) {
                // Entering edit mode redraws rows so checkboxes appear and swiping locks; leaving
                // goes through clearSelection, which also redraws.
                notifyDataSetChanged()
            } else {
                clearSelection()
            }
            if (editListener != null) {
                if (bEdit) {
                    editListener!!.onEditModeStarted()
                } else {
                    editListener!!.onEditModeEnded()
                }
            }
        }

    private var editListener: EditModeListener? = null
    /**
     * Position of the row whose swipe actions are open, or -1 when none; getView keeps at most one
     * row open.
     */
    private var swipedPosition = -1

    interface EditModeListener {
        fun onAllSelectionChanged(bAll: Boolean)
        fun onEditModeStarted()
        fun onEditModeEnded()
        /**
         * Has an empty default body, so implementers may leave it out.
         */
        fun onItemDeleted() {}
    }

    private var deleteCancelled = false
    private var repository: HighlightBl = ServiceLocator.highlightBl()
    private var usfmFilter: String? = null
    private var order = UserRecordsOrder.UpdateTimeDescending
    /**
     * Values of zero or below mean no time filter.
     */
    private var timeFilter: Long = -1

    fun clearSelection() {
        for (i in select.indices) {
            select[i] = false
        }
        notifyDataSetChanged()
    }

    fun countSelected(): Int {
        var count = 0
        for (selection in select) {
            if (selection) {
                count++
            }
        }
        return count
    }

    fun allSelected(): Boolean {
        val selectCount = countSelected()
        // With an empty array this compares 0 == 0 and returns true.
        return (selectCount == select.size)
    }

    /**
     * Deletes from the repository only; entries and select are left unchanged.
     */
    fun deleteSelected() {
        deleteCancelled = false
        var group = ArrayList<HighlightEntity>()
        var groupStart = 0
        var removedCount = 0
        for (i in select.indices) {
            // Cancellation is checked once per index, so rows deleted before it stay deleted.
            if (deleteCancelled) {
                break
            }
            if (!select[i]) {
                continue
            }
            if (i < entries.size) {
                repository.deleteHighlight(entries[i].id)
                removedCount += 1
                continue
            }
            // For rows beyond the loaded entries, group holds a page fetched from repository row
            // groupStart, and offset maps index i into that page.
            val offset = i - groupStart
            if (offset < group.size) {
                repository.deleteHighlight(group[offset].id)
                removedCount += 1
                continue
            }
            // Each earlier deletion shifts later repository rows up by one, so row i now sits at i
            // - removedCount. Example: with 20 rows loaded and rows 25 and 27 selected, i = 25
            // fetches from offset 25 and deletes group[0]; i = 27 gives offset 2 and deletes
            // group[2], the row originally at 27.
            val groupOffset = i - removedCount
            group = ArrayList(repository.getRecentHighlights(order, groupOffset))
            // An empty page means the repository has no more rows.
            if (group.isEmpty()) {
                break
            }
            groupStart = i
            repository.deleteHighlight(group[0].id)
            removedCount += 1
        }
    }

    fun cancelDelete() {
        deleteCancelled = true
    }

    override fun getCount(): Int {
        return entries.size
    }

    override fun getItem(position: Int): Any {
        // Returns the position, not the entity; rows are looked up in entries by position.
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item: View
        val holder: HighlightAdapterViewHolder
        if (convertView == null) {
            // The holder is kept in the view's tag so recycled views reuse it.
            item = activity.layoutInflater.inflate(R.layout.adapter_hightlight_list_item_layout, null)
            holder = HighlightAdapterViewHolder(activity, item)
            item.tag = holder
        } else {
            item = convertView
            holder = convertView.tag as HighlightAdapterViewHolder
        }
        // Code to handle swipe and edit mode
        val content: View = item.findViewById(R.id.adapter_highlight_main_content)
        // A long press enters edit mode and toggles this row's checkbox, so the pressed row
        // becomes selected.
        content.setOnLongClickListener {
            editMode = true
            holder.checkBox.performClick()
            return@setOnLongClickListener true
        }
        if (editMode) {
            holder.checkBox.visibility = View.VISIBLE
        } else {
            holder.checkBox.visibility = View.GONE
        }
        // In edit mode a tap toggles selection; otherwise it opens the highlight, taking a
        // separate path when the activity's intent carries the FromReadHome extra.
        val onClickListener = View.OnClickListener {
            if (editMode) {
                holder.checkBox.performClick()
            } else {
                if (activity.intent.getBooleanExtra("FromReadHome", false)) {
                    holder.openItemFromReadHome()
                } else {
                    holder.openItem()
                }
            }
        }
        // Installed before isChecked is assigned below, so a recycled view's earlier listener
        // cannot write into the previous row's index. The callback reports true only when every
        // flag is set.
        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            select[position] = isChecked
            editListener!!.onAllSelectionChanged(isChecked && this.allSelected())
        }
        content.setOnClickListener(View.OnClickListener {
            // A tap on the row whose swipe panel is open closes the panel instead of opening the
            // item.
            if (editMode || item !is SwipeRevealLayout || swipedPosition != position) {
                onClickListener.onClick(it)
            } else {
                item.close(true)
                swipedPosition = -1
            }
        })
        // Skips binding for positions past the loaded entries or the selection array.
        if (position < entries.size && position < select.size) {
            holder.checkBox.isChecked = select[position]
            holder.bind(entries[position], null)
        }
        if (item is SwipeRevealLayout) {
            val swipe: SwipeRevealLayout = item
            val shareLayout: View? = item.findViewById(R.id.adapter_highlight_swipe_share_layout)
            val removeLayout: View? = item.findViewById(R.id.adapter_highlight_swipe_delete_layout)
            val shareTextView: TextView? = item.findViewById(R.id.adapter_highlight_swipe_share_TextView)
            val removeTextView: TextView? = item.findViewById(R.id.adapter_highlight_swipe_delete_TextView)
            shareTextView?.text = Strings.buttonTitleShare()
            removeTextView?.text = Strings.deleteButtonTitle
            if (editMode) {
                // Edit mode locks dragging and closes panels so taps go to selection.
                swipe.setLockDrag(true)
                swipe.close(true)
            } else {
                swipe.setLockDrag(false)
                if (swipedPosition == position) {
                    // The open row is restored without animation when its view is rebound.
                    swipe.open(false)
                } else {
                    swipe.close(true)
                }
                swipe.setSwipeListener(object : SwipeRevealLayout.SwipeListener {
                    override fun onSlide(revealLayout: SwipeRevealLayout, slideOffset: Float) {
                    }

                    override fun onOpened(revealLayout: SwipeRevealLayout) {
                        if (swipedPosition != position) {
                            val oldSwipedPosition = swipedPosition
                            swipedPosition = position
                            if (oldSwipedPosition >= 0) {
                                // If another row was open, redrawing rebinds that row with a
                                // different position, which closes it.
                                notifyDataSetChanged()
                            }
                        }
                    }

                    override fun onClosed(revealLayout: SwipeRevealLayout) {
                        // Clears only if this row is still the recorded one, since another row may
                        // already have replaced it.
                        if (swipedPosition == position) {
                            swipedPosition = -1
                        }
                    }
                })
                if (shareLayout != null && position < entries.size) {
                    val entry = entries[position]
                    shareLayout.setOnClickListener(View.OnClickListener {
                        // 創建分享對話框
                        val text = entry.content + "(" + entry.formatVerses + " " + entry.bibleVersionName + ")"
                        // The first callback lets the user pick groups, opens feed creation with
                        // this highlight's id and the group ids, and registers a handler for the
                        // created feed. The second shares the content, verse and version text
                        // through ShareLauncher.
                        DialogHelper.showMultiShareOptionsDialog(activity, "", entry.formatVerses, entry.content, {
                            DialogHelper.showShareToGroupDialog(activity) { groups ->
                                ActivityUtils.openCreateFeed(activity, "", "", highlightId = entry.id, groupIds = ArrayList(groups.map { group -> group.groupId }))
                                FeedCallbackHolder.setGroupListener { groupName ->
                                    PlanNavigator.onFeedCreated(activity, groupName)
                                }
                            }
                        }, {
                            val shareLauncher = ShareLauncher(activity, text, Analytics.HIGHLIGHT)
                            shareLauncher.start()
                        })
                        swipe.close(true)
                    })
                }
                if (removeLayout != null && position < entries.size) {
                    val entry = entries[position]
                    removeLayout.setOnClickListener(View.OnClickListener {
                        // 刪除確認對話框
                        val builder = ActionDialogBuilder(Strings.labelDeletePrompt, Strings.messageConfirmRemoveFile)
                        // Confirming the dialog runs deleteEntry for this row.
                        builder.setOnConfirmListener {
                            deleteEntry(entry, swipe, it)
                        }
                        val dialog = ActionDialog(activity, builder)
                        dialog.show()
                        dialog.setupWindow()
                    })
                }
            }
        }
        // Drawing the last row fetches the next page, which gives endless scrolling.
        if (position == count - 1) {
            loadMore()
        }
        return item
    }

    private fun deleteEntry(entry: HighlightEntity, swipe: SwipeRevealLayout, it: View) {
        repository.deleteHighlight(entry.id)
        // reload rebuilds entries and a fresh selection array from offset 0, so any existing
        // selection is dropped.
        reload(order)
        notifyDataSetChanged()
        editListener?.onItemDeleted()
        swipe.close(true)
        swipedPosition = -1
    }

    /**
     * Joins at most 10 selected rows, each written as content followed by "(verses version)", with
     * no separator between rows. A selected row past the loaded entries ends the scan.
     */
    fun buildShareText(): String {
        val builder = StringBuilder()
        val size = entries.size
        var count = 0
        for (i in select.indices) {
            if (count >= 10) {
                break
            }
            if (i >= size) {
                break
            }
            if (!select[i]) {
                continue
            }
            val entry = entries[i]
            builder.append(entry.content)
            builder.append("(")
            builder.append(entry.formatVerses)
            builder.append(" ")
            builder.append(entry.bibleVersionName)
            builder.append(")")
            count += 1
        }
        return builder.toString()
    }

    fun applyFilter(usfm: String?, timeFilter: Long) {
        usfmFilter = usfm
        this.timeFilter = timeFilter
        // A new filter rebuilds the list with the current sort order.
        reload(order)
    }

    /**
     * In the unfiltered case select is sized to repository.getHighlightCount(), so it can be longer than
     * entries and can cover rows not loaded yet. When size is 0 the selection array is empty.
     */
    fun reload(type: UserRecordsOrder?) {
        // A null order falls back to newest update first; usfmFilter takes priority over
        // timeFilter when both are set.
        order = type ?: UserRecordsOrder.UpdateTimeDescending
        entries.clear()
        var size: Int
        if (usfmFilter != null) {
            // Page through all filtered records so the selection array covers every one of them.
            do {
                // Each page is requested at offset entries.size, so the loop ends at the first
                // empty page.
                val page = repository.getHighlightsByBook(order, usfmFilter ?: "", entries.size)
                this.entries.addAll(page)
            } while (!page.isEmpty())
            size = this.entries.size
        } else if (timeFilter > 0) {
            // Filter some records by a time range.
            do {
                val page = repository.getPagedHighlights(order, timeFilter, entries.size)
                this.entries.addAll(page)
            } while (!page.isEmpty())
            size = this.entries.size
        } else {
            // Only the first page is loaded here, and later pages arrive through loadMore.
            entries = ArrayList(repository.getRecentHighlights(order, 0))
            size = repository.getHighlightCount()
        }
        select = BooleanArray(size)
    }

    fun loadMore() {
        val page: List<HighlightEntity>
        // Uses the same source precedence as reload and continues from the current entry count.
        if (usfmFilter != null) {
            // Load more records matching the usfm filter.
            page = repository.getHighlightsByBook(order, usfmFilter ?: "", entries.size)
        } else if (timeFilter > 0) {
            // Load the more records from the time range.
            page = repository.getPagedHighlights(order, timeFilter, entries.size)
        } else {
            page = repository.getRecentHighlights(order, entries.size)
        }
        // When the page is empty, skipping the redraw avoids drawing the last row again, which
        // would call loadMore once more.
        if (!page.isEmpty()) {
            this.entries.addAll(page)
            notifyDataSetChanged()
        }
    }

    /**
     * The checkbox callback in getView dereferences this listener with !!, so it must be set
     * before rows are toggled.
     */
    fun setEditListener(onEditItemListener: EditModeListener) {
        editListener = onEditItemListener
    }
}
