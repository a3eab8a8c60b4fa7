package com.beltelix.app.wedevotebible.bible.search

import app.core.mx5
import android.content.Intent
import android.view.View
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import com.ralterix.bible.R
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.bible.BibleReadActivity
import com.beltelix.app.wedevotebible.bible.version.BibleVersionActivity
import com.beltelix.app.wedevotebible.model.BibleSearchType
import com.beltelix.app.wedevotebible.model.ResourceEntity
import com.beltelix.app.wedevotebible.tools.log.LogUtils
import common.BibleVersionUtils
import app.core.ContextCompat2
import app.core.LoadingDialog
import app.core.LocalizedStrings
import common.ResourceRepository
import common.SearchResultData
import app.core.SearchSuggestionUiState
import app.core.ToastUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.cancellation.CancellationException
import kotlin.time.Duration.Companion.milliseconds

class SearchActivity : RootActivity(), View.OnClickListener {
    private lateinit var versionNameTextView: TextView
    private lateinit var cancelTextView: TextView
    private lateinit var noResultTextView: TextView
    private lateinit var historyListView: ListView
    private lateinit var emptyVerseTextView: TextView
    private lateinit var noDataLayout: View
    private lateinit var noDataTitleDividerView: View
    private lateinit var fallbackComposeView: ComposeView
    private lateinit var copyTextView: TextView
    private lateinit var shareTextView: TextView
    private lateinit var selectAllTextView: TextView
    private lateinit var resultLayout: LinearLayout
    private lateinit var resultRecycleView: CustomRecyclerView
    private lateinit var searchHistoryAdapter: SearchHistoryAdapter
    private lateinit var resultAdapter: SearchResultAdapter
    private lateinit var resultDataEntity: SearchResultData
    private lateinit var searchTitleManger: SearchTitleManager
    var fromReadHome: Boolean = false
    private var currentResource: ResourceEntity? = null
    private var loadingDialog: LoadingDialog? = null
    @Volatile
    private var indexBuilding = false
    @Volatile
    private var indexBuildFailed = false

    private var searchJob: Job? = null

    // 非空时，无结果状态下显示备用视图。
    private var suggestionUiState: SearchSuggestionUiState? = null

    private var hasKeywordInput: Boolean = false

    private var isFirstLoad: Boolean = false

    // 本地计数超时或失败时置位。
    private var isFirstLoad2: Boolean = false

    private var STATE_NO_DATA: Int
    private val STATE_HISTORY: Int
    private val STATE_RESULT: Int
    private val STATE_NO_RESULT: Int

    private var searchScope: String

    private suspend fun getSearchCount(resourceId: String, keyword: String, scope: String): Int {
        // A blank keyword counts as 0 without starting a search, so no local count job is launched
        // for empty input.
        if (keyword.isBlank()) {
            return 0
        }
        return getLocalSearchCount(resourceId, keyword, scope, BibleSearchType.Fuzzy)
    }

    fun searchVerseData(searchType: BibleSearchType, showToast: Boolean) {
        refreshSuggestionsDefault {
            loadResultsPage(searchType, showToast)
        }
    }

    private suspend fun getLocalSearchCount(resourceId: String, keyword: String, scope: String, searchType: BibleSearchType): Int {
        // Starts the count on the dispatcher returned by mx5.b(), so the await below can be raced
        // against the timeout.
        val searchCountDeferred = lifecycleScope.async(mx5.b()) {
            SearchVerseCoroutine(resourceId, keyword, scope, searchType).count(this@SearchActivity)
        }
        val resultCount = try {
            // Bounds the local count to 5000 ms. On timeout this yields null instead of throwing,
            // and the null is handled below.
            withTimeoutOrNull(5000L.milliseconds) { searchCountDeferred.await() }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            LogUtils.log("BibleLocalSearch", "建议区计数失败(按0处理) $resourceId $searchType: $e")
            null
        }
        // 超时或失败时取消计数任务，并按0处理
        if (resultCount == null) {
            // The async job runs in lifecycleScope, not in this coroutine. A timeout does not stop
            // it, so it is cancelled here to keep it from running on after its result is
            // discarded.
            searchCountDeferred.cancel()
            // Marks that this count was not trustworthy. Callers can then tell a real zero from a
            // timed-out or failed count.
            isFirstLoad2 = true
        }
        return resultCount ?: 0
    }

