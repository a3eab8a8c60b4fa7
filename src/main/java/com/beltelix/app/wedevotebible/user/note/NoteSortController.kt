/*
 * Drives the sort and group headers above a notes list, storing the sort index under the
 * "noteOrder" preference and the group index under the key passed as groupTypeString, so both
 * survive restarts. Tapping either header opens a list dialog. A sort pick reaches the listener as
 * a UserRecordsOrder. A group pick switches NoteGroupAdapter's group mode and puts the adapter on
 * the ListView. Group index 0 means ungrouped, and updateList falls back to it whenever the
 * adapter has no groups.
 */
package com.beltelix.app.wedevotebible.user.note

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.core.DialogHelper
import app.core.LocalizedStrings
import com.ralterix.bible.R
import com.ralterix.lib.tools.singleton.SPSingleton
import com.beltelix.app.wedevotebible.model.UserRecordsOrder

class NoteSortController(
    private val activity: Activity,
    private val listView: ListView,
    orderTypeCount: Int,
    private val groupTypeString: String
) : View.OnClickListener {

    private lateinit var sortLayout: LinearLayout
    private lateinit var sortTextView: TextView
    private lateinit var groupLayout: LinearLayout
    private lateinit var groupTextView: TextView

    private var groupIndex: Int
    private var sortIndex: Int
    /**
     * True while the group header is hidden through setGroupHidden. While it is set, sort picks
     * apply even when a group is chosen, and handleBack reloads the grouped list.
     */
    private var groupHidden = false

    private var sortOptions: List<String>
    private val groupOptions: List<String>

    private val adapter: NoteGroupAdapter

    private var listener: NoteGroupAdapter.NoteGroupListener? = null

    init {
        // Views must be bound first: the lateinit text views are written below and would throw if
        // unset.
        findViews()

        groupIndex = SPSingleton.getDefault().getInt(groupTypeString, 0)
        sortIndex = SPSingleton.getDefault().getInt("noteOrder", 1)

        sortOptions = listOf(
            LocalizedStrings.noteOrderAsc,
            LocalizedStrings.noteOrderDsc,
            LocalizedStrings.picker_note_update_asc(),
            LocalizedStrings.picker_note_update_dsc()
        )
        // Example: with orderTypeCount 2 and a stored sortIndex of 3, only the two creation-time
        // options remain and sortIndex drops to 0, so the header shows the ascending label.
        if (orderTypeCount < 4) {
            sortOptions = sortOptions.take(orderTypeCount)
            if (sortIndex >= orderTypeCount) {
                sortIndex = 0
            }
        }
        sortTextView.text = sortOptions[sortIndex]

        groupOptions = listOf(
            LocalizedStrings.pickerByChapter,
            LocalizedStrings.pickerByBook,
            LocalizedStrings.pickerByMonth
        )

        groupTextView.text = getGroupLabel()

        sortLayout.setOnClickListener(this)
        groupLayout.setOnClickListener(this)

        adapter = NoteGroupAdapter(activity)
    }

    fun refreshGroup() {
        if (sortIndex >= 0) {
            groupTextView.text = getGroupLabel()
            updateList()
        }
    }

    /**
     * Returns false when it has consumed the back press by reloading a hidden group view.
     * Otherwise it returns true so the caller handles back as usual.
     */
    fun handleBack(): Boolean {
        if (groupHidden) {
            updateList()
            groupHidden = false
            return false
        }
        return true
    }

    private fun findViews() {
        sortLayout = activity.findViewById(R.id.note_sort_layout)
        sortTextView = activity.findViewById(R.id.note_sort_textView)
        groupLayout = activity.findViewById(R.id.note_group_layout)
        groupTextView = activity.findViewById(R.id.note_group_textView)
    }

    fun getGroupIndex(): Int {
        return groupIndex
    }

    fun getRecordsOrder(): UserRecordsOrder {
        // Maps the dialog position to an order: 1 gives CreateTimeDescending, and 3 or any other
        // unmatched value gives UpdateTimeDescending.
        return when (sortIndex) {
            0 -> UserRecordsOrder.CreateTimeAscending
            1 -> UserRecordsOrder.CreateTimeDescending
            2 -> UserRecordsOrder.UpdateTimeAscending
            else -> UserRecordsOrder.UpdateTimeDescending
        }
    }

    fun getGroupLabel(): String {
        // Index 0 stands for ungrouped throughout this class, so the header shows the generic
        // group title instead of an option name.
        if (groupIndex == 0) {
            return LocalizedStrings.labelGroupTextTitle()
        }
        return groupOptions[groupIndex]
    }

    fun isGroupHidden(): Boolean {
        return groupHidden
    }

    fun setGroupHidden(hidden: Boolean) {
        groupHidden = hidden
        groupLayout.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    fun setListener(l: NoteGroupAdapter.NoteGroupListener) {
        listener = l
        adapter.setListener(l)
    }

    fun updateList() {
        adapter.setGroupMode(groupIndex)
        val count = adapter.getCount()
        if (count > 0) {
            // With groups present, the group header replaces the sort header, because
            // onSortSelected ignores picks while grouped.
            groupLayout.visibility = View.VISIBLE
            sortLayout.visibility = View.GONE
            listView.adapter = adapter
            listener?.onRetry()
        } else {
            // With no groups, grouping reverts to 0, is saved, and the listener gets a null group
            // at position -1.
            groupIndex = 0
            SPSingleton.getDefault().putInt(groupTypeString, groupIndex)
            groupTextView.text = getGroupLabel()
            listener?.onGroupSelected(null, -1)
        }
    }

    fun showGroupDialog() {
        DialogHelper.showListDialog(activity,
            LocalizedStrings.labelGroupTextTitle(),
            groupIndex,
            groupOptions,
        ) {index -> onGroupSelected(index)
        }
    }

    fun setHeaderVisible(show: Boolean) {
        if (show) {
            sortLayout.visibility = View.VISIBLE
            // The group header is restored only if setGroupHidden has not hidden it.
            if (!groupHidden) groupLayout.visibility = View.VISIBLE
        } else {
            sortLayout.visibility = View.GONE
            groupLayout.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        if (v === groupLayout) {
            showGroupDialog()
        } else if (v === sortLayout) {
            showSortDialog()
        }
    }

    fun showSortDialog() {
        DialogHelper.showListDialog(activity,
            LocalizedStrings.sortMode,
            sortIndex,
            sortOptions,
        ) {index -> onSortSelected(index)
        }
    }

    private fun onSortSelected(index: Int) {
        // Picks are applied only when ungrouped or while the group view is hidden. Otherwise the
        // choice is dropped and nothing is saved.
        if (groupIndex == 0 || groupHidden) {
            sortIndex = index
            sortTextView.text = sortOptions[sortIndex]
            SPSingleton.getDefault().putInt("noteOrder", sortIndex)
            listener?.onOrderChanged(getRecordsOrder())
        }
    }

    private fun onGroupSelected(index: Int) {
        // Re-picking the current group does nothing, so no reload happens.
        if (groupIndex == index) return
        groupIndex = index
        SPSingleton.getDefault().putInt(groupTypeString, groupIndex)
        groupTextView.text = getGroupLabel()
        if (index == 0) {
            // Ungrouping bypasses the adapter and hands control to the listener, so setListener
            // must have been called before this point.
            listener!!.onGroupSelected(null, -1)
        } else {
            updateList()
        }
    }
}
