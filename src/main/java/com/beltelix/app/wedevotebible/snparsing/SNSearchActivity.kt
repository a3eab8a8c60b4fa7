/*
 * Screen for looking up a Strong's number, with a Greek/Hebrew language choice and two dictionary
 * tabs: tab 0 is BDAG for Greek or BHCD for Hebrew, and tab 1 is CBOL. onCreate binds views and
 * listeners, attaches the search-history list and the TitleManager, and takes the starting
 * language from the intent. The Enter key, history taps, language picks and tab switches all end
 * in performSearch, which parses the typed keyword and hands it to showSearchResult.
 * showSearchResult records the search, looks up the entry and switches between the history, result
 * and no-data layouts. The related-dictionary button opens RelativeDictActivity, and a result
 * coded 82 is passed back to this screen's caller.
 */
package com.beltelix.app.wedevotebible.snparsing

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import app.core.BibleLinks
import app.core.DialogSize
import app.core.DialogUtils
import app.core.DownloadStatusChecker
import app.core.DictType
import app.core.LocalizedStrings
import app.core.SearchKeys
import app.core.ServiceLocator
import app.core.Strings
import app.core.accountSession
import app.core.dictionaries
import app.core.historyRepository
import app.core.showLanguagePicker
import app.core.typefaceFor
import app.core.StrongNumberParser
import app.core.ThemeColors
import app.core.ToastUtils
import app.core.TitleManager
import com.ralterix.bible.R
import com.ralterix.lib.tools.singleton.SPSingleton
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.bible.search.SearchHistoryAdapter
import com.beltelix.app.wedevotebible.model.HistoryResource
import com.beltelix.app.wedevotebible.model.OriginalType
import com.beltelix.app.wedevotebible.model.SearchHistoryEntity

class SNSearchActivity : RootActivity(), View.OnClickListener {
    private var titleIndex = 0 // 0: BDAG/BHCD, 1: CBOL
    private var languageIndex = 0  // 0: NT, 1: OT

    /**
     * Size in sp; findViews replaces the default 16 with the stored "OriginalTextSize" value
     * before applyTextSize uses it.
     */
    private var textSize = 16

    // views
    private lateinit var languageTextView: TextView
    private lateinit var keywordEditText: EditText
    private lateinit var strongNumberTextView: TextView
    private lateinit var originalTextView: TextView
    private lateinit var contentTextView: TextView
    private lateinit var relativeView: View
    private lateinit var languageLayout: View
    private lateinit var titleSwitchLayout: View
    private lateinit var historyListView: ListView
    private lateinit var deleteTextImageView: ImageView
    private lateinit var searchEmptyInfo: TextView
    private lateinit var searchEmptyIcon: ImageView
    private lateinit var noDataLayout: LinearLayout
    private lateinit var resultLayout: View
    private lateinit var historyLayout: LinearLayout
    private lateinit var cancelView: TextView
    private lateinit var searchHistoryAdapter: SearchHistoryAdapter
    private lateinit var titleManager: TitleManager

    /**
     * Indexed by languageIndex; the same letters prefix the keywords stored in history, and
     * onHistoryClicked strips them off again.
     */
    private val languageLabels = arrayOf("G", "H")
    /**
     * Assigned near the end of onCreate, so the language picker must not open before onCreate has
     * run.
     */
    private lateinit var languageItems: List<String>

    private fun applyTextSize() {
        strongNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
        originalTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
    }

    /**
     * Called by TitleManager when the user switches tabs; it re-runs the search quietly, with no
     * toast for an empty keyword.
     */
    private fun updateTitleIndexAndSearch(newIndex: Int) {
        titleIndex = newIndex
        performSearch(false)
    }

