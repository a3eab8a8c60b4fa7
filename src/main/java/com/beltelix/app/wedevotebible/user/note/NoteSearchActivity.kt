package com.beltelix.app.wedevotebible.user.note

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import app.core.DateUtil
import app.core.LocalizedStrings
import app.core.ServiceLocator
import app.core.Strings
import app.core.ToastUtils
import app.core.VerseRefUtils
import app.core.noteDao
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.bible.search.SearchBarView
import com.beltelix.app.wedevotebible.model.NoteEntity
import com.ralterix.bible.R
import java.util.Locale

/** Keyword search over the user's notes; a found note opens in the editor, and a change there returns 96 to the list. */
class NoteSearchActivity : RootActivity() {
    private lateinit var searchBar: SearchBarView
    private var results: List<NoteEntity> = emptyList()
    private val adapter = object : BaseAdapter() {
        override fun getCount() = results.size
        override fun getItem(position: Int) = results[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val row = convertView ?: layoutInflater.inflate(R.layout.adapter_note_list_item_layout, parent, false)
            val note = results[position]
            row.findViewById<TextView>(R.id.adapter_note_title_TextView).text = note.title.ifEmpty { LocalizedStrings.untitledNotePlaceholder }
            row.findViewById<TextView>(R.id.adapter_note_content_TextView).text = note.content
            row.findViewById<TextView>(R.id.adapter_note_bibleVerses_TextView).text = VerseRefUtils.joinNoteTitles(ArrayList(note.verseList))
            row.findViewById<TextView>(R.id.adapter_note_date_TextView).text = DateUtil.formatDateTime(note.updateTime)
            row.findViewById<View>(R.id.adapter_note_main_content).setOnClickListener {
                startActivityForResult(Intent(this@NoteSearchActivity, NoteEditActivity::class.java).putExtra("noteEntity", note), 0)
            }
            return row
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launchLoading()) return
        setContentView(R.layout.activity_note_search_layout)
        findViewById<ListView>(R.id.note_search_result_ListView).adapter = adapter
        findViewById<TextView>(R.id.search_no_data_note_TextView).text = LocalizedStrings.msg_search_notfound
        searchBar = SearchBarView(this)
        searchBar.setHint(Strings.keyword)
        searchBar.setListener(object : SearchBarView.SearchActionListener {
            override fun onClear() = showState(false, false)
            override fun onSearch() = search(searchBar.keyword)
        })
        searchBar.showKeyboardDelayed()
    }

    fun search(keyword: String) {
        if (keyword.isEmpty()) {
            ToastUtils.show(Strings.keyword, false)
            return
        }
        results = ServiceLocator.noteDao.searchNotes(keyword)
        adapter.notifyDataSetChanged()
        findViewById<TextView>(R.id.note_search_result_count_TextView).text = String.format(Locale.US, LocalizedStrings.resultTitle, results.size)
        showState(results.isNotEmpty(), results.isEmpty())
    }

    private fun showState(found: Boolean, none: Boolean) {
        findViewById<View>(R.id.note_search_result_layout).visibility = if (found) View.VISIBLE else View.GONE
        findViewById<View>(R.id.note_search_no_data_layout).visibility = if (none) View.VISIBLE else View.GONE
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 96) {
            setResult(96)
            search(searchBar.keyword)
        }
    }

    override fun finish() {
        if (::searchBar.isInitialized) searchBar.release()
        super.finish()
    }
}
