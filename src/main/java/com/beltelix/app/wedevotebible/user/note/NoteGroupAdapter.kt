package com.beltelix.app.wedevotebible.user.note

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.beltelix.app.wedevotebible.model.BookGroupEntity
import com.beltelix.app.wedevotebible.model.MonthGroupEntity
import com.beltelix.app.wedevotebible.model.UserRecordsOrder
import com.ralterix.bible.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The records' groups (mode 1: by book, 2: by month) with their counts; a tap picks the group. */
class NoteGroupAdapter(private val activity: Activity) : BaseAdapter() {

    interface NoteGroupListener {
        fun getBookGroups(): ArrayList<BookGroupEntity>
        fun getMonthGroups(): ArrayList<MonthGroupEntity>
        fun onGroupSelected(groupName: String?, monthIndex: Long)
        fun onOrderChanged(newOrder: UserRecordsOrder)
        fun onRetry()
    }

    private var listener: NoteGroupListener? = null
    private var books: List<BookGroupEntity> = emptyList()
    private var months: List<MonthGroupEntity> = emptyList()
    private var mode = 0

    fun setListener(l: NoteGroupListener) {
        listener = l
    }

    fun setGroupMode(mode: Int) {
        this.mode = mode
        books = if (mode == 1) listener?.getBookGroups().orEmpty() else emptyList()
        months = if (mode == 2) listener?.getMonthGroups().orEmpty() else emptyList()
        notifyDataSetChanged()
    }

    override fun getCount(): Int = if (mode == 1) books.size else months.size

    override fun getItem(position: Int): Any = if (mode == 1) books[position] else months[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val row = convertView ?: activity.layoutInflater.inflate(R.layout.adapter_note_group_item_layout, parent, false)
        val name = row.findViewById<TextView>(R.id.adapter_note_group_name_TextView)
        val count = row.findViewById<TextView>(R.id.adapter_note_group_count_TextView)
        if (mode == 1) {
            val book = books[position]
            name.text = book.bookName
            count.text = book.count.toString()
            row.setOnClickListener { listener?.onGroupSelected(book.bookUsfm, -1) }
        } else {
            val month = months[position]
            name.text = SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(Date(month.time))
            count.text = month.count.toString()
            row.setOnClickListener { listener?.onGroupSelected(null, month.time) }
        }
        return row
    }
}
