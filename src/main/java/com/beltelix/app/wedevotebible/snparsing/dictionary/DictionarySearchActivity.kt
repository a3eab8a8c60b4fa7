/*
 * Lets the user search one dictionary resource, named by the "ResourceId" intent extra, by moving
 * between four panels: search history, live hints, results, and a no-data panel. Each text change
 * feeds the hint adapter, and a search is submitted by the Enter key, a hint tap or a history tap;
 * submitting trims the text, runs the search, records it, adds it to history and reloads the
 * history list. The text watcher uses the hint and history adapters but is attached in
 * bindListeners before onCreate creates them, so the keyword box must not change text in between.
 * Tapping a result row opens DictionaryWordActivity with the resource id and that entry's
 * analysisId.
 */
package com.beltelix.app.wedevotebible.snparsing.dictionary

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.LocalizedStrings
import app.core.ReadingTracker
import app.core.ServiceLocator
import app.core.SearchKeys as StringFormatUtils
import app.core.Strings
import app.core.historyRepository
import app.core.recordSearch
import app.core.searchService
import app.core.trim
import app.core.StringUtils
import app.core.ThemeColors
import app.core.ToastUtils
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.bible.search.SearchHistoryAdapter
import com.beltelix.app.wedevotebible.model.HistoryResource
import com.beltelix.app.wedevotebible.model.NtteResultEntity
import com.beltelix.app.wedevotebible.model.SearchHistoryEntity

/** Searches a dictionary resource by keyword, showing hints, search history and results. */
class DictionarySearchActivity : RootActivity(), View.OnClickListener {
    private lateinit var noDataLayout: RelativeLayout
    private lateinit var resultLayout: View
    private lateinit var historyLayout: LinearLayout
    private lateinit var hintLayout: LinearLayout
    private lateinit var searchEmptyInfo: TextView
    private lateinit var searchEmptyImage: ImageView
    private lateinit var cancelTextView: TextView
    private lateinit var keywordEditText: EditText
    private lateinit var historyListView: ListView
    private lateinit var resultListView: ListView
    private lateinit var hintListView: ListView
    private lateinit var deleteTextImageView: ImageView
    private lateinit var searchHistoryAdapter: SearchHistoryAdapter
    private lateinit var searchResultAdapter: SearchResultAdapter
    private lateinit var searchHintAdapter: SearchHintAdapter
    /**
     * Holds the last submitted keyword after trimming. The result adapter reads it for
     * highlighting, so rows keep highlighting the submitted word even after the box is edited.
     */
    var keyWord: String = ""
        private set
    private lateinit var resourceId: String

    /**
     * When the history becomes empty, the plain hint panel is shown without the image. Tapping an
     * entry copies its keyword into the box, puts the cursor at the end and submits it, the same
     * path a hint tap takes.
     */
    private val historyListener = object : SearchHistoryAdapter.HistoryListener {
        override fun onHistoryEmptied() { showEmptyState(false) }
        override fun onHistoryClicked(entity: SearchHistoryEntity?) {
            keywordEditText.setText(entity!!.keyword); keywordEditText.setSelection(entity.keyword.length); submitSearch()
        }
    }

    private val keywordWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        // Empty text shows history if there is any, otherwise the hint panel. Non-empty text
        // always queries hints. The hint panel takes over only when the query returns hints;
        // otherwise whichever panel was visible stays. A 31-character entry shows the 30-character
        // toast but is still sent to the hint query unchanged.
        override fun afterTextChanged(s: Editable) {
            if (s.isEmpty()) {
                if (searchHistoryAdapter.count == 0) showEmptyState(false)
                else {
                    historyLayout.visibility = View.VISIBLE
                    resultLayout.visibility = View.GONE
                    noDataLayout.visibility = View.GONE
                }
                deleteTextImageView.visibility = View.GONE
                hintLayout.visibility = View.GONE
            } else {
                deleteTextImageView.visibility = View.VISIBLE
                if (s.length > 30) ToastUtils.showToast(Strings.maxInput30TextMessage, false)
                searchHintAdapter.searchKeywords(resourceId, s.toString())
                if (searchHintAdapter.isEmpty) hintLayout.visibility = View.GONE
                else {
                    hintLayout.visibility = View.VISIBLE
                    noDataLayout.visibility = View.GONE; resultLayout.visibility = View.GONE; historyLayout.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading returns true, setup stops here, so no layout, views or adapters are
        // set up in that case.
        if (launchLoading()) return
        setContentView(R.layout.activity_dict_search_layout)
        bindViews(); bindListeners()
        // The non-null assertion throws if the activity is started without a "ResourceId" extra.
        resourceId = intent.getStringExtra("ResourceId")!!
        searchHintAdapter = SearchHintAdapter(this); hintListView.setAdapter(searchHintAdapter)
        searchHintAdapter.setOnKeywordListener(object : SearchHintAdapter.HintClickListener {
            override fun onKeywordClick(keyword: String) {
                keywordEditText.setText(keyword); keywordEditText.setSelection(keyword.length); submitSearch()
            }
        })
        searchHistoryAdapter = SearchHistoryAdapter(this, HistoryResource.Dictionary)
        historyListView.setAdapter(searchHistoryAdapter)
        searchHistoryAdapter.setListener(historyListener)
        // Picks the starting panel: history when it has entries, otherwise the no-data panel
        // showing the search hint.
        if (searchHistoryAdapter.isEmpty) showEmptyState(false)
        else { noDataLayout.visibility = View.GONE; historyLayout.visibility = View.VISIBLE }
        hintLayout.visibility = View.GONE
        searchResultAdapter = SearchResultAdapter(this); resultListView.setAdapter(searchResultAdapter)
    }

    fun bindViews() {
        noDataLayout = findViewById(R.id.sn_search_no_data_layout)
        resultLayout = findViewById(R.id.sn_search_result_layout)
        historyLayout = findViewById(R.id.sn_search_history_layout)
        hintLayout = findViewById(R.id.sn_search_hint_layout)
        historyListView = findViewById(R.id.sn_search_history_ListView)
        hintListView = findViewById(R.id.sn_search_hint_ListView)
        searchEmptyInfo = findViewById(R.id.sn_search_empty_info_textView)
        searchEmptyImage = findViewById(R.id.sn_search_empty_info_ImageView)
        cancelTextView = findViewById(R.id.dict_search_cancel_View); cancelTextView.setText(Strings.buttonTitleCancel)
        keywordEditText = findViewById(R.id.search_keyword_EditText); keywordEditText.setHint(Strings.originalDictSearchPlaceholder)
        deleteTextImageView = findViewById(R.id.search_delete_text_ImageView); deleteTextImageView.visibility = View.GONE
        searchEmptyInfo.setText(LocalizedStrings.search_hint)
        resultListView = findViewById(R.id.sn_search_result_ListView)
    }

    private fun bindListeners() {
        cancelTextView.setOnClickListener(this); deleteTextImageView.setOnClickListener(this)
        keywordEditText.addTextChangedListener(keywordWatcher)
        // Only the key-up of Enter submits, so one press runs one search and not two. Returning
        // false leaves the event unconsumed.
        keywordEditText.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) submitSearch()
            false
        }
    }