    /**
     * Every lateinit view is bound here, so this must run before any other method reads the views;
     * an earlier read throws UninitializedPropertyAccessException.
     */
    private fun findViews() {
        noDataLayout = findViewById(R.id.sn_search_no_data_layout)
        resultLayout = findViewById(R.id.sn_search_result_layout)

        historyLayout = findViewById(R.id.sn_search_history_layout)
        historyListView = findViewById(R.id.sn_search_history_ListView)
        searchEmptyInfo = findViewById(R.id.sn_search_empty_info_textView)
        searchEmptyIcon = findViewById(R.id.sn_search_empty_info_imageView)

        strongNumberTextView = findViewById(R.id.bdag_strong_number_text)
        originalTextView = findViewById(R.id.bdag_original_text)
        contentTextView = findViewById(R.id.bdag_content_text)
        textSize = SPSingleton.getInstance().getInt("OriginalTextSize", 16)

        cancelView = findViewById(R.id.sn_search_cancel_View)
        cancelView.setText(Strings.buttonTitleCancel)
        keywordEditText = findViewById(R.id.search_keyword_EditText)
        keywordEditText.setHint(LocalizedStrings.originalSearchStrongNumber)
        deleteTextImageView = findViewById(R.id.search_delete_text_ImageView)
        // Hidden until the text watcher sees input.
        deleteTextImageView.setVisibility(View.GONE)

        languageTextView = findViewById(R.id.search_language_View)
        relativeView = findViewById(R.id.bdag_relative_View)
        (findViewById<View>(R.id.bdag_relative_TextView) as TextView).setText(LocalizedStrings.relativeDictTitle)

        languageLayout = findViewById(R.id.search_language_layout)

        // Stays hidden until showSearchResult has run once.
        titleSwitchLayout = findViewById(R.id.download_indicator_layout)

        // extra spacing + multiplier
        contentTextView.setLineSpacing(3.0f, 1.3f)
        applyTextSize()
    }

    /**
     * Checks only the BDAG/BHCD data for the current language and ignores titleIndex; onCreate
     * uses it to fall back to the CBOL tab.
     */
    private fun hasOriginalData(): Boolean {
        val type = if (languageIndex == 0) OriginalType.BDAG else OriginalType.BHCD
        return ServiceLocator.accountSession().originalData(type).isNotEmpty()
    }

    /**
     * The type depends on both indices: titleIndex 0 with languageIndex 1 checks BHCD, and
     * titleIndex 1 checks CBOL for either language. The answer chooses which empty-state message
     * appears.
     */
    private fun hasDownloadedData(): Boolean {
        val type = if (titleIndex == 0) {
            if (languageIndex == 0) OriginalType.BDAG else OriginalType.BHCD
        } else {
            OriginalType.CBOL
        }
        return DownloadStatusChecker.isDownloaded(ServiceLocator.accountSession().originalData(type))
    }