    fun initListener() {
        versionNameTextView.setOnClickListener(this)
        copyTextView.setOnClickListener(this)
        shareTextView.setOnClickListener(this)
        selectAllTextView.setOnClickListener(this)
        cancelTextView.setOnClickListener(this)
        historyListView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING ||
                    scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                ) {
                    ToastUtils.hideKeyboard(this@SearchActivity)
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) = Unit
        })
    }

    private fun openResultAt(position: Int) {
        // Ignores taps while a search job is still active. This keeps a result from being opened
        // against data that is being replaced.
        if (searchJob?.isActive == true) {
            return
        }
        // Captures the current entity and adapter before the refresh callback runs. The callback
        // then uses these instances even if the fields are reassigned meanwhile.
        val dataEntity = resultDataEntity
        val adapter = resultAdapter
        refreshSuggestionsDefault(false) {
            searchVerseDataAt(dataEntity, position, this, adapter)
        }
    }

    private fun isResultEmpty(): Boolean {
        // When a filter is applied, emptiness is judged by the filtered count, not the total. A
        // search with hits can therefore still show as empty.
        return if (resultDataEntity.isFiltered()) resultDataEntity.filteredCount() <= 0
        else resultDataEntity.totalCount() <= 0
    }

    private fun getResourceIds(): List<String> {
        return ResourceRepository.shared.downloadedResources().items().map { it.resourceId }
    }

    private fun showState(state: Int) {
        // Hides every panel first so that exactly one state is visible afterwards. Any state value
        // that matches no branch leaves all of them hidden.
        noDataLayout.visibility = View.GONE
        resultLayout.visibility = View.GONE
        historyListView.visibility = View.GONE
        fallbackComposeView.visibility = View.GONE
        noDataTitleDividerView.visibility = View.GONE
        if (state == STATE_HISTORY) {
            historyListView.visibility = View.VISIBLE
        } else if (state == STATE_RESULT) {
            resultLayout.visibility = View.VISIBLE
        } else if (state == STATE_NO_DATA) {
            noDataLayout.visibility = View.VISIBLE
            emptyVerseTextView.visibility = View.VISIBLE
            noResultTextView.visibility = View.GONE
        } else if (state == STATE_NO_RESULT) {
            noDataLayout.visibility = View.VISIBLE
            resultLayout.visibility = View.GONE
            noResultTextView.isClickable = false
            noResultTextView.setBackgroundColor(ContextCompat2.getAttrColor(this, R.attr.theme_blue_01_color))
            noResultTextView.text = buildResultCountLabel(0)
            noResultTextView.visibility = View.VISIBLE
            noDataTitleDividerView.visibility = View.VISIBLE
            // The fallback view is shown only when suggestion data exists. Otherwise the no-result
            // state shows just the zero-count label.
            if (suggestionUiState != null) {
                fallbackComposeView.visibility = View.VISIBLE
            }
            emptyVerseTextView.visibility = View.GONE
        }
    }

    private suspend fun getSearchCountByKeyword(resourceId: String, keyword: String, scope: String): Int {
        // Downloaded resources skip countMatches and go straight to the local fuzzy count.
        if (ResourceRepository.instance.isDownloaded(resourceId)) {
            return getSearchCount(resourceId, keyword, scope)
        }
        // For a resource that is not downloaded, countMatches is tried first. Only a zero or
        // negative result falls through to the local count, so a positive match count always wins.
        val matchCount = countMatches(resourceId, keyword, scope)
        if (matchCount > 0) {
            return matchCount
        }
        return getSearchCount(resourceId, keyword, scope)
    }

    private fun refreshHistoryState() {
        if (searchHistoryAdapter.count > 0) {
            showState(STATE_HISTORY)
        } else {
            showState(STATE_NO_DATA)
        }
    }

    private suspend fun getScopedSearchCount(resourceId: String, keyword: String): Int {
        return getSearchCountByKeyword(resourceId, keyword, searchScope)
    }

    private fun showLoading(showDialog: Boolean) {
        if (showDialog) {
            // Reuses one dialog per activity and creates it lazily on first use.
            val currentLoadingImage = loadingDialog ?: run {
                val image = LoadingDialog(this, LocalizedStrings.shared.loadingText())
                loadingDialog = image
                image
            }
            // 更换搜索文字信息
            currentLoadingImage.updateMessage(LocalizedStrings.shared.loadingText())
            // Showing a dialog on a finishing or destroyed activity throws a window error, so
            // those cases are skipped. Already-showing dialogs are also left alone.
            if (!currentLoadingImage.isShowing && !isFinishing && !isDestroyed) {
                currentLoadingImage.show()
            }
        }
        // Runs whether or not the dialog was shown. The no-data views are hidden and indexing
        // starts in both cases.
        hideNoDataViews()
        startIndexing()
    }

    private fun returnVerseResult(usfm: String, verse: Int) {
        // currentResource must be set before a verse result is returned, because the double-bang
        // throws on null.
        val version = BibleVersionUtils.isAvailable(this, currentResource!!.resourceId)
        if (fromReadHome) {
            BibleReadActivity.open(this, "", usfm, verse, true, bibleVersion = version)
        } else {
            val intent = Intent().apply {
                putExtra("ChapterUsfm", usfm)
                putExtra("bibleVerse", verse)
                putExtra("BibleVersion", version)
                putExtra("readBibleSource", "search")
            }
            // Result code 64 carries the chapter, verse and version back to the caller. When
            // opened from the reading home screen, the reader is launched directly instead.
            setResult(64, intent)
        }
        // Closes the search screen in both branches after the result or navigation is set up.
        onBackPressed()
    }

    private fun showVersionToast(versionName: String?) {
        // Null or blank version names produce no toast.
        if (!versionName.isNullOrBlank()) {
            ToastUtils.showToast(String.format(LocalizedStrings.shared.versionToastFormat(), versionName), false)
        }
    }

    private fun openVersionPicker() {
        val intent = Intent(this, BibleVersionActivity::class.java)
        intent.putExtra("single_select", true)
        intent.putExtra("BibleVersion", currentResource!!.resourceId)
        startActivityForResult(intent, 1)
    }

    private fun searchAgain(showToast: Boolean, showLoadingDialog: Boolean) {
        // Resets the result list and scrolls it back to position 0 before searching again with the
        // current title text.
        resultRecycleView.L1()
        resultRecycleView.v1(0)
        val keyword = searchTitleManger.text
        searchBibleVerseData(keyword, showToast, showLoadingDialog)
    }

    companion object {
    }
}