    /**
     * Hides results, hints and history and shows the no-data panel. With showInfo true, meaning a
     * search found nothing, the image and the empty-result text appear. With false, the search
     * hint text is shown and the image is made INVISIBLE, not GONE, so it keeps its layout space.
     */
    fun showEmptyState(showInfo: Boolean) {
        resultLayout.visibility = View.GONE; hintLayout.visibility = View.GONE; noDataLayout.visibility = View.VISIBLE
        historyLayout.visibility = View.GONE
        searchEmptyInfo.visibility = View.VISIBLE
        if (showInfo) { searchEmptyImage.visibility = View.VISIBLE; searchEmptyInfo.setText(LocalizedStrings.placeholderOriginalSearchEmpty) }
        else { searchEmptyImage.visibility = View.INVISIBLE; searchEmptyInfo.setText(LocalizedStrings.search_hint) }
    }

    /**
     * Text that trims to empty, such as "   ", shows a toast and runs no search. The keyboard is
     * hidden in both cases.
     */
    fun submitSearch() {
        keyWord = StringUtils.trim(keywordEditText.text.toString()).toString()
        if (keyWord.isNotEmpty()) searchKeyword(keyWord)
        else ToastUtils.showToast(Strings.keyword, false)
        ToastUtils.hideKeyboard(this)
    }

    /**
     * Results are fetched before the search is recorded. The search is added to history and the
     * history list reloaded even when nothing was found, so the history panel reflects it the next
     * time the box is cleared.
     */
    private fun searchKeyword(keyWord: String) {
        val results = ServiceLocator.searchService.searchResults(resourceId, keyWord)
        ReadingTracker.recordSearch(resourceId, keyWord)
        if (results.isEmpty()) showEmptyState(true)
        else {
            resultLayout.visibility = View.VISIBLE; noDataLayout.visibility = View.GONE
            historyLayout.visibility = View.GONE; hintLayout.visibility = View.GONE
            searchResultAdapter.setResults(results)
        }
        ServiceLocator.historyRepository.addSearchHistory(HistoryResource.Dictionary, keyWord)
        searchHistoryAdapter.reloadData()
    }

    /**
     * Hides the keyboard before the activity closes.
     */
    override fun finish() { ToastUtils.hideKeyboard(this); super.finish() }

    override fun onClick(v: View) {
        // Uses reference equality to tell which of the two registered views was clicked.
        if (v === cancelTextView) onBackPressed()
        else if (v === deleteTextImageView) keywordEditText.setText("")
    }

    /**
     * An inner class, so it reads the activity's keyWord and resourceId directly rather than
     * holding copies.
     */
    inner class SearchResultAdapter(private val activity: Activity) : BaseAdapter() {
        private var results: List<NtteResultEntity>? = null
        fun setResults(result: List<NtteResultEntity>) { this.results = result; notifyDataSetChanged() }
        override fun getCount(): Int = results?.size ?: 0
        /**
         * Returns the position itself, not the entity; callers must not treat it as a result.
         */
        override fun getItem(position: Int): Any = position
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Reuses the recycled row when one is given; otherwise inflates a new one without a
            // parent.
            val v = convertView ?: activity.layoutInflater.inflate(R.layout.holder_textview_only_left, null)
            val textView = v.findViewById<TextView>(R.id.item_content_TextView)
            val entity = results?.get(position)!!
            // Removes HTML markup from the content first, so the keyword is highlighted in plain
            // text.
            val word = Html.fromHtml(entity.content).toString()
            textView.text = StringFormatUtils.highlightKeyword(keyWord, word, ThemeColors.highlightColor)
            // The listener is set again on every bind, so a recycled row opens the entry at its
            // current position.
            v.setOnClickListener {
                val i = Intent(); i.setClass(this@DictionarySearchActivity, DictionaryWordActivity::class.java)
                i.putExtra("ResourceId", resourceId)
                i.putExtra("analysisId", results?.get(position)!!.analysisId)
                this@DictionarySearchActivity.startActivity(i)
            }
            return v
        }
    }
}