    private fun setListeners() {
        cancelView.setOnClickListener(this)
        deleteTextImageView.setOnClickListener(this)
        languageLayout.setOnClickListener(this)
        relativeView.setOnClickListener(this)

        keywordEditText.addTextChangedListener(searchTextWatcher)

        // Searches with an error toast only on key-up, so one Enter press starts one search;
        // returning false lets the key event continue.
        keywordEditText.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) performSearch(true)
            false // defer to other key listeners
        }

        // Returning true consumes every touch, so BibleLinks sees all taps and the TextView's own
        // touch handling never runs.
        contentTextView.setOnTouchListener { v, event ->
            BibleLinks.onTextViewTouch(this, v, event)
            true
        }
    }

    private val searchTextWatcher: TextWatcher = object : TextWatcher {
        // Typing never starts a search. Clearing the field shows the history, or a blank no-data
        // layout if there is none, and hides the tab switch. Any text shows the delete icon, and
        // the toast repeats on every change while the length stays above 30.
        override fun afterTextChanged(s: Editable) {
            if (s.length == 0) {
                if (searchHistoryAdapter.count == 0) showEmptyState(false, false)
                else {
                    historyLayout.setVisibility(View.VISIBLE)
                    resultLayout.setVisibility(View.GONE)
                    noDataLayout.setVisibility(View.GONE)
                }

                deleteTextImageView.setVisibility(View.GONE)

                titleSwitchLayout.setVisibility(View.GONE)
            } else {
                deleteTextImageView.setVisibility(View.VISIBLE)

                // warn when the input exceeds 30 characters
                if (s.length > 30)
                    ToastUtils.showToast(Strings.maxInput30TextMessage, false)
            }
        }

        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
        }
    }

    /**
     * The history entry is written before the lookup, so numbers that find nothing are stored too.
     * For example, Hebrew with keyword "430" is stored as "H430". Tab 0 uses lookupGreek or
     * lookupHebrew and clears the original-word text. Tab 1 uses lookupEntry with a Greek flag,
     * sets a language-specific typeface, and shows archType, with its lines reversed for Hebrew.
     */
    private fun showSearchResult(keyWord: String) {
        if (languageIndex == 0)
            ServiceLocator.historyRepository.addSearchHistory(HistoryResource.Bdag, "G$keyWord")
        else
            ServiceLocator.historyRepository.addSearchHistory(HistoryResource.Bdag, "H$keyWord")

        var interpretation = ""
        if (titleIndex == 0) {
            if (languageIndex == 0) // nt
                interpretation = ServiceLocator.dictionaries().snDict().lookupGreek(keyWord).interpretation
            else  // ot
                interpretation = ServiceLocator.dictionaries().snDict().lookupHebrew(keyWord).interpretation

            originalTextView.text = ""
        } else {
            val entry = ServiceLocator.dictionaries().snDict().lookupEntry(keyWord, languageIndex == 0)
            interpretation = entry.interpretation
            originalTextView.typeface = ThemeColors.typefaceFor(this, languageIndex == 0)
            if (languageIndex == 0) originalTextView.text = entry.archType
            else originalTextView.text = SearchKeys.joinLinesReversed(entry.archType)
        }

        // History is hidden whether or not the lookup found anything.
        historyLayout.setVisibility(View.GONE)

        // The related-dictionary button shows only for a found entry, so strongNumberTextView
        // holds a successful number whenever the button can be tapped.
        if (interpretation.length == 0)
            relativeView.setVisibility(View.GONE)
        else
            relativeView.setVisibility(View.VISIBLE)

        if (interpretation.length == 0)
            // An empty result shows the info text. The not-downloaded icon and message appear only
            // when the selected dictionary's data is not downloaded; otherwise the message says
            // the number does not exist.
            showEmptyState(true, !hasDownloadedData())
        else {
            resultLayout.setVisibility(View.VISIBLE)
            noDataLayout.setVisibility(View.GONE)

            strongNumberTextView.setText(keyWord)
            contentTextView.text = BibleLinks.toLinkedSpannable(interpretation)
        }

        // Reloaded so the entry just added appears the next time the history is shown.
        searchHistoryAdapter.reloadData()

        titleSwitchLayout.setVisibility(View.VISIBLE)
    }

    /**
     * showInfo controls only whether the message is visible, while showIcon chooses both the icon
     * and which message is set. Calling it with (false, false) gives an empty no-data layout.
     */
    private fun showEmptyState(showInfo: Boolean, showIcon: Boolean) {
        resultLayout.setVisibility(View.GONE)
        noDataLayout.setVisibility(View.VISIBLE)

        if (showInfo) searchEmptyInfo.setVisibility(View.VISIBLE)
        else searchEmptyInfo.setVisibility(View.GONE)

        if (showIcon) {
            searchEmptyIcon.setVisibility(View.VISIBLE)
            searchEmptyInfo.setText(LocalizedStrings.placeholderNotDownloadNow)
        } else {
            searchEmptyIcon.setVisibility(View.GONE)
            searchEmptyInfo.setText(Strings.labelStrongNumberNoExist)
        }
    }

    fun onLoaded() {
    }

    fun onScrollingChanged(isScrolling: Boolean) {}

    /**
     * The prefix sets the language: "G25" gives languageIndex 0 and keyword "25". An entry with
     * neither prefix keeps the current language and its full text. setText fires the text watcher
     * before the search runs.
     */
    private val historyListener: SearchHistoryAdapter.HistoryListener = object : SearchHistoryAdapter.HistoryListener {
        override fun onHistoryClicked(entity: SearchHistoryEntity) {
            var keyword = entity.keyword

            // strip the language prefix
            if (keyword.startsWith("G")) {
                languageIndex = 0
                keyword = keyword.substring(1)
            } else if (keyword.startsWith("H")) {
                languageIndex = 1
                keyword = keyword.substring(1)
            }

            updateLanguageLabel()
            keywordEditText.setText(keyword)
            performSearch(true)
        }

        override fun onHistoryEmptied() {
        }
    }

    /**
     * With an empty field only a toast can appear, and only when showError is true. Otherwise the
     * parsed number must be non-null, because the !! throws NullPointerException if the parser
     * returns null. The keyboard is dismissed in both cases.
     */
    private fun performSearch(showError: Boolean) {
        val keyword = keywordEditText.getText().toString()

        if (keyword.length == 0) {
            if (showError) ToastUtils.showToast(LocalizedStrings.originalSearchStrongNumber, false)
        } else showSearchResult(StrongNumberParser.parse(keyword)!!)

        // hide the keyboard
        ToastUtils.dismissKeyboard(this)
    }

    /**
     * Both the label and the first tab title depend on languageIndex, so they are refreshed
     * together.
     */
    private fun updateLanguageLabel() {
        languageTextView.text = languageLabels[languageIndex]
        updateTitle()
    }

    /**
     * Views are matched by identity against the fields bound in findViews.
     */
    override fun onClick(v: View?) {
        if (v === cancelView) onBackPressed()
        else if (v === deleteTextImageView) keywordEditText.setText("")
        else if (v === languageLayout) showLanguagePicker()
        else if (v === relativeView) {
            // Passes the displayed number, the testament flag and a DictType chosen the same way
            // as in hasDownloadedData. For example, tab 0 with Hebrew sends BHCD. It is started
            // with request code 82.
            val intent = Intent(this@SNSearchActivity, RelativeDictActivity::class.java)

            intent.putExtra("SNNumberFlag", strongNumberTextView.text.toString())
            intent.putExtra("isNewTestament", languageIndex == 0)

            val bundle = Bundle()
            if (titleIndex == 0) { // BDAG or BHCD
                if (languageIndex == 0) bundle.putSerializable("SNType", DictType.BDAG)
                else bundle.putSerializable("SNType", DictType.BHCD)
            } else  // CBOL
                bundle.putSerializable("SNType", DictType.CBOL_DICT)

            intent.putExtras(bundle)

            this@SNSearchActivity.startActivityForResult(intent, 82)
        }
    }

    /**
     * The !! throws NullPointerException if resolveUrl returns null.
     */
    fun onLinkClick(url: String) {
        val actualUrl = ToastUtils.resolveUrl(url)!!
        BibleLinks.openBibleLink(this, actualUrl)
    }

    private fun showLanguagePicker() {
        val stTitle = LocalizedStrings.buttonTitleOriginalLanguage
        DialogUtils.showLanguagePicker(
            activity = this,
            title = stTitle,
            checkedIndex = languageIndex,
            languages = languageItems,
            textSize = 20,
            size = DialogSize.Medium,
            onSelected = { onLanguageSelected(it) }
        )
    }

    /**
     * Picking the language that is already selected does nothing. Any other pick refreshes the
     * label and title and searches again without an error toast.
     */
    private fun onLanguageSelected(index: Int) {
        if (languageIndex == index) return
        languageIndex = index
        updateLanguageLabel()
        performSearch(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading returns true, setup stops here and none of the lateinit views are
        // bound.
        if (launchLoading()) return

        setContentView(R.layout.activity_sn_search_layout)

        findViews()
        setListeners()

        searchHistoryAdapter = SearchHistoryAdapter(this, HistoryResource.Bdag)
        historyListView.adapter = searchHistoryAdapter
        searchHistoryAdapter.setListener(historyListener)

        // The callback stores the chosen tab and re-runs the search.
        titleManager = TitleManager(this) { updateTitleIndexAndSearch(it) }
        updateTitle()
        // The language comes from the intent before the data check below; a missing
        // "isNewTestament" extra means Greek (index 0).
        languageIndex = if (getIntent().getBooleanExtra("isNewTestament", true)) 0 else 1
        // Runs after the language is read from the intent. If there is no BDAG/BHCD data for that
        // language, the screen starts on the CBOL tab and the manager is reset.
        if (!hasOriginalData()) {
            titleIndex = 1
            titleManager.reset()
        }

        titleSwitchLayout.setVisibility(View.GONE)

        // Initial state: the history list if it has entries, otherwise the no-data layout with no
        // message or icon.
        if (searchHistoryAdapter.isEmpty()) showEmptyState(false, false)
        else historyLayout.setVisibility(View.VISIBLE)

        languageItems = listOf(
            LocalizedStrings.originalGreekButton,
            LocalizedStrings.originalHebrewButton
        )
        // The first title set by updateTitle() used the default languageIndex 0;
        // updateLanguageLabel() here refreshes the title for the language taken from the intent.
        updateLanguageLabel()
    }

    /**
     * Returns false for every URL.
     */
    fun isLinkHandled(url: String): Boolean = false

    /**
     * Only resultCode is checked, not requestCode, so any child result coded 82 with data is
     * handed to this screen's caller and the screen closes.
     */
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == 82 && data != null) {
            setResult(82, data)
            onBackPressed()
        }
    }

    // update title and dictionary label
    private fun updateTitle() {
        // Only the first tab's title depends on the language; the CBOL title stays the same.
        val firstTitle =
            if (languageIndex == 0) LocalizedStrings.segmentTitleBdagDictionary
            else LocalizedStrings.segmentTitleBhcdDictionary

        titleManager.update(firstTitle, LocalizedStrings.segmentTitleCbolDictionary)
    }


    /**
     * Dismissing the keyboard here covers every way of leaving, including cancel and the back
     * press after a forwarded result.
     */
    override fun finish() {
        ToastUtils.dismissKeyboard(this)
        super.finish()
    }

    companion object
}
