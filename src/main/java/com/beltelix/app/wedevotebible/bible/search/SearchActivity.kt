/*
 * Runs the Bible search screen: a search bar starts keyword searches against the current resource,
 * and the screen switches between history, results and a no-result suggestion panel by toggling
 * view visibility. Every search body runs through launchSearch, which cancels and joins the
 * previous job and bumps lastSearchGeneration. Later asynchronous work, such as late fuzzy counts
 * and suggestion retries, checks isSearchStillValid against that generation, the keyword and the
 * resource id before it writes to the screen. When a search finds nothing, three suggestion
 * builders are tried in a fixed order, and the first non-null state is rendered in a ComposeView.
 * Download callbacks keyed by fileId are mapped to resource ids and written into
 * resourceProgressMap and the suggestion state. Index-build progress is subscribed per resource
 * and turns the search button off and on.
 */
package com.beltelix.app.wedevotebible.bible.search

import app.core.Analytics
import com.beltelix.app.wedevotebible.bible.BibleReadActivity
import app.core.BibleApiFacade
import app.core.BookNameProvider
import app.core.CategoryFilterAdapter
import app.core.DownloadManager
import app.core.HistoryKeywordParser
import app.core.LanguageGroup
import app.core.LanguageUtils
import app.core.LoadingDialog
import app.core.LocalizedStrings
import app.core.SearchItem
import app.core.SearchResultData
import app.core.SearchSuggestionUiState
import app.core.SearchSuggestionView
import app.core.SearchTextMatcher
import app.core.SelectionModeListener
import app.core.ServiceLocator
import app.core.TabNames
import app.core.recordSearch
import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.BibleIndexBuildProgress
import com.beltelix.app.wedevotebible.model.BibleIndexProgressSubscription
import com.beltelix.app.wedevotebible.model.BibleIndexStage
import com.beltelix.app.wedevotebible.model.ResourceEntity
import com.beltelix.app.wedevotebible.model.SearchHistoryEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.content.Intent
import android.os.Bundle
import android.view.animation.AnimationUtils
import app.core.ShareLauncher
import app.core.AwaitableValue
import app.core.DownloadRepository as DownloadController
import app.core.DownloadStatusChecker
import app.core.EventTracker
import app.core.LanguageFamily
import app.core.ReadingTracker
import app.core.SearchKeywordUtils
import app.core.SearchResultHolder
import app.core.StringUtils
import app.core.ToastUtils
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.BibleSearchIdRange
import com.beltelix.app.wedevotebible.user.download.ResourceInformationActivity
import kotlinx.coroutines.Job
import app.core.trim
import android.widget.AbsListView
import com.beltelix.app.wedevotebible.bible.version.BibleVersionActivity
import com.beltelix.app.wedevotebible.model.BibleSearchType
import com.beltelix.app.wedevotebible.tools.log.AppLogger as LogUtils
import app.core.BibleVersionUtils
import app.core.ThemeAttrColors
import app.core.bibleRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.milliseconds
import app.core.OnResultItemClickListener
import app.core.ResourceUtils
import app.core.ResultDataEntity
import com.beltelix.app.wedevotebible.model.HistoryResource
import com.beltelix.app.wedevotebible.tools.log.AppLogger
import app.core.SearchCountDecision
import app.core.SearchCountPolicy
import app.core.Strings
import com.ralterix.lib.tools.singleton.SPSingleton
import com.beltelix.app.wedevotebible.model.ResourceDownloadPriority
import com.beltelix.app.wedevotebible.tools.log.AppLogger as Logger
import kotlinx.coroutines.CancellationException
import android.os.SystemClock
import app.core.ResultValidator
import app.core.SearchResultChecker
import app.core.SearchType
import app.core.StringFormatUtils
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.core.AppServices
import app.core.AppStrings
import app.core.LanguageUtils as LanguageDetector
import app.core.LanguageFamilies
import app.core.ResourceEvents
import app.core.SuggestionResults
import app.core.SuggestionMatch
import app.core.SearchKeywordUtils as SearchKeywords
import app.core.SuggestionResourceItem
import app.core.SuggestionType
import app.core.SuggestionTypeResolver
import app.core.SuggestionUiState
import app.core.ThemeUtils
import app.core.setThemedContent
import kotlinx.coroutines.coroutineScope

// Bible search screen.
/**
 * 经文搜索页面。
 */
/**
 * 搜索界面。
 *
 */
class SearchActivity : RootActivity(), View.OnClickListener {

    // Dependencies
    private var resourceRepository: BibleApiFacade = ServiceLocator.bookRepository

    // Adapters
    private lateinit var searchHistoryAdapter: SearchHistoryAdapter
    /**
     * Scope filter chips. Their selectedIndex and currentName feed the suggestion builders and the
     * result-count label. Created in initSearchFilter before applyIntentKeyword restores a saved
     * selection.
     */
    private lateinit var searchFilterAdapter: CategoryFilterAdapter

    // UI: result container views
    private lateinit var readHomeLayout: LinearLayout
    /**
     * This and titleLayout are aliases assigned in bindClickListeners. resultItemListener shows
     * one group and hides the other when select mode toggles.
     */
    private lateinit var verseTopLayout: View
    private lateinit var titleLayout: View

    // UI: edit/selection controls
    private lateinit var verseControlLayout: RelativeLayout
    /**
     * Holds the selected entry of scopeFilterStrings and starts empty. It is passed to the
     * counting and search calls, so changing the scope changes what every later count covers.
     */
    var currentKeyword = ""
    /**
     * Loaded from a string array resource. Its positions are indexed by the same positions the
     * filter adapter reports to onScopeSelected and by the saved "searchIndex" in
     * applyIntentKeyword.
     */
    private lateinit var scopeFilterStrings: Array<String>

    // Search
    private var indexProgressSubscription: BibleIndexProgressSubscription? = null
    /**
     * The resource whose index progress is subscribed. observeIndexProgress compares against it to
     * skip a second subscription for the same id, and cancelIndexProgress resets it to empty.
     */
    private var currentResourceId = ""
    /**
     * Set only by a failed progress report in onIndexProgress and cleared at the start of every
     * launchSearch. It selects the toast text in getIndexErrorMessage and blanks the default
     * no-result hint.
     */
    @Volatile private var indexBuildFailed = false
    /**
     * Incremented once per launchSearch call and never decreased. Coroutines capture the value
     * they started under and compare it again later, so any newer launch makes their writes stale.
     */
    private var lastSearchGeneration = 0L
    /**
     * Tracks resource ids whose downloads were started from the suggestion panel. Ids are added on
     * enqueue, removed on pause, error or removal, and consumed on completion. Only a consumed id
     * triggers the automatic version switch in refreshResourceName.
     */
    private val bookNameProvider = BookNameProvider()
    /**
     * The raw text the user searched, set by searchBibleVerseData. It is shown in suggestions and
     * saved to history, while resultDataEntity.keyword holds the resolved query form.
     */
    private var displayKeyword = ""
    /**
     * Source tag of the search waiting to be reported: "typing" from submitSearch or "history"
     * from a history click. reportSearchResult sends it once and clears it. isFromHistory keeps
     * the suggestion retry loop going while it reads "history".
     */
    private var pendingAnalyticsKeyword = ""

    // Display
    private var STATE_NO_DATA = 0
    private val STATE_HISTORY = 1
    private val STATE_RESULT = 2
    private val STATE_NO_RESULT = 3

    companion object {
        /** 进程内保存的最近一次搜索关键词。 */
        @JvmField
        var lastSearchKeyword: String = ""
        const val STATE_LOADING = 0
    }

    /**
     * Forwards a chip selection index to onScopeSelected. filterChangeListener refers to the same
     * lambda.
     */
    private val scopeFilterChangeListener: (Int) -> Unit = { onScopeSelected(it) }

    /**
     * Finds currentKeyword's position in scopeFilterStrings, falling back to 0 when it is absent,
     * and maps it to an analytics name. For example, currentKeyword equal to scopeFilterStrings[2]
     * gives "new_testament". Position 0 and anything above 10 give "all".
     */
    private fun getScopeFilterName(): String {
        val idx = scopeFilterStrings.indexOf(currentKeyword).takeIf { it >= 0 } ?: 0
        return when (idx) {
            1 -> "old_testament"
            2 -> "new_testament"
            3 -> "law"
            4 -> "history_ot"
            5 -> "poetry_wisdom"
            6 -> "prophecy"
            7 -> "gospels"
            8 -> "acts"
            9 -> "epistles"
            10 -> "revelation"
            else -> "all"
        }
    }

    /**
     * Chooses the toast text that performSearchVerseData shows when the fuzzy count fails. The
     * index-build message is used only if the last progress report failed.
     */
    private fun getIndexErrorMessage(): String = if (indexBuildFailed) {
        LocalizedStrings.messageSearchdbCreateFailed
    } else {
        LocalizedStrings.messageInternalError
    }

    /**
     * onHistoryClicked splits the stored entry into keyword and version. It must switch the
     * version before searching, because checkResourceAndSearch reads currentResource. If
     * changeVersion reports the resource is not ready, the click is dropped without touching the
     * search bar.
     */
    private val historyListener = object : SearchHistoryAdapter.HistoryListener {
        override fun onHistoryClicked(item: SearchHistoryEntity) {
            val keyword = HistoryKeywordParser.keywordOf(item.keyword)
            val v = HistoryKeywordParser.versionOf(item.keyword)
            // Stops any auto-search poll first, so it cannot fire a search for the old keyword
            // after the history entry is applied.
            cancelPendingSearch()
            if (!changeVersion(v)) return
            searchBar.setKeyword(keyword)
            resultAdapter.cancelSelection()
            Analytics.onBibleSearch(keyword, currentResource!!.resourceId)
            // Tagged after the analytics call so that reportSearchResult attributes this search's
            // result count to history.
            pendingAnalyticsKeyword = "history"
            checkResourceAndSearch(true)
        }

        // Called when the last history entry is removed. With nothing left to list, the empty-page
        // layout replaces the history list.
        override fun onHistoryEmptied() {
            showState(STATE_NO_DATA)
        }
    }

    private fun getTabName(tab: Int): String = TabNames.nameOf(tab)

    /**
     * Drives the select-mode chrome. The control bar and top bar appear together while the normal
     * title hides, and the control bar slides in from or out to the bottom.
     */
    private val resultItemListener = object : SelectionModeListener {
        override fun onAllSelectedChanged(isAllSelected: Boolean) {
            selectAllTextView.text = if (isAllSelected) LocalizedStrings.unselectAllButton else LocalizedStrings.buttonTitleSelectAll
        }

        override fun onSelectModeChanged(isSelectMode: Boolean) {
            val visibility = if (isSelectMode) View.VISIBLE else View.GONE
            verseControlLayout.visibility = visibility
            verseTopLayout.visibility = visibility
            titleLayout.visibility = if (isSelectMode) View.GONE else View.VISIBLE
            verseControlLayout.startAnimation(if (isSelectMode) fromBottomAnim else toBottomAnim)
        }
    }

    private fun logKeyword(keyword: String) {
    }

    /**
     * Only reorders the arguments: v goes first and version last when passed to SearchTextMatcher.
     */
    private fun matchesSearchText(keyword: String, version: String, v: String): Boolean = SearchTextMatcher.matches(v, keyword, version)

    private fun getKeyword(item: SearchHistoryEntity): String? = item.keyword

    /**
     * Two resources count as different only when their resourceIds differ. Other fields are not
     * compared.
     */
    private fun isDifferentResource(oldResource: ResourceEntity, newResource: ResourceEntity): Boolean {
        return newResource.resourceId != oldResource.resourceId
    }

    /**
     * With a language setting, compares the two resources' languages by group through searchMode.
     * Without one, only checks the new resource's language against languageBase.
     */
    private fun matchesLanguage(
        hasLanguageSetting: Boolean,
        searchMode: LanguageGroup,
        oldResource: ResourceEntity,
        languageBase: String,
        newResource: ResourceEntity,
    ): Boolean = if (hasLanguageSetting) {
        LanguageUtils.isSameGroup(newResource.language, searchMode, oldResource.language)
    } else {
        LanguageUtils.matchesBase(newResource.language, languageBase)
    }

    /**
     * A failed report only raises indexBuildFailed and leaves the UI alone, and a report with no
     * total is ignored. indexUiStateChanged is true only on the transition from building to done.
     * For example, if indexBuilding was true and 120 of 120 arrives, active becomes false, changed
     * becomes true, the search button is re-enabled and checkHasResource re-runs the search once.
     */
    private fun onIndexProgress(stage: BibleIndexStage, progress: BibleIndexBuildProgress) {
        if (progress.failed) {
            indexBuildFailed = true
            return
        }
        if (progress.total <= 0) return
        val active = progress.current < progress.total
        val indexUiStateChanged = indexBuilding && !active
        indexBuilding = active
        // UI work is launched on the Main dispatcher because this callback comes from the index
        // subscription rather than from a view event.
        lifecycleScope.launch(Dispatchers.Main) {
            if (progress.updatesWaitingUi(stage)) {
                // The progress dialog is updated only when the report says the waiting UI needs it
                // for this stage. The text shows the counts, e.g. "(40/120)" before the indexing
                // message.
                resourceDownloader?.let { sm ->
                    sm.show()
                    sm.updateProgress(
                        content = "(${progress.current}/${progress.total}) ${LocalizedStrings.messageIndexing}",
                        progress = progress.current,
                        max = progress.total,
                        indeterminate = false,
                    )
                }
            }
            if (progress.current < progress.total) {
                setSearchEnabled(false)
            } else {
                setSearchEnabled(true)
                // Re-searching only on the building-to-done transition keeps repeated completion
                // reports from starting repeated searches.
                if (indexUiStateChanged) checkHasResource()
            }
        }
    }

    /**
     * Wires the suggestion panel callbacks. Choosing a resource or a version switches to it and
     * searches through onResourceDownloaded. Tapping a resource item starts or pauses its download
     * through onSuggestionItemClick, and removing a version pauses its download.
     */
    @Composable
    private fun renderSuggestionCompose(state: SearchSuggestionUiState) {
        SearchSuggestionView(
            state = state,
            onSelect = { resourceId -> onResourceDownloaded(resourceId) },
            onResourceSelected = { item: SearchItem -> onSuggestionItemClick(item) },
            onVersionSelected = { actionState -> onResourceDownloaded(actionState.id) },
            onRemoveVersion = { actionState -> removeVersion(actionState) },
        )
    }

    // English resources are counted with getSearchCount, all others with countMatches.
    private suspend fun countDownloadedResources(keyword: String, resource: ResourceEntity): Int {
        // Exactly one of the two counts runs, and the other is left at 0. Both use currentKeyword
        // as the scope and go through getLocalSearchCount, so a timeout or failure shows up here
        // as 0.
        val v = resource.resourceId
        val searchedAll = LanguageUtils.groupOf(resource.language) == LanguageGroup.EN
        val querySearch = if (searchedAll) 0 else countMatches(v, keyword, currentKeyword)
        val totalSearch = if (searchedAll) getSearchCount(v, keyword, currentKeyword) else 0
        return SearchCandidateUtils.pickResultCount(querySearch, totalSearch, searchedAll)
    }

    lateinit var historyListView: ListView
    lateinit var noDataLayout: View
    lateinit var noDataTitleDividerView: View
    lateinit var fallbackComposeView: ComposeView
    lateinit var noResultTextView: TextView
    lateinit var emptyVerseTextView: TextView
    lateinit var selectAllTextView: TextView
    lateinit var copyTextView: TextView
    lateinit var shareTextView: TextView
    lateinit var cancelTextView: TextView
    lateinit var resultControlLayout: RelativeLayout
    lateinit var searchResultTopLayout: View
    lateinit var searchResultTitleLayout: View
    lateinit var resultLayout: LinearLayout
    lateinit var versionNameTextView: TextView
    lateinit var fromBottomAnim: Animation
    lateinit var toBottomAnim: Animation
    /**
     * Replaced by initResultList on every version switch, so listeners and the resource are set on
     * a fresh adapter each time.
     */
    lateinit var resultRecycleView: CustomRecyclerView
    lateinit var resultAdapter: SearchResultAdapter
    lateinit var searchBar: SearchBarView
    /**
     * Holds the keyword, counts and pages of the current search. A version switch replaces it, so
     * coroutines that need one stable instance capture it in a local before launching, as
     * openResultAt and onLoadMore do.
     */
    lateinit var resultDataEntity: SearchResultHolder

    // 当前正在显示的资源
    var currentResource: ResourceEntity? = null
    /**
     * Read from the "FromReadHome" extra. returnVerseResult uses it to choose between opening the
     * reader and returning a result to the caller.
     */
    var fromReadHome = false
    /**
     * Set on each checkResourceAndSearch from the resource's language. It picks the fuzzy or exact
     * search type and the index stage that observeIndexProgress subscribes to.
     */
    var fuzzyMode = false
    /**
     * Raised when a loading search starts and by the first window focus. While it is true,
     * dismissSearchTitle does not pop the keyboard. Only the latest loading search clears it.
     */
    var isFirstLoad = false
    /**
     * Set by every checkResourceAndSearch call. It decides whether a finished search or a direct
     * verse jump is written to history.
     */
    var recordSearchHistory = false
    /**
     * When true, the default no-result hint is blank. clearSearchState resets it after a search
     * with results.
     */
    var hasKeywordInput = false
    /**
     * The previous building state that onIndexProgress compares against to detect completion.
     * launchSearch resets it.
     */
    @Volatile
    var indexBuilding = false
    /**
     * The one running search body. launchSearch cancels it and waits for it to finish, and
     * openResultAt refuses to start while it is active.
     */
    var searchJob: Job? = null
    /**
     * The resource-availability poll started by autoSearchWhenResourceUsable. cancelPendingSearch
     * cancels it and clears the field.
     */
    var autoSearchJob: Job? = null
    /**
     * Created on the first dialog request and reused afterwards. onDestroy and hideLoading dismiss
     * it only while it is showing.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * Set to a downloaded resource's display name in refreshResourceName. cancelPendingSearch
     * resets it to "".
     */
    var currentLanguageCode: String? = null
    // 非空时，无结果状态下显示备用视图。
    var suggestionUiState: SearchSuggestionUiState? = null
    /**
     * Created once in initResourceDownloader and released and nulled in onDestroy, so every user
     * null-checks it.
     */
    var resourceDownloader: DownloadManager? = null

    /**
     * Keyed by resourceId. It keeps the last known fileId, status and percentage, so statuses set
     * locally, such as a pause, survive the next cacheResourceState lookup.
     */
    val resourceProgressMap: MutableMap<String, ResourceCacheEntry> =
        mutableMapOf<String, ResourceCacheEntry>()

    /**
     * Maps fileId to resourceId for download callbacks that report only a fileId. Filled by
     * cacheResourceState, onSuggestionItemClick and findResourceIdByFileId.
     */
    val fileIdToResourceIdMap: MutableMap<String, String> =
        mutableMapOf<String, String>()

    /**
     * Dispatches by view identity. Copy ignores empty text and keeps the selection. Share returns
     * before launching on empty text and cancels the selection after launching.
     */
    override fun onClick(v: View) {
        if (v === versionNameTextView) {
            openVersionPicker()
        } else if (v === copyTextView) {
            val text: String = resultAdapter.buildSelectionText(ReadingTracker.COPY_SELECTION)!!
            if (text.length > 0) {
                ToastUtils.copyToClipboard(text)
            }
        } else if (v === shareTextView) {
            val text: String = resultAdapter.buildSelectionText(ReadingTracker.SHARE_SELECTION)!!
            if (text.length == 0) {
                return
            }
            ShareLauncher(this, text, ReadingTracker.SHARE_SOURCE).share()
            resultAdapter.cancelSelection()
        } else if (v === selectAllTextView) {
            resultAdapter.toggleSelectAll()
        } else if (v === cancelTextView) {
            resultAdapter.cancelSelection()
        }
    }

    /**
     * Order matters. Views are bound before the title bar and listeners, scope strings are loaded
     * before the filter, and the resource is chosen before initHistoryList builds the result
     * adapter that uses it. applyIntentKeyword runs last because it needs the filter, the search
     * bar and the adapter. If launchLoading returns true, none of this runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launchLoading()) {
            return
        }
        setContentView(R.layout.activity_search_layout)
        bindViews()
        initTitleManager()
        resultDataEntity = SearchResultHolder()
        initScopeFilterStrings()
        initSearchFilter()
        // A valid "BibleVersion" extra selects that resource. Otherwise the active resource is
        // used.
        val versionName: String? = intent.getStringExtra("BibleVersion")
        if (versionName != null) {
            if (ToastUtils.isValidResource(versionName, this)) {
                currentResource = resourceRepository.getResource(versionName)
            }
        }
        if (currentResource == null) {
            currentResource = resourceRepository.getActiveResource()
        }
        val bibleRepository = ServiceLocator.bibleRepository
        val entity = currentResource
        bibleRepository.releaseResource(entity!!.resourceId)
        val versionEntity = currentResource
        versionNameTextView.text = versionEntity!!.resourceAbbrName
        fromReadHome = intent.getBooleanExtra("FromReadHome", false)
        // The analytics source depends on the entry point: "bible_home" when opened from the read
        // home, "readbible" otherwise.
        EventTracker.logViewBibleSearch(if (fromReadHome) "bible_home" else "readbible")
        bindClickListeners()
        initResourceDownloader()
        initHistoryList()
        applyIntentKeyword()
    }

    /**
     * onCreate can return early after launchLoading, leaving resultAdapter unassigned, hence the
     * isInitialized check. The index subscription and the downloader are released here so their
     * callbacks stop reaching this instance.
     */
    override fun onDestroy() {
        searchJob?.cancel()
        loadingDialog
            ?.takeIf { it.isShowing }
            ?.dismiss()
        cancelIndexProgress()
        if (::resultAdapter.isInitialized) {
            resultAdapter.dismissProgress()
        }
        resourceDownloader?.release()
        resourceDownloader = null
        super.onDestroy()
    }

    /**
     * The first back press while verses are selected only leaves select mode and keeps the screen
     * open.
     */
    public override fun dispatchBackPressed() {
        if (resultAdapter.cancelSelection()) {
            return
        }
        // lastSearchKeyword lives in the companion, so it outlives this activity instance. It starts
        // empty and is set here and by the title bar's keyword listener.
        lastSearchKeyword = searchBar.text
        ToastUtils.hideKeyboard(this)
        super.dispatchBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Posted to the decor view so it runs on a later main-loop turn. scheduleRefresh reloads
        // history when the bar is empty, and otherwise rebuilds the no-result suggestions for any
        // download changes.
        window.decorView.post { scheduleRefresh(this) }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // dismissSearchTitle shows the keyboard at most once, guarded by isFirstLoad.
            window.decorView.post { dismissSearchTitle() }
        }
    }

    /**
     * Also sets the fixed localized texts of the empty-state and selection controls and loads both
     * slide animations used by select mode.
     */
    fun bindViews() {
        historyListView = findViewById(R.id.search_history_ListView)
        noDataLayout = findViewById(R.id.search_no_data_layout)
        noDataTitleDividerView = findViewById(R.id.search_no_data_title_divider_View)
        fallbackComposeView = findViewById(R.id.search_fallback_composeView)
        noResultTextView = findViewById(R.id.search_no_data_title_TextView)
        emptyVerseTextView = findViewById(R.id.search_no_data_bible_verse_TextView)
        emptyVerseTextView.setText(LocalizedStrings.messageSearchCellInit)
        copyTextView = findViewById(R.id.search_result_control_copy_TextView)
        copyTextView.setText(LocalizedStrings.copyButtonTitle)
        shareTextView = findViewById(R.id.search_result_control_share_TextView)
        shareTextView.setText(LocalizedStrings.buttonTitleShare)
        selectAllTextView = findViewById(R.id.search_result_control_select_all_TextView)
        selectAllTextView.setText(LocalizedStrings.buttonTitleSelectAll)
        cancelTextView = findViewById(R.id.search_result_control_cancel_TextView)
        cancelTextView.setText(LocalizedStrings.buttonTitleCancel)
        resultControlLayout = findViewById(R.id.search_result_control_layout)
        searchResultTopLayout = findViewById(R.id.search_result_top_layout)
        searchResultTitleLayout = findViewById(R.id.search_result_title_layout)
        resultLayout = findViewById(R.id.search_result_layout)
        versionNameTextView = findViewById(R.id.search_bible_version_TextView)
        resultRecycleView = findViewById(R.id.search_result_RecycleView)
        fromBottomAnim = AnimationUtils.loadAnimation(this, R.anim.translate_from_bottom)
        toBottomAnim = AnimationUtils.loadAnimation(this, R.anim.translate_to_bottom)
    }

    /**
     * If the current resource is not downloaded, the information screen opens with request code 0
     * and no search runs; onActivityResult resumes the search when that screen returns its answer.
     * Otherwise an English language code turns fuzzy mode on before the search. currentResource
     * must already be set.
     */
    fun checkResourceAndSearch(showToast: Boolean, recordHistory: Boolean = true, showLoadingDialog: Boolean = false) {
        recordSearchHistory = recordHistory
        val entity = currentResource
        val resourceId = entity!!.resourceId
        if (!DownloadStatusChecker.isDownloaded(resourceId)) {
            val intent = Intent()
            intent.setClass(this, ResourceInformationActivity::class.java)
            intent.putExtra("ResourceEntity", ServiceLocator.bookRepository.getResource(resourceId))
            startActivityForResult(intent, 0)
            return
        }
        val versionEntity = currentResource
        fuzzyMode = LanguageUtils.isEnglishCode(versionEntity!!.language)
        searchAgain(showToast, showLoadingDialog)
    }

    /**
     * Returns 0 for an empty holder without calling count().
     */
    fun getResultCount(): Int {
        if (resultDataEntity.isEmpty()) {
            return 0
        }
        return resultDataEntity.count()
    }

    /**
     * Null gives "", which showVersionToast skips because it is blank.
     */
    fun getTrimmedAbbrName(resource: ResourceEntity?): String {
        if (resource == null) {
            return ""
        }
        return StringUtils.trim(resource.resourceAbbrName).toString()
    }

    /**
     * Stops any background wait for a resource, clears the resource ids tracked for automatic
     * switching, and blanks currentLanguageCode. Called before any new search or history
     * selection.
     */
    fun cancelPendingSearch() {
        autoSearchJob?.cancel()
        autoSearchJob = null
        bookNameProvider.cancel()
        currentLanguageCode = ""
    }

    /**
     * Tries each non-blank candidate in order and returns the first one whose count in searchScope
     * is above 0. If none hits, it returns the normalized raw keyword, or the last candidate when
     * normalization leaves it blank. For example, with candidates [A, B], A counting 0 and B
     * counting 3, the result is B. Each count can wait up to five seconds, counted as 0.
     */
    suspend fun resolveSearchKeyword(rawKeyword: String): String {
        val candidates = SearchKeywordUtils.splitKeywords(rawKeyword)
        if (candidates.isEmpty()) {
            return rawKeyword
        }
        val entity = currentResource
        val resourceId = entity?.resourceId ?: ""
        for (candidate in candidates) {
            if (StringUtils.isBlank(candidate)) {
                continue
            }
            val count: Int = getScopedSearchCount(resourceId, candidate)
            if (count > 0) {
                return candidate
            }
        }
        val normalized: String = SearchKeywordUtils.normalizeKeyword(rawKeyword)
        return if (StringUtils.isBlank(normalized)) candidates.last() else normalized
    }

    /**
     * The normalized text is used only to decide whether to record and tag the search. The search
     * itself reads searchBar.text again in searchAgain.
     */
    fun submitSearch(showToast: Boolean) {
        cancelPendingSearch()
        resultAdapter.cancelSelection()
        val keyword = searchBar.text
        val normalized: String = SearchKeywordUtils.normalizeInput(keyword)
        if (normalized.isNotEmpty()) {
            val entity = currentResource
            ReadingTracker.recordSearch(keyword = normalized, resourceId = entity!!.resourceId)
            pendingAnalyticsKeyword = "typing"
        }
        checkResourceAndSearch(showToast)
    }

    /**
     * Passes straight through to the repository. loadVerseList calls it with the current resource
     * id.
     */
    fun getSearchIdRanges(resourceId: String, scope: String): List<BibleSearchIdRange> {
        return ServiceLocator.bibleRepository.getSearchIdRanges(
            resourceId, scope
        )
    }

    /**
     * OTHER and UNKNOWN give "", which is why resolveLanguageLabel handles OTHER through its own
     * language-code table.
     */
    fun getLanguageFamilyLabel(languageFamily: LanguageFamily): String {
        when (languageFamily) {
            LanguageFamily.ZH_HANS -> return LocalizedStrings.getSimplifiedChineseName()
            LanguageFamily.ZH_HANT -> return LocalizedStrings.getLanguageTraditionalChinese()
            LanguageFamily.EN -> return LocalizedStrings.getLanguageEnglish()
            LanguageFamily.OTHER, LanguageFamily.UNKNOWN -> return ""
        }
    }

    /**
     * Null gives ("", -1, 0), and resolveDownloadActionState shows status -1 as the download
     * label. The fresh status comes from the file when a fileId exists, otherwise from the
     * resource. A cached in-progress status, or the value 2 written by the pause path, overrides
     * the fresh lookup. A percentage is computed only for in-progress statuses, starting from the
     * cached one.
     */
    fun cacheResourceState(resource: ResourceEntity?): ResourceCacheEntry {
        if (resource == null) {
            return ResourceCacheEntry("", -1, 0)
        }
        val resourceId: String = resource.resourceId
        val fileId: String = resource.fileId
        if (!StringUtils.isBlank(fileId)) {
            fileIdToResourceIdMap[fileId] = resourceId
        }
        var status: Int
        if (!StringUtils.isBlank(fileId)) {
            status = DownloadController.getFileStatus(fileId).value
        } else {
            status = DownloadController.getResourceStatus(resourceId).value
        }
        val cached: ResourceCacheEntry? = resourceProgressMap.get(resourceId)
        if (cached != null &&
            (DownloadStatusChecker.isInProgress(cached.status) || cached.status == 2)
        ) {
            status = cached.status
        }
        var progress: Int = 0
        if (DownloadStatusChecker.isInProgress(status)) {
            if (cached != null) {
                progress = cached.progress
            } else {
                progress = 0
            }
            progress = getDownloadProgressPercent(fileId, progress)
        }
        val entry = ResourceCacheEntry(fileId, status, progress)
        resourceProgressMap.put(resourceId, entry)
        return entry
    }

    /**
     * Hands the awaited probe to backfillFuzzyCount under the caller's generation and keyword, so
     * a late result applies only while that search is still current.
     */
    fun launchProbe(probe: AwaitableValue<Int?>, generation: Long, keyword: String) {
        lifecycleScope.launch {
            backfillFuzzyCount(generation, keyword) { probe.await() }
        }
    }

    /**
     * Families other than OTHER use the family label. OTHER falls back to the detected language
     * code, with "pt" and "pt-BR" sharing one label. An unlisted code gives "", which leaves the
     * cross-language hint empty.
     */
    fun resolveLanguageLabel(targetFamily: LanguageFamily, detectedKeywordLanguage: String): String {
        if (targetFamily != LanguageFamily.OTHER) {
            return getLanguageFamilyLabel(targetFamily)
        }
        val languageCode: String = detectedKeywordLanguage
        when (languageCode) {
            "ar" -> return LocalizedStrings.getLanguageArabic()
            "de" -> return LocalizedStrings.getLanguageGerman()
            "el" -> return LocalizedStrings.getLanguageGreek()
            "es" -> return LocalizedStrings.getSpanishLanguageName()
            "fr" -> return LocalizedStrings.getLanguageFrench()
            "he" -> return LocalizedStrings.getLanguageHebrew()
            "id" -> return LocalizedStrings.getLanguageIndonesian()
            "ja" -> return LocalizedStrings.getLanguageJapanese()
            "ko" -> return LocalizedStrings.getLanguageKorean()
            "pt", "pt-BR" -> return LocalizedStrings.getLanguagePortuguese()
            "ru" -> return LocalizedStrings.getRussianLanguageName()
            "th" -> return LocalizedStrings.getThaiLanguageName()
            "vi" -> return LocalizedStrings.getLanguageVietnamese()
            "", "Unknown" -> return ""
            else -> return ""
        }
    }

    /**
     * Checks the cache first, then scans all resources. Only successful lookups are cached, so an
     * unknown fileId is rescanned on every call.
     */
    fun findResourceIdByFileId(fileId: String?): String? {
        if (StringUtils.isBlank(fileId)) {
            return null
        }
        val known: String? = fileIdToResourceIdMap[fileId]
        if (known != null) {
            return known
        }
        val match: ResourceEntity? =
            resourceRepository.getAllResources().firstOrNull { it.fileId == fileId }
        val resourceId: String = match?.resourceId ?: ""
        if (!StringUtils.isBlank(resourceId)) {
            fileIdToResourceIdMap[fileId!!] = resourceId
            return resourceId
        }
        return null
    }

    /**
     * Calls releaseResource for each resource that is downloaded or pending and skips the rest.
     */
    fun syncResourceStates(resources: List<ResourceEntity>) {
        for (resource in resources) {
            if (DownloadStatusChecker.isDownloaded(resource.resourceId) ||
                DownloadStatusChecker.isPending(resource.resourceId)
            ) {
                ServiceLocator.bibleRepository.releaseResource(resource.resourceId)
            }
        }
    }

    // 本地计数超时或失败时置位。
    private var countUnreliable: Boolean = false

    /**
     * The scope passed by getScopedSearchCount to the candidate checks in resolveSearchKeyword.
     */
    private var searchScope: String = ""

    /**
     * A blank keyword returns 0 without starting a count. Otherwise this is a fuzzy count bounded
     * by getLocalSearchCount's timeout.
     */
    private suspend fun getSearchCount(resourceId: String, keyword: String, scope: String): Int {
        if (keyword.isBlank()) {
            return 0
        }
        return getLocalSearchCount(resourceId, keyword, scope, BibleSearchType.Fuzzy)
    }

    /**
     * Runs loadResultsPage with the given type as a loading search, clearing the adapter's loading
     * slot first.
     */
    fun searchVerseData(searchType: BibleSearchType, showToast: Boolean) {
        launchSearch(true, false, true, {}) {
            loadResultsPage(searchType, showToast)
        }
    }

    /**
     * The count runs on the IO dispatcher as a child of lifecycleScope. CancellationException is
     * rethrown so the caller's cancellation still propagates, while any other failure is logged
     * and treated like a timeout. A null result cancels the deferred, marks the count unreliable
     * and returns 0.
     */
    private suspend fun getLocalSearchCount(resourceId: String, keyword: String, scope: String, searchType: BibleSearchType): Int {
        val searchCountDeferred = lifecycleScope.async(Dispatchers.IO) {
            SearchVerseCoroutine(resourceId, keyword, scope, searchType).count(this@SearchActivity)
        }
        val resultCount = try {
            withTimeoutOrNull(5000L.milliseconds) { searchCountDeferred.await() }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            LogUtils.log("BibleLocalSearch", "建议区计数失败(按0处理) $resourceId $searchType: $e")
            null
        }
        // 超时或失败时取消计数任务，并按0处理
        if (resultCount == null) {
            searchCountDeferred.cancel()
            countUnreliable = true
        }
        return resultCount ?: 0
    }

    /**
     * Scrolling the history list by flinging or touching hides the soft keyboard, so the list is
     * not covered while the user browses.
     */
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

    /**
     * Ignored while a search is running. The holder and adapter are captured before launching, so
     * a version switch during the job does not swap them.
     */
    private fun openResultAt(position: Int) {
        if (searchJob?.isActive == true) {
            return
        }
        val dataEntity = resultDataEntity
        val adapter = resultAdapter
        launchSearch(true, false, true, {}) {
            searchVerseDataAt(dataEntity, position, this, adapter)
        }
    }

    /**
     * After filtering, only the filtered count decides emptiness. A filtered holder with a nonzero
     * total but zero filtered rows counts as empty.
     */
    private fun isResultEmpty(): Boolean {
        return if (resultDataEntity.isFiltered()) resultDataEntity.filteredCount() <= 0
        else resultDataEntity.totalCount() <= 0
    }

    /**
     * Ids of downloaded resources. buildSuggestionUiState uses them to separate downloaded matches
     * from downloadable ones.
     */
    private fun getResourceIds(): List<String> {
        return resourceRepository.getAllResources().filter { DownloadStatusChecker.isDownloaded(it.resourceId) }.map { it.resourceId }
    }

    /**
     * All five containers are hidden first, so each call sets the layout from scratch rather than
     * adding to the previous one. The no-result state shows the count label with 0 and the
     * divider. The suggestion panel appears only when suggestionUiState is set.
     */
    private fun showState(state: Int) {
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
            noResultTextView.setBackgroundColor(ThemeAttrColors.getAttrColor(this, R.attr.theme_blue_01_color))
            noResultTextView.text = buildResultCountLabel(0)
            noResultTextView.visibility = View.VISIBLE
            noDataTitleDividerView.visibility = View.VISIBLE
            if (suggestionUiState != null) {
                fallbackComposeView.visibility = View.VISIBLE
            }
            emptyVerseTextView.visibility = View.GONE
        }
    }

    /**
     * Downloaded resources get the fuzzy count directly. Others try the exact count and fall back
     * to fuzzy only when it returns 0, so a non-downloaded resource with 0 exact hits costs two
     * bounded counts.
     */
    private suspend fun getSearchCountByKeyword(resourceId: String, keyword: String, scope: String): Int {
        if (DownloadStatusChecker.isDownloaded(resourceId)) {
            return getSearchCount(resourceId, keyword, scope)
        }
        val matchCount = countMatches(resourceId, keyword, scope)
        if (matchCount > 0) {
            return matchCount
        }
        return getSearchCount(resourceId, keyword, scope)
    }

    /**
     * Chooses between the history list and the empty page from the history adapter's item count.
     */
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

    /**
     * Only launchSearch calls this, with showDialog true. The dialog is shown only while the
     * activity is alive and not already showing. It then clears the no-data views and suggestion
     * state and subscribes to index progress for the current resource.
     */
    private fun showLoading(showDialog: Boolean) {
        if (showDialog) {
            val currentLoadingImage = loadingDialog ?: run {
                val image = LoadingDialog(this, LocalizedStrings.shared.loadingText())
                loadingDialog = image
                image
            }
            // 更换搜索文字信息
            currentLoadingImage.updateMessage(LocalizedStrings.shared.loadingText())
            if (!currentLoadingImage.isShowing && !isFinishing && !isDestroyed) {
                currentLoadingImage.show()
            }
        }
        hideNoDataViews()
        observeIndexProgress()
    }

    /**
     * Opened from the read home, this starts the reader with the chapter, verse and version.
     * Otherwise it returns them as result code 64 with source "search". Either way the screen then
     * leaves through onBackPressed.
     */
    private fun returnVerseResult(usfm: String, verse: Int) {
        val version = BibleVersionUtils.isAvailable(this, currentResource!!.resourceId)
        if (fromReadHome) {
            startActivity(Intent(this, BibleReadActivity::class.java).putExtra("ChapterUsfm", usfm).putExtra("bibleVerse", verse).putExtra("BibleVersion", version))
        } else {
            val intent = Intent().apply {
                putExtra("ChapterUsfm", usfm)
                putExtra("bibleVerse", verse)
                putExtra("BibleVersion", version)
                putExtra("readBibleSource", "search")
            }
            setResult(64, intent)
        }
        onBackPressed()
    }

    /**
     * Skips blank names, so a null resource produces no toast.
     */
    private fun showVersionToast(versionName: String?) {
        if (!versionName.isNullOrBlank()) {
            ToastUtils.showToast(String.format(LocalizedStrings.shared.versionToastFormat(), versionName), false)
        }
    }

    /**
     * Opens the single-select version picker with request code 1. onActivityResult handles the
     * picked resource.
     */
    private fun openVersionPicker() {
        val intent = Intent(this, BibleVersionActivity::class.java)
        intent.putExtra("single_select", true)
        intent.putExtra("BibleVersion", currentResource!!.resourceId)
        startActivityForResult(intent, 1)
    }

    /**
     * Scrolling is stopped and reset to the top before searching, so the new results start at
     * position 0.
     */
    private fun searchAgain(showToast: Boolean, showLoadingDialog: Boolean) {
        resultRecycleView.stopScroll()
        resultRecycleView.scrollToPosition(0)
        val keyword = searchBar.text
        searchBibleVerseData(keyword, showToast, showLoadingDialog)
    }

    /**
     * Has the same value as STATE_RESULT, so switchViewState(STATE_IDLE) runs the same
     * empty-result check and shows the result list.
     */
    private val STATE_IDLE: Int = 2

    private lateinit var searchTitleManager: SearchBarView

    private var needsSuggestionLog: Boolean = false
    /**
     * The suggestion retry loop from scheduleSuggestionRefresh. A new schedule and an empty
     * updateResult both cancel it.
     */
    private var suggestionJob: Job? = null
    /**
     * Skips applyDisplayKeyword on the first updateResult call of this screen and allows it on
     * every later one.
     */
    private var resultUpdatedBefore: Boolean = false

    private val filterSelectedListener: (Int) -> Unit = { onScopeSelected(it) }
    private val historyItemListener: SearchHistoryAdapter.HistoryListener = historyListener

    /**
     * Clears results and the suggestion panel, then shows the result state, which switchViewState
     * maps to the no-result layout because the holder is now empty. The flag is cleared under the
     * key "resourceId:keyword".
     */
    suspend fun handleLocalSearchFailure(error: Throwable?) {
        if (error != null) {
            AppLogger.error("BibleLocalSearch", "Bible 本地搜索失败: $error")
        }
        resultDataEntity.clearResults()
        suggestionUiState = null
        updateFallbackComposeView()
        switchViewState(STATE_RESULT)
        resultAdapter.updateData(resultDataEntity, true)
        ResourceUtils.setFlag(currentSearchKey(), false)
    }

    /**
     * The stage is fixed by fuzzyMode at subscription time. Any previous subscription is cancelled
     * before the new one, so at most one callback source is live.
     */
    fun observeIndexProgress() {
        val resourceId = currentResource?.resourceId ?: ""
        // 资源为空或已在订阅同一资源的索引进度时不再重复订阅
        if (resourceId.isBlank() || indexProgressSubscription != null && currentResourceId == resourceId) {
            return
        }
        cancelIndexProgress()
        currentResourceId = resourceId
        val stage = if (fuzzyMode) BibleIndexStage.Fuzzy else BibleIndexStage.Exact
        indexProgressSubscription = ServiceLocator.application.bibleResourceManager
            .subscribeIndexProgress(resourceId) { progress -> onIndexProgress(stage, progress) }
    }

    /**
     * Clearing suggestionUiState here also hides the compose panel through
     * updateFallbackComposeView.
     */
    fun hideNoDataViews() {
        suggestionUiState = null
        updateFallbackComposeView()
        noDataLayout.visibility = View.GONE
        noDataTitleDividerView.visibility = View.GONE
        noResultTextView.visibility = View.GONE
    }

    /**
     * Also builds the result list, so history and results are both ready before applyIntentKeyword
     * searches.
     */
    fun initHistoryList() {
        searchHistoryAdapter = SearchHistoryAdapter(this, HistoryResource.Bible)
        historyListView.adapter = searchHistoryAdapter
        searchHistoryAdapter.setOnHistoryItemListener(historyItemListener)
        initResultList()
    }

    /**
     * A null or empty id returns true and changes nothing, as does the current id. A resource that
     * is not ready returns false. A switch replaces the resource, the result holder and the
     * adapter, updates the label, and tracks the switch only when there was a previous resource.
     */
    fun changeVersion(resourceId: String?): Boolean {
        if (!resourceId.isNullOrEmpty()) {
            if (currentResource?.resourceId == resourceId) {
                return true
            }
            if (!ResourceUtils.isResourceReady(resourceId, this)) {
                return false
            }
            val resource = resourceRepository.findResource(resourceId)
            val previousResourceId = currentResource?.resourceId ?: ""
            currentResource = resource
            ServiceLocator.application.bibleResourceManager.setCurrentResourceId(resourceId)
            resultDataEntity = ResultDataEntity()
            initResultList()
            versionNameTextView.text = currentResource?.resourceAbbrName
            if (previousResourceId.isNotEmpty()) {
                EventTracker.trackVersionSwitch(previousResourceId, resourceId)
            }
            showVersionToast(getTrimmedAbbrName(resource))
        }
        return true
    }

    /**
     * A fresh adapter per call, so results of a previous resource never carry over. Load-more runs
     * through launchSearch, so it cancels any running search and is cancelled by the next one. Its
     * completion runs only when its generation is still the latest.
     */
    fun initResultList() {
        val adapter = SearchResultAdapter(this, fromReadHome)
        resultAdapter = adapter
        adapter.setResource(currentResource)
        resultAdapter.setOnResultItemClickListener(resultItemListener)
        resultAdapter.setOnResultActionListener(object : SearchResultAdapter.OnResultActionListener {
            override fun onFuzzySearchClick() {
                changeSearchType(BibleSearchType.Fuzzy, true)
            }

            override fun onLoadMore(position: Int, completion: Runnable) {
                val dataEntity = resultDataEntity
                launchSearchTask(
                    clearResult = false,
                    updateView = false,
                    onFinish = { completion.run() }
                ) {
                    dataEntity.loadMore(position)
                }
            }

            override fun getFilterName(): String {
                return searchFilterAdapter.currentName
            }

            override fun onItemClick(position: Int) {
                openResult(position)
            }
        })
        resultRecycleView.adapter = resultAdapter
    }

    /**
     * Idempotent: cancels the subscription if any and resets the tracking fields, so
     * observeIndexProgress will subscribe again.
     */
    fun cancelIndexProgress() {
        indexProgressSubscription?.cancel()
        indexProgressSubscription = null
        currentResourceId = ""
    }

    /**
     * The eleven labels give chip positions 0 to 10, and onScopeSelected uses each position to
     * index scopeFilterStrings. Both arrays therefore need the same order, and scopeFilterStrings
     * must have at least eleven entries.
     */
    fun initSearchFilter() {
        val view = findViewById<CustomRecyclerView>(com.ralterix.bible.R.id.search_area_RecyclerView)
        val adapter = CategoryFilterAdapter(view, filterSelectedListener)
        searchFilterAdapter = adapter
        adapter.setCountFormatter { count -> count.toString() }
        val filterNames = arrayOf(
            LocalizedStrings.searchScopeAll,
            LocalizedStrings.searchScopeOldTestament,
            LocalizedStrings.searchScopeNewTestament,
            LocalizedStrings.searchScopePentateuch,
            LocalizedStrings.searchScopeHistory,
            LocalizedStrings.searchScopePoetry,
            LocalizedStrings.searchScopeMajorProphets,
            LocalizedStrings.searchScopeMinorProphets,
            LocalizedStrings.searchScopeGospels,
            LocalizedStrings.searchScopeEpistles,
            LocalizedStrings.searchScopeRevelation
        )
        searchFilterAdapter.setCategories(filterNames)
        view.adapter = searchFilterAdapter
    }

    /**
     * The shown count is max(total - exact, 0) + exact. For total 12 and exact 5 that is 7 + 5 =
     * 12, and for total 3 and exact 5 it is 0 + 5 = 5. Non-empty results clear suggestions and
     * scroll to the top. Empty results cancel the retry job, build the first available suggestion,
     * show the no-result layout and track the search.
     */
    suspend fun updateResult() {
        val exactCount = resultDataEntity.exactCount
        val totalCount = resultDataEntity.totalCount()
        updateResultCount(Math.max(totalCount - exactCount, 0) + exactCount)
        if (!isResultEmpty()) {
            clearSearchState()
            suggestionUiState = null
            updateFallbackComposeView()
            switchViewState(STATE_IDLE)
            resultAdapter.updateData(resultDataEntity, false)
            if (resultAdapter.itemCount > 0) {
                resultRecycleView.scrollToPosition(0)
            }
        } else {
            suggestionJob?.cancel()
            needsSuggestionLog = false
            // Falls back to the resolved query keyword when no raw text was recorded.
            var keywordForDisplay = displayKeyword
            if (keywordForDisplay.isBlank()) {
                keywordForDisplay = resultDataEntity.keyword
            }
            val fuzzyResultCount = resultDataEntity.fuzzyCount
            // 依次尝试本地缓存、精确查询、模糊查询得到搜索建议
            val suggestion = buildSuggestedKeywordUiState(keywordForDisplay, fuzzyResultCount)
                ?: buildNarrowScopeSuggestionUiState(resultDataEntity.keyword, keywordForDisplay)
                ?: buildSuggestionUiState(resultDataEntity.keyword, keywordForDisplay, fuzzyResultCount)
            suggestionUiState = suggestion
            updateFallbackComposeView()
            if (needsSuggestionLog) {
                logSuggestion(resultDataEntity.keyword, keywordForDisplay, fuzzyResultCount)
            }
            switchViewState(STATE_RESULT)
            resultAdapter.updateData(resultDataEntity, true)
            EventTracker.trackSearch(
                resultDataEntity.keyword,
                currentResource?.resourceId ?: "",
                currentResource?.language ?: ""
            )
        }
        // The display keyword is written back to lastSearchKeyword on every update after the
        // first.
        if (resultUpdatedBefore) {
            applyDisplayKeyword(displayKeyword)
        }
        resultUpdatedBefore = true
    }

    /**
     * 更新精确与模糊搜索计数；返回 true 表示模糊计数失败。
     */
    private suspend fun updateSearchCount(): Boolean {
        // Returns true only when the fuzzy count fails, which makes performSearchVerseData show
        // the index error toast. The exact count runs only outside fuzzy mode. The policy uses the
        // number of indexed verses to decide whether to skip the fuzzy count, bound it, or run it
        // directly.
        val keyword = resultDataEntity.keyword
        if (keyword.isEmpty()) {
            return false
        }
        resultDataEntity.isFuzzy = fuzzyMode
        if (!fuzzyMode) {
            val exactCount = resultDataEntity.countResults(
                BibleSearchType.Exact,
                currentKeyword,
                currentResource!!.resourceId,
            )
            resultDataEntity.exactCount = exactCount
        }
        val resourceId = currentResource!!.resourceId
        val decision = SearchCountPolicy.decide(
            ServiceLocator.bibleDatabase().indexDao().countIndexedVerses(resourceId),
            fuzzyMode,
        )
        if (decision == SearchCountDecision.Skip) {
            resultDataEntity.fuzzyCount = 0
            return false
        }
        // Bounded probe: the fuzzy count gets 500 ms inline. On timeout the same deferred is
        // handed to backfillFuzzyCount together with the current generation and keyword,
        // and fuzzyCount is set to 0 for now, so the page is not blocked by a slow count.
        if (SearchCountPolicy.needsBoundedProbe(decision)) {
            // 模糊计数先在短时窗口内等待，超时后转后台补齐
            val probe = lifecycleScope.async(Dispatchers.IO) {
                resultDataEntity.countResults(BibleSearchType.Fuzzy, currentKeyword, resourceId)
            }
            try {
                val count = withTimeoutOrNull(500.milliseconds) { probe.await() }
                if (count == null) {
                    Logger.e(
                        "BibleLocalSearch",
                        "Bible \u672c\u5730\u6a21\u7cca\u8ba1\u6570\u672a\u5728\u5185\u8054\u7a97\u53e3\u5185\u8fd4\u56de\uff0c\u8f6c\u540e\u53f0\u8865\u9f50",
                    )
                    // After a timeout the probe keeps running and its later result goes to
                    // backfillFuzzyCount. The page meanwhile continues with a fuzzy count of 0.
                    backfillFuzzyCount(lastSearchGeneration, resultDataEntity.keyword) { probe.await() }
                }
                resultDataEntity.fuzzyCount = count ?: 0
                return false
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Logger.e("BibleLocalSearch", "Bible \u672c\u5730\u6a21\u7cca\u641c\u7d22\u9644\u52a0\u63a2\u6d4b\u5931\u8d25: $e")
                resultDataEntity.fuzzyCount = 0
                return true
            }
        }
        // Without a bounded probe the fuzzy count is awaited inline, and any failure other than
        // cancellation counts as 0 and returns true.
        return try {
            resultDataEntity.fuzzyCount =
                resultDataEntity.countResults(BibleSearchType.Fuzzy, currentKeyword, resourceId)
            false
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Logger.e("BibleLocalSearch", "Bible \u672c\u5730\u6a21\u7cca\u641c\u7d22\u5931\u8d25: $e")
            resultDataEntity.fuzzyCount = 0
            true
        }
    }

    /**
     * The search action submits with a toast, clear closes the search, and every text change is
     * copied into lastSearchKeyword, so it survives this instance.
     */
    private fun initTitleManager() {
        searchBar = SearchBarView(this)
        searchBar.setHint(Strings.searchHint)
        searchBar.setListener(object : SearchBarView.SearchActionListener {
            override fun onSearch() {
                submitSearch(true)
            }

            override fun onClear() {
                closeSearch(true)
            }
        })
        searchBar.setTextListener { keyword -> lastSearchKeyword = keyword }
    }

    /**
     * An explicit progress is clamped, e.g. 130 becomes 100. Status 2 or an inactive status gives
     * 0. Otherwise progress is recomputed from the download sizes, with the cached value as
     * fallback. Matching suggestion items are rewritten, and the joined list is split back at the
     * old downloaded size so both lists keep their lengths.
     */
    private fun updateResourceState(
        resourceId: String,
        fileId: String,
        status: Int,
        progress: Int?,
        refreshList: Boolean,
    ) {
        val cached = resourceProgressMap[resourceId]
        val resolvedProgress = when {
            progress != null -> progress.coerceIn(0, 100)
            status == 2 || !DownloadStatusChecker.isActive(status) -> 0
            else -> getDownloadProgressPercent(fileId, cached?.progress ?: 0)
        }
        resourceProgressMap[resourceId] = ResourceCacheEntry(fileId, status, resolvedProgress)
        val state = suggestionUiState
        if (state != null) {
            var changed = false
            val updatedItems = state.items.map { item ->
                if (item.id == resourceId) {
                    changed = true
                    item.copy(fileId = fileId, status = status, progress = resolvedProgress)
                } else {
                    item
                }
            }
            if (changed) {
                suggestionUiState = state.copy(downloadedItems = updatedItems.take(state.downloadedItems.size), downloadableItems = updatedItems.drop(state.downloadedItems.size))
            }
        }
        if (refreshList) {
            updateFallbackComposeView()
            return
        }
        updateFallbackComposeView()
    }

    /**
     * Callbacks for a fileId that maps to no resource are dropped.
     */
    private fun updateFileState(fileId: String, status: Int, progress: Int?, refreshList: Boolean) {
        val resourceId = findResourceIdByFileId(fileId) ?: return
        updateResourceState(resourceId, fileId, status, progress, refreshList)
    }

    private fun initScopeFilterStrings() {
        scopeFilterStrings = resources.getStringArray(com.ralterix.bible.R.array.search_area_book_usfm)
    }

    /**
     * Idempotent. Each callback turns a download event into a status and progress update for the
     * suggestion panel. Completion also calls refreshResourceName, which may switch versions. An
     * error also forgets the resource in bookNameProvider, so no automatic switch follows.
     */
    private fun initResourceDownloader() {
        if (resourceDownloader != null) {
            return
        }
        val downloader = DownloadManager(this)
        downloader.setListener(object : DownloadManager.DownloadListener {
            override fun onProgress(fileId: String, percent: Int) {
                updateFileState(fileId, 1, percent, false)
            }

            // Re-reads the status of every cached resource and redraws the panel.
            override fun onWaiting() {
                refreshDownloadState()
            }

            override fun onCompleted(fileId: String) {
                updateFileState(fileId, 3, 100, true)
                refreshResourceName(fileId)
            }

            override fun onStatusChanged(fileId: String, status: Int, fresh: Boolean) {
                updateFileState(fileId, status, null, false)
            }

            override fun onStarted(fileId: String) {
                updateFileState(fileId, 1, null, false)
            }

            override fun onError(fileId: String, errCode: Int) {
                updateFileState(fileId, 4, 0, false)
                val resourceId = findResourceIdByFileId(fileId)
                if (resourceId != null) {
                    bookNameProvider.remove(resourceId)
                }
            }
        })
        resourceDownloader = downloader
    }

    /**
     * 恢复上次搜索取词。
     */
    private fun applyIntentKeyword() {
        // An explicit "keyWord" extra keeps scope index 0. Without it, the previous keyword and
        // the saved "searchIndex" are restored. An index of 0 or one outside the array leaves the
        // filter and currentKeyword unchanged. An empty keyword starts no search.
        var keyWord = intent.getStringExtra("keyWord")
        var scopeIndex = 0
        if (keyWord == null) {
            //说明是默认的关键字，那就取一下它的tab索引；
            keyWord = lastSearchKeyword
            scopeIndex = SPSingleton.getInstance().getInt("searchIndex", 0)
        }
        if (scopeIndex in 1 until scopeFilterStrings.size) {
            searchFilterAdapter.setSelectedPosition(scopeIndex)
            currentKeyword = scopeFilterStrings[scopeIndex]
        }
        if (keyWord.isEmpty()) {
            cancelPendingSearch()
            return
        }
        searchBar.setSearchText(keyWord)
        checkResourceAndSearch(true)
    }

    /**
     * 收敛异步搜索校验：代次、原始词、资源和页面生命周期任一不匹配即拒绝回写。
     *
     * @param generation 异步协程捕获的搜索代次。
     * @param keyword 异步协程使用的原始搜索词。
     * @param resourceId 异步协程依赖的目标资源 ID。
     * @return true 表示本次异步回调仍代表页面最新状态。
     */
    private fun isSearchStillValid(generation: Long, keyword: String, resourceId: String): Boolean {
        // isResultPageActive is false while the history list is visible, so returning to history
        // also discards late writes.
        return generation == lastSearchGeneration &&
            resultDataEntity.keyword == keyword &&
            (currentResource?.resourceId ?: "") == resourceId &&
            isResultPageActive() &&
            !isFinishing &&
            !isDestroyed
    }

    /**
     * 启动一次经文搜索任务；新任务开始前取消旧任务。
     *
     * @param showLoading 是否显示标题栏加载状态。
     * @param showLoadingDialog 是否弹出加载对话框。
     * @param dismissAdapterLoading 启动前是否清理结果适配器中的加载位。
     * @param onSuccess 搜索任务完成后的回调。
     * @param block 搜索任务主体，参数为本次搜索代次。
     */
    private fun launchSearch(
        showLoading: Boolean,
        showLoadingDialog: Boolean,
        dismissAdapterLoading: Boolean,
        onSuccess: () -> Unit,
        block: suspend (Long) -> Unit,
    ) {
        // The generation is incremented synchronously, before the coroutine starts, so a launch
        // that comes right after invalidates this one even if it has not started yet. The new job
        // joins the previous one so two bodies never overlap. The finally block hides the dialog
        // even on cancellation, and only the latest generation clears isFirstLoad or runs
        // onSuccess.
        if (showLoading) {
            isFirstLoad = true
            searchBar.startLoading()
        }
        val previousJob = searchJob
        previousJob?.cancel()
        indexBuildFailed = false
        indexBuilding = false
        if (dismissAdapterLoading && ::resultAdapter.isInitialized) {
            resultAdapter.dismissLoading()
        }
        // For example, if lastSearchGeneration is 7, this search runs as 8, and a later launch
        // makes any check against 8 fail.
        val generation = ++lastSearchGeneration
        searchJob = lifecycleScope.launch {
            previousJob?.join()
            if (showLoadingDialog) {
                this@SearchActivity.showLoading(showDialog = true)
            }
            try {
                block(generation)
                if (generation == lastSearchGeneration) {
                    onSuccess()
                }
            } finally {
                if (showLoadingDialog) {
                    hideLoading()
                }
                if (showLoading && generation == lastSearchGeneration) {
                    isFirstLoad = false
                }
            }
        }
    }

    /**
     * Clears the suggestion panel and the adapter before the new-scope search, so stale rows never
     * show under the new scope. The index is saved for applyIntentKeyword to restore on the next
     * open.
     */
    private fun onScopeSelected(scopeIndex: Int) {
        dismissSuggestionPanel()
        currentKeyword = scopeFilterStrings[scopeIndex]
        resultAdapter.clearResults()
        checkResourceAndSearch(false)
        SPSingleton.getInstance().putInt("searchIndex", scopeIndex)
    }

    /**
     * The fileId comes from the item, or from the resource when the item has none, and without one
     * nothing happens. Status -1 means unknown and is looked up again. The values 3 and 5 switch
     * to the resource. An active download is paused and recorded as 2. Anything else is tracked in
     * bookNameProvider and enqueued at high priority.
     */
    private fun onSuggestionItemClick(item: SearchItem) {
        val resourceId = item.id
        val resource = resourceRepository.getResource(resourceId)
        var fileId = item.fileId
        if (fileId.isBlank()) {
            fileId = resource.fileId
        }
        if (fileId.isBlank()) {
            return
        }
        fileIdToResourceIdMap[fileId] = resourceId
        val status = if (item.status == -1) {
            cacheResourceState(resource).status
        } else {
            item.status
        }
        if (status == 3 || status == 5) {
            onResourceDownloaded(resourceId)
            return
        }
        val downloader = resourceDownloader ?: return
        if (DownloadStatusChecker.isActive(status)) {
            downloader.pause(fileId)
            bookNameProvider.remove(resourceId)
            updateResourceState(resourceId, fileId, 2, item.progress, false)
            return
        }
        bookNameProvider.add(resourceId)
        downloader.enqueue(fileId, ResourceDownloadPriority.High, status)
    }

    /**
     * Blank keywords and a missing resource are not saved. Every stored entry that trims to the
     * same text is removed before the new resourceId and keyword pair is added, so the keyword
     * appears once, as the newest entry.
     */
    private fun saveSearchHistory(rawDisplayKeyword: String) {
        if (rawDisplayKeyword.isBlank()) {
            return
        }
        val resourceId = currentResource?.resourceId ?: ""
        if (resourceId.isBlank()) {
            return
        }
        val historyStore = ServiceLocator.historyStore()
        // 先移除同一资源下的重复记录，再写入新记录
        val duplicateEntries = historyStore.getAll(HistoryResource.Bible)
            .asSequence()
            .map { entry -> entry.trim() }
            .filter { entry -> entry == rawDisplayKeyword }
            .toList()
        for (entry in duplicateEntries) {
            historyStore.remove(HistoryResource.Bible, entry)
        }
        historyStore.add(HistoryResource.Bible, resourceId to rawDisplayKeyword)
        searchHistoryAdapter.refresh()
    }

    /**
     * Switches to a fuzzy search when the loaded suggestions report ready resources and the fuzzy
     * results have not been loaded yet.
     */
    private fun onSuggestionStateLoaded(state: SearchSuggestionUiState) {
        dismissSuggestionPanel()
        if (state.readyCount > 0 && !resultDataEntity.isFuzzyLoaded) {
            changeSearchType(BibleSearchType.Fuzzy, true)
        }
    }

    /**
     * A user choice closes the panel first. An automatic switch keeps the panel and closes it only
     * if the switch fails.
     */
    private fun onResourceDownloaded(resourceId: String, fromAutoDownload: Boolean = false) {
        if (!fromAutoDownload) {
            dismissSuggestionPanel()
        }
        if (changeVersion(resourceId)) {
            checkResourceAndSearch(true)
        } else {
            if (fromAutoDownload) {
                dismissSuggestionPanel()
            }
        }
    }

    /**
     * 下载完成后按 fileId 刷新资源展示名称。
     */
    private fun refreshResourceName(fileId: String) {
        // Only a resource whose download this screen started, consumed from bookNameProvider,
        // triggers the automatic switch. A blank resource name falls back to the abbreviated one.
        val targetResourceId = findResourceIdByFileId(fileId) ?: return
        if (!bookNameProvider.consume(targetResourceId)) return
        val resource = resourceRepository.getResource(targetResourceId)
        // A blank resource name falls back to the abbreviated name.
        currentLanguageCode = resource.resourceName.trim().ifBlank { resource.resourceAbbrName }
        onResourceDownloaded(targetResourceId, true)
    }

    private var isScopeSuggestionShown = false

    /**
     * Only a narrow-scope suggestion acts. It selects chip 0 without a callback and then runs
     * onScopeSelected(0) directly, so the search runs exactly once.
     */
    private fun applySuggestion(state: SearchSuggestionUiState) {
        dismissSuggestionPanel()
        if (state.type != SearchType.NARROW_SCOPE) {
            return
        }
        if (scopeFilterStrings.isEmpty()) {
            return
        }
        // A narrow-scope suggestion switches the filter back to the first (widest) scope
        searchFilterAdapter.select(0, false)
        onScopeSelected(0)
    }

    /**
     * The bar keyword is captured at start, and editing it ends the wait. The deadline uses
     * elapsedRealtime, so changes to the wall clock do not shorten or stretch it. Usability is
     * checked on the IO dispatcher, and the search runs once the resource is usable.
     */
    private fun autoSearchWhenResourceUsable(keyword: String) {
        val titleKeyword = searchBar.keyword
        autoSearchJob?.cancel()
        autoSearchJob = lifecycleScope.launch {
            // Poll every two seconds, giving up after five minutes
            val deadline = SystemClock.elapsedRealtime() + 300000L
            while (true) {
                if (SystemClock.elapsedRealtime() >= deadline) {
                    stopWaitingForResource()
                    return@launch
                }
                if (searchBar.keyword != titleKeyword) {
                    stopWaitingForResource()
                    return@launch
                }
                val usable = withContext(Dispatchers.IO) {
                    isSearchResourceUsable(keyword)
                }
                if (usable) {
                    break
                }
                delay(2000L.milliseconds)
            }
            searchBibleVerseData(keyword, true, false)
        }
    }

    /**
     * Pops the keyboard only when no search has raised isFirstLoad, and raises it itself, so this
     * happens at most once.
     */
    private fun dismissSearchTitle() {
        if (isFirstLoad) {
            return
        }
        isFirstLoad = true
        searchBar.showKeyboardDelayed()
    }

    /**
     * A mode change skips the counting and therefore the error toast. A fuzzy search clears
     * earlier pages first. An empty holder waits for readiness, while a non-empty one runs the
     * search and hands its items to the adapter as highlight words. Nothing is drawn once the
     * activity is finishing.
     */
    private suspend fun performSearchVerseData(
        type: BibleSearchType,
        changeMode: Boolean
    ) {
        val shouldShowSearchCount = !changeMode && updateSearchCount()
        if (type == BibleSearchType.Fuzzy) {
            resultDataEntity.clear()
        }

        if (resultDataEntity.count() <= 0) {
            resultDataEntity.awaitReady()
        } else {
            val showAll = SearchResultChecker.shouldShowResult(
                type,
                resultDataEntity.fuzzyCount,
                changeMode
            )
            val searchResult = resultDataEntity.search(
                type = type,
                keyword = currentKeyword,
                resourceId = currentResource!!.resourceId,
                showAll = showAll
            )
            resultAdapter.setHighlightWords(ArrayList(searchResult.items))
        }

        if (isFinishing || isDestroyed) {
            return
        }
        updateResult()
        if (shouldShowSearchCount) {
            ToastUtils.show(getIndexErrorMessage(), false)
        }
    }

    /**
     * Empty unless the fuzzy count is positive and results exist. For a count of 7 this gives the
     * fuzzy label followed by the count text built from 7 in parentheses. Locale.US keeps the
     * digits ASCII.
     */
    private fun buildFuzzyResultText(fuzzyResultCount: Int): String {
        val hasFuzzyExpanded = fuzzyResultCount > 0 && !resultDataEntity.isEmpty()
        if (!hasFuzzyExpanded) {
            return ""
        }
        return "${LocalizedStrings.buttonSearchAddLike} (" +
            String.format(Locale.US, LocalizedStrings.countResults, fuzzyResultCount) +
            ")"
    }

    /**
     * Computes the percentage in Long arithmetic before dividing. For example, 3,000,000 of
     * 12,000,000 bytes gives 25. A blank fileId, an unknown file size or any exception returns the
     * fallback.
     */
    private fun getDownloadProgressPercent(fileId: String, fallback: Int): Int {
        if (fileId.isBlank()) {
            return fallback
        }
        return try {
            val download = DownloadController.getDownload(fileId)
            val fileSize = download?.fileSize ?: 0L
            if (fileSize > 0L) {
                (download!!.downloadedSize * 100L / fileSize).toInt().coerceIn(0, 100)
            } else {
                fallback
            }
        } catch (_: Exception) {
            fallback
        }
    }

    /**
     * The override arguments come from buildSuggestedKeywordUiState. Without them, the hint is
     * blank when hasKeywordInput is set or the index build failed, and otherwise it is the
     * not-found format with the keyword. A non-blank fuzzy text replaces the hint: the message is
     * blanked and the highlight becomes -1 to -1.
     */
    private fun buildNoResultUiState(
        currentResource: ResourceEntity,
        keywordForDisplay: String,
        fuzzyResultCount: Int,
        noResultHintTextOverride: String? = null,
        noResultHintHighlightStartOverride: Int? = null,
        noResultHintHighlightEndOverride: Int? = null
    ): SearchSuggestionUiState {
        val fuzzyResultText = buildFuzzyResultText(fuzzyResultCount)
        val rawNoResultHintText = noResultHintTextOverride ?: if (hasKeywordInput || indexBuildFailed) {
            ""
        } else {
            String.format(
                LocalizedStrings.labelNotFoundInDownloadedVersions,
                keywordForDisplay
            )
        }
        val rawHintHighlightStart = noResultHintHighlightStartOverride ?: -1
        val rawHintHighlightEnd = noResultHintHighlightEndOverride ?: -1
        val hasBlockingMessage = fuzzyResultText.isNotBlank()
        return SearchSuggestionUiState(
            type = SearchType.CROSS_TRANSLATION,
            inputKeyword = keywordForDisplay,
            currentResourceLabel = currentResource.resourceAbbrName,
            currentScopeName = searchFilterAdapter.currentName,
            bookActions = emptyList(),
            testamentActions = emptyList(),
            blockingMessage = if (hasBlockingMessage) "" else rawNoResultHintText,
            highlightStart = if (hasBlockingMessage) -1 else rawHintHighlightStart,
            highlightEnd = if (hasBlockingMessage) -1 else rawHintHighlightEnd,
            selectedBookCodes = "",
            fuzzySearchCount = fuzzyResultCount,
            fuzzySearchMessage = fuzzyResultText
        )
    }

    /**
     * The generation and resource id are captured before the slow builders run and checked
     * afterwards, so a search started in between discards this state. The local
     * currentLanguageCode holds the resource id and shadows the field of that name.
     */
    private suspend fun rebuildNoResultSuggestions(keyword: String) {
        val searchGeneration = lastSearchGeneration
        val currentLanguageCode = currentResource?.resourceId ?: ""
        val keywordForDisplay = displayKeyword.ifBlank { keyword }
        val currentFuzzyResultCount = getResultCount()
        val uiState = buildSuggestedKeywordUiState(keywordForDisplay, currentFuzzyResultCount)
            ?: buildNarrowScopeSuggestionUiState(
                keyword,
                keywordForDisplay
            )
            ?: buildSuggestionUiState(
                keyword,
                keywordForDisplay,
                currentFuzzyResultCount
            )
        if (!isSearchStillValid(
                searchGeneration,
                keyword,
                currentLanguageCode
            )
        ) {
            return
        }
        suggestionUiState = uiState
        updateFallbackComposeView()
    }

    /**
     * Reports at most once per tagged search, using the holder's pending keyword and the scope's
     * analytics name.
     */
    private fun reportSearchResult(count: Int) {
        if (pendingAnalyticsKeyword.isEmpty()) return
        if (resultDataEntity.pendingKeyword.isEmpty()) return
        val res = StringFormatUtils.resourceDisplayName(currentResource)
        ReadingTracker.trackSearchResult(res, resultDataEntity.pendingKeyword, count, getScopeFilterName(), pendingAnalyticsKeyword)
        pendingAnalyticsKeyword = ""
    }

    /**
     * Counts the keyword in scope 0, which applySuggestion treats as the widest scope. The fuzzy
     * count comes first, and the exact count runs only when it is not positive. ResultValidator
     * decides from the selected chip and the counts whether to offer the suggestion. The
     * highlighted message uses whichever count was positive.
     */
    private suspend fun buildNarrowScopeSuggestionUiState(
        keywordForQuery: String,
        keywordForDisplay: String
    ): SearchSuggestionUiState? {
        val resource = currentResource ?: return null
        if (keywordForQuery.isBlank()) {
            return null
        }
        if (scopeFilterStrings.isEmpty()) {
            return null
        }

        val selectedIndex = searchFilterAdapter.selectedIndex
        val canonicalScopeStart = scopeFilterStrings[0]
        val scopeCount = getSearchCount(
            resource.resourceId,
            keywordForQuery,
            canonicalScopeStart
        )
        val indexCount = if (scopeCount <= 0) {
            countMatches(resource.resourceId, keywordForQuery, canonicalScopeStart)
        } else {
            0
        }
        val totalCount = resultDataEntity.totalCount()
        if (!ResultValidator.check(selectedIndex, totalCount, scopeCount, indexCount)) {
            return null
        }

        val effectiveCount = if (scopeCount > 0) scopeCount else indexCount
        val scopeName = searchFilterAdapter.currentName
        val suggestion = HighlightFormatter.formatWithHighlight(
            LocalizedStrings.labelHasResultsInWholeBible,
            1,
            keywordForDisplay, scopeName, effectiveCount
        )

        return SearchSuggestionUiState(
            type = SearchType.NARROW_SCOPE,
            inputKeyword = keywordForDisplay,
            currentResourceLabel = resource.resourceAbbrName,
            currentScopeName = scopeName,
            bookActions = emptyList(),
            testamentActions = emptyList(),
            blockingMessage = suggestion.text,
            highlightStart = suggestion.highlightStart,
            highlightEnd = suggestion.highlightEnd,
            selectedBookCodes = "",
            preferredFollowUpLabel = LocalizedStrings.labelSearchWholeBible
        )
    }

    // 各种界面管理的对象
    private val filterChangeListener = scopeFilterChangeListener

    // 搜索结果相关的对象

    private var suggestedKeyword: String = ""
    private var isSearchPending = false

    /**
     * Acts only on the answers from the version picker (request code 1) and the information screen
     * (request code 0). The same resource only refreshes the adapter. A different one replaces the
     * resource, holder and adapter, stores the id in search settings and shows a toast. A search
     * follows only when the bar has text.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == 52 || requestCode == 0 && resultCode == 204) {
            hideKeyBoard()

            val addResourceId = data?.getStringExtra("ResourceId") ?: ""
            if (addResourceId.isEmpty()) {
                return
            }
            val oldResourceId = currentResource?.getResourceId() ?: ""
            val sameResource = oldResourceId == addResourceId
            if (!sameResource) {
                // 切换版本
                ResourceEvents.onResourceSwitched(oldResourceId, addResourceId)
                currentResource =
                    resourceRepository.getResource(addResourceId)
                AppServices.storage().searchSettings().setResourceId(addResourceId)
                resultDataEntity = SearchResultData()
                initResultList()
                versionNameTextView.text = currentResource?.getResourceAbbrName()
                showVersionToast(getTrimmedAbbrName(currentResource))
            } else {
                resultAdapter.refresh()
            }
            if (searchBar.text.isNotEmpty()) {
                hideKeyBoard()
                checkResourceAndSearch(true)
            }
        }
    }

    /**
     * Runs only while the page shows no results. It uses the bar text, or the last keyword when
     * the bar is blank, and rebuilds the panel without a generation check. The count label is
     * refreshed only while the empty layout is visible.
     */
    private fun refreshSuggestionAfterDownloadStatusChanged() {
        if (!isResultEmpty()) {
            return
        }

        lifecycleScope.launch {
            val searchKeyword = searchBar.text.ifBlank { resultDataEntity.getKeyword() }
            val selectedCount = getResultCount()
            val suggestion = buildSuggestedKeywordUiState(searchKeyword, selectedCount)
                ?: buildNarrowScopeSuggestionUiState(resultDataEntity.getKeyword(), searchKeyword)
                ?: buildSuggestionUiState(resultDataEntity.getKeyword(), searchKeyword, selectedCount)

            suggestionUiState = suggestion
            updateFallbackComposeView()

            if (noDataLayout.visibility == View.VISIBLE) {
                updateResultCount(getResultCount())
            }
        }
    }

    /**
     * Active only after suggestedKeyword is set, and clearSearchState empties it. The hint
     * highlights the suggested keyword against the typed one.
     */
    private fun buildSuggestedKeywordUiState(
        keywordForDisplay: String,
        fuzzyResultCount: Int
    ): SuggestionUiState? {
        val resource = currentResource ?: return null
        val keyword = suggestedKeyword
        if (keyword.isBlank()) {
            return null
        }
        val hint = SearchTextFormatter.buildHighlightedHint(
            AppStrings.suggestedKeywordHintFormat(),
            2,
            keyword,
            keywordForDisplay
        )
        return buildNoResultUiState(
            resource,
            keywordForDisplay,
            fuzzyResultCount,
            hint.text,
            hint.highlightStart,
            hint.highlightEnd
        )
    }

    /**
     * Chinese keywords skip language detection, and unsupported or unknown languages fall back to
     * the plain no-result state. Candidates are the other resources in the keyword's language,
     * sorted by abbreviation, and only downloaded ones are counted. If any downloaded resource
     * matches, they are listed with their counts plus any downloadable ones. Otherwise
     * downloadable matches alone get a hint, and with none the plain state is returned.
     */
    private suspend fun buildSuggestionUiState(
        keywordForQuery: String,
        keywordForDisplay: String,
        fuzzyResultCount: Int
    ): SuggestionUiState? {
        val resource = currentResource ?: return null
        val normalizedKeyword = SearchKeywords.normalize(keywordForQuery)
        val isChineseKeyword = LanguageFamilies.containsChinese(normalizedKeyword)
        if (!isChineseKeyword && !LanguageFamilies.isAlphabetic(normalizedKeyword)) {
            return buildNoResultUiState(resource, keywordForDisplay, fuzzyResultCount)
        }
        // 中文关键字不做语言检测
        val detectedLanguage = if (isChineseKeyword) {
            "Unknown"
        } else {
            LanguageDetector.detectLanguage(normalizedKeyword)
        }
        val keywordFamily = LanguageFamilies.detectFamily(keywordForQuery, detectedLanguage)
        if (SuggestionResults.isUnsupported(keywordFamily)) {
            return buildNoResultUiState(resource, keywordForDisplay, fuzzyResultCount)
        }
        val targetFamily = if (isChineseKeyword) {
            LanguageFamilies.resolveChineseFamily(keywordFamily, resource.getLanguage())
        } else {
            LanguageFamily.UNKNOWN
        }
        // For example, a Chinese keyword whose resolved family is ZH_HANT gives "zh-Hant". A
        // non-Chinese keyword keeps its detected code, and the keyword family is consulted only
        // when detection returns "Unknown".
        val keywordLanguage = if (isChineseKeyword && targetFamily == LanguageFamily.ZH_HANT) {
            "zh-Hant"
        } else if (isChineseKeyword) {
            "zh-Hans"
        } else if (detectedLanguage != "Unknown") {
            detectedLanguage
        } else {
            when (keywordFamily) {
                LanguageFamily.ZH_HANS -> "zh-Hans"
                LanguageFamily.ZH_HANT -> "zh-Hant"
                LanguageFamily.EN -> "en"
                else -> "Unknown"
            }
        }
        if (keywordLanguage == "Unknown") {
            return buildNoResultUiState(resource, keywordForDisplay, fuzzyResultCount)
        }
        val isCrossLanguage = if (isChineseKeyword) {
            !LanguageFamilies.isChineseLanguage(resource.getLanguage())
        } else {
            !LanguageDetector.isSameLanguage(resource.getLanguage(), keywordLanguage)
        }
        val otherResources = resourceRepository.getResources().asSequence()
            .filter { it.getResourceId() != resource.getResourceId() }
            .sortedWith { left, right -> compareValues(left.getResourceAbbrName(), right.getResourceAbbrName()) }
            .toList()
        val candidates = otherResources.asSequence()
            .filter { candidate ->
                if (isChineseKeyword) {
                    LanguageFamilies.resolveChineseFamily(targetFamily, candidate.getLanguage()) == targetFamily
                } else {
                    LanguageDetector.isSameLanguage(candidate.getLanguage(), keywordLanguage)
                }
            }
            .toList()
        prepareCandidateResources(candidates)
        // The counts in countKeywordMatches run one after another, each bounded by
        // getLocalSearchCount's five-second timeout. The total wait therefore grows with the
        // number of downloaded candidates.
        val matches = coroutineScope {
            countKeywordMatches(candidates, keywordForQuery)
        }

        val downloadedMatches = SuggestionResults.filterByResourceIds(matches, getResourceIds())
        val hasAnyMatch = SuggestionResults.hasAnyMatch(matches)
        val downloadableMatches = SuggestionResults.filterDownloadable(matches)
        val fuzzyResultHint = buildFuzzyResultText(fuzzyResultCount)
        if (downloadedMatches.isNotEmpty()) {
            val type = if (isCrossLanguage) SuggestionType.CROSS_LANGUAGE else SuggestionType.CROSS_TRANSLATION
            val downloadTitle = if (downloadableMatches.isNotEmpty()) AppStrings.downloadableVersionsTitle() else ""
            val resourceAbbrName = resource.getResourceAbbrName()
            val filterName = searchFilterAdapter.currentName
            val downloadedItems = downloadedMatches.map { match ->
                SuggestionResourceItem(
                    match.resourceId,
                    match.name.ifBlank { match.abbrName },
                    match.abbrName,
                    match.matchCount
                )
            }
            val downloadableItems = downloadableMatches.map { match ->
                val actionState = resolveDownloadActionState(resourceRepository.getResource(match.resourceId))
                SuggestionResourceItem(
                    match.resourceId,
                    match.name.ifBlank { match.abbrName },
                    match.abbrName,
                    null,
                    actionState.text,
                    actionState.textColor,
                    actionState.backgroundColor
                )
            }
            return SuggestionUiState(
                type,
                keywordForDisplay,
                resourceAbbrName,
                filterName,
                downloadedItems,
                downloadableItems,
                "",
                downloadTitle = downloadTitle,
                fuzzyResultCount = fuzzyResultCount,
                fuzzyResultHint = fuzzyResultHint
            )
        }
        if (downloadableMatches.isEmpty()) {
            return buildNoResultUiState(resource, keywordForDisplay, fuzzyResultCount)
        }
        val type = SuggestionTypeResolver.resolve(isCrossLanguage, hasAnyMatch)
        val keywordLanguageFamily = LanguageFamilies.fromLanguageCode(keywordLanguage)
        // Only cross-language suggestions get a hint, and it inserts the language name three
        // times. An unnamed language leaves the hint blank.
        val hintText = when (type) {
            SuggestionType.CROSS_LANGUAGE -> {
                val languageName = resolveLanguageLabel(keywordLanguageFamily, keywordLanguage)
                if (languageName.isBlank()) {
                    ""
                } else {
                    String.format(AppStrings.crossLanguageHintFormat(), languageName, languageName, languageName)
                }
            }
            else -> ""
        }
        val downloadTitle = when (type) {
            SuggestionType.CROSS_LANGUAGE -> if (downloadableMatches.isNotEmpty()) "以下是可下载译本：" else ""
            else -> if (downloadableMatches.isNotEmpty()) AppStrings.downloadableVersionsTitle() else ""
        }
        val resourceAbbrName = resource.getResourceAbbrName()
        val filterName = searchFilterAdapter.currentName
        val downloadedItems = emptyList<SuggestionResourceItem>()
        val downloadableItems = downloadableMatches.map { match ->
            val actionState = resolveDownloadActionState(resourceRepository.getResource(match.resourceId))
            SuggestionResourceItem(
                match.resourceId,
                match.name.ifBlank { match.abbrName },
                match.abbrName,
                null,
                actionState.text,
                actionState.textColor,
                actionState.backgroundColor
            )
        }
        return SuggestionUiState(
            type,
            keywordForDisplay,
            resourceAbbrName,
            filterName,
            downloadedItems,
            downloadableItems,
            hintText,
            downloadTitle = downloadTitle,
            fuzzyResultCount = fuzzyResultCount,
            fuzzyResultHint = fuzzyResultHint
        )
    }

    // 这个只是显示需要搜索的结果文案
    private fun buildResultCountLabel(resultCount: Int): CharSequence {
        // The resource's full name is shown, or its abbreviation when the name is blank. The third
        // argument is highlighted in the theme's red color.
        val resourceName = currentResource?.getResourceName()?.takeIf { it.isNotBlank() }
            ?: currentResource?.getResourceAbbrName()
            ?: ""
        return SearchTextFormatter.formatWithHighlight(
            AppStrings.searchResultCountFormat(),
            3,
            ThemeUtils.getAttrColor(
                this,
                com.ralterix.bible.R.attr.theme_wd_main_red_color
            ),
            resourceName,
            searchFilterAdapter.currentName,
            resultCount
        )
    }

    /**
     * Sets the compose content again on every call, capturing the current state, so the panel
     * always shows the latest suggestionUiState.
     */
    private fun updateFallbackComposeView() {
        val uiState = suggestionUiState
        if (uiState == null) {
            fallbackComposeView.visibility = View.GONE
            return
        }
        fallbackComposeView.visibility = View.VISIBLE
        fallbackComposeView.setThemedContent {
            renderSuggestionCompose(uiState)
        }
    }

    /**
     * The first argument is used as the query keyword, the second as the display keyword and the
     * third as the fuzzy count for the builders. Validity is checked before and after each build.
     * The panel is hidden while building and then shown with the new state. After the first round,
     * the loop continues only while the search came from history.
     */
    fun scheduleSuggestionRefresh(
        keyword: String,
        normalizedKeyword: String,
        buildVersion: Int,
    ) {
        suggestionJob?.cancel()
        val query = keyword
        val resourceId = normalizedKeyword
        val generation = buildVersion
        val startGeneration = lastSearchGeneration
        val startResourceId = currentResource?.resourceId ?: ""
        // Retries up to 20 times, every 15 seconds, as long as the search it was started for is still current.
        suggestionJob = lifecycleScope.launch {
            repeat(20) {
                delay(15_000.milliseconds)
                if (!isSearchStillValid(startGeneration, query, startResourceId)) return@launch
                setSuggestionsVisible(false)
                val state = buildSuggestedKeywordUiState(resourceId, generation) ?: buildNarrowScopeSuggestionUiState(query, resourceId) ?: buildSuggestionUiState(query, resourceId, generation)
                if (!isSearchStillValid(startGeneration, query, startResourceId)) return@launch
                setSuggestionActionState(state)
                onSearchFinished()
                if (!isFromHistory()) return@launch
            }
        }
    }

    /**
     * A blank keyword returns 0. Otherwise this is the exact count with the same five-second bound
     * as the fuzzy one.
     */
    suspend fun countMatches(
        resourceId: String,
        keyword: String,
        scope: String,
    ): Int {
        if (keyword.isBlank()) return 0
        return getLocalSearchCount(resourceId, keyword, scope, BibleSearchType.Exact)
    }

    /**
     * Empty normalized text marks the count unreliable and may show a placeholder toast, with no
     * search. Otherwise the repository first tries to read the text as a verse reference. A valid
     * reference clears the bar, shows history, jumps to the verse and saves history if requested.
     * Anything else loads a results page in the current mode.
     */
    fun searchBibleVerseData(keyword: String, showToast: Boolean, showLoadingDialog: Boolean) {
        val query = keyword
        val normalizedText = SearchKeywordUtils.normalize(query)
        if (normalizedText.isNotEmpty()) {
            displayKeyword = query
            launchSearch(true, showLoadingDialog, true, {}) { _ ->
                resultDataEntity.updateKeyword(resolveSearchKeyword(normalizedText))
                val bibleRepo = ServiceLocator.appComponent().bibleRepository()
                val position = bibleRepo.findPosition(currentResource!!.resourceId, normalizedText)
                if (position?.validUsfm == true) {
                    searchBar.setKeyword("")
                    showState(STATE_HISTORY)
                    returnVerseResult(position.chapterUsfm, position.verseId)
                    if (recordSearchHistory) {
                        saveSearchHistory(query)
                    }
                    // Restored to true so the next search records history unless its own call
                    // turns this off.
                    recordSearchHistory = true
                } else {
                    loadResultsPage(if (fuzzyMode) BibleSearchType.Fuzzy else BibleSearchType.Exact, false)
                }
            }
        } else {
            countUnreliable = true
            if (showToast) ToastUtils.show(Strings.placeholderSearch, false)
        }
    }

    /**
     * A download snapshot of a resource: its file id, status code and percentage.
     */
    data class SuggestionDownloadState(
        val fileId: String,
        val status: Int,
        val progress: Int,
    )

    // The members the merged pieces call under their own names.
    private fun checkHasResource() { if (searchBar.text.isNotEmpty()) checkResourceAndSearch(false) }
    /**
     * Called from the index progress callback to block searches until the index finishes.
     */
    private fun setSearchEnabled(enabled: Boolean) { searchBar.searchButton.isEnabled = enabled }
    /**
     * Must run after bindViews, because the aliases read views found there and initListener
     * attaches click listeners to them.
     */
    private fun bindClickListeners() {
        verseControlLayout = resultControlLayout
        verseTopLayout = searchResultTopLayout
        titleLayout = searchResultTitleLayout
        readHomeLayout = resultLayout
        initListener()
    }
    /**
     * An empty bar reloads history and picks its layout. Otherwise the no-result suggestions are
     * rebuilt.
     */
    private fun scheduleRefresh(activity: SearchActivity) {
        if (searchBar.text.isEmpty()) { searchHistoryAdapter.reloadData(); refreshHistoryState() } else refreshSuggestionAfterDownloadStatusChanged()
    }
    /**
     * The history entry uses the trimmed display keyword, and the report uses the count after the
     * page loads.
     */
    private suspend fun loadResultsPage(type: BibleSearchType, showToast: Boolean) {
        performSearchVerseData(type, false)
        if (recordSearchHistory) saveSearchHistory(displayKeyword.trim())
        reportSearchResult(getResultCount())
    }
    /**
     * Loads the page that contains the position before opening the verse, so getVerse can find it.
     */
    private suspend fun searchVerseDataAt(entity: SearchResultHolder, position: Int, activity: SearchActivity, adapter: SearchResultAdapter) {
        entity.loadMore(position)
        activity.openResult(position)
    }
    /**
     * A result request with nothing to show becomes the no-result layout, so callers can always
     * ask for STATE_RESULT.
     */
    private fun switchViewState(state: Int) = showState(if (state == STATE_RESULT && isResultEmpty()) STATE_NO_RESULT else state)
    /**
     * A mode change runs as a loading search and skips counting in performSearchVerseData.
     */
    private fun changeSearchType(type: BibleSearchType, changeMode: Boolean) = launchSearch(true, false, true, {}) { performSearchVerseData(type, changeMode) }
    /**
     * Runs without a loading bar or dialog and keeps the adapter's loading slot. onFinish runs
     * only if no newer search started meanwhile.
     */
    private fun launchSearchTask(clearResult: Boolean, updateView: Boolean, onFinish: () -> Unit, block: suspend () -> Unit) =
        launchSearch(false, false, false, onFinish) {
            block()
            if (updateView) resultAdapter.updateData(resultDataEntity, false)
        }
    /**
     * Positions without a verse are ignored.
     */
    private fun openResult(position: Int) {
        val verse = resultDataEntity.getVerse(position) ?: return
        returnVerseResult(verse.chapterUsfm, verse.verseId)
    }
    private fun updateResultCount(count: Int) { noResultTextView.text = buildResultCountLabel(count) }
    private fun clearSearchState() { hasKeywordInput = false; suggestedKeyword = "" }
    private fun logSuggestion(keyword: String, display: String, count: Int) =
        EventTracker.logEvent("bible_search_suggestion", mapOf("keyword" to keyword, "display" to display, "fuzzy" to count))
    private fun applyDisplayKeyword(keyword: String) { if (keyword.isNotBlank()) lastSearchKeyword = keyword }
    /**
     * Stops the auto-search poll and the running search, empties the results and suggestions, and
     * returns to history or the empty page.
     */
    private fun closeSearch(clear: Boolean) {
        cancelPendingSearch()
        searchJob?.cancel()
        resultDataEntity.clearResults()
        dismissSuggestionPanel()
        searchHistoryAdapter.reloadData()
        refreshHistoryState()
    }
    /**
     * Re-reads each cached resource's download status before redrawing the panel.
     */
    private fun refreshDownloadState() {
        resourceProgressMap.keys.toList().forEach { cacheResourceState(resourceRepository.getResource(it)) }
        updateFallbackComposeView()
    }
    /**
     * Any state other than the history list counts as the result page for isSearchStillValid.
     */
    private fun isResultPageActive() = historyListView.visibility != View.VISIBLE
    private fun hideLoading() { loadingDialog?.takeIf { it.isShowing }?.dismiss() }
    private fun dismissSuggestionPanel() { suggestionUiState = null; updateFallbackComposeView() }
    private fun stopWaitingForResource() { autoSearchJob = null }
    /**
     * The keyword is not used. Only the current resource's usability is checked.
     */
    private fun isSearchResourceUsable(keyword: String) = DownloadStatusChecker.isUsable(currentResource?.resourceId)
    private fun prepareCandidateResources(candidates: List<ResourceEntity>) = candidates.forEach { cacheResourceState(it) }
    /**
     * Resources that are not downloaded get a count of 0 without being searched.
     */
    private suspend fun countKeywordMatches(candidates: List<ResourceEntity>, keyword: String) = candidates.map { r ->
        val downloaded = DownloadStatusChecker.isDownloaded(r.resourceId)
        SuggestionMatch(r.resourceId, r.resourceName, r.resourceAbbrName, if (downloaded) countDownloadedResources(keyword, r) else 0, downloaded)
    }
    /**
     * A negative status shows the localized download label, with "Download" as fallback. Other
     * statuses show their status text. The text color is the theme's red, and the background is 0.
     */
    private fun resolveDownloadActionState(resource: ResourceEntity): DownloadActionState {
        val status = cacheResourceState(resource).status
        val text = if (status < 0) LocalizedStrings.lookup("button_download", "Download") else DownloadStatusChecker.statusText(status).toString()
        return DownloadActionState(text, ThemeUtils.getAttrColor(this, R.attr.theme_wd_main_red_color), 0)
    }
    private fun setSuggestionsVisible(visible: Boolean) { fallbackComposeView.visibility = if (visible) View.VISIBLE else View.GONE }
    private fun setSuggestionActionState(state: SearchSuggestionUiState?) { suggestionUiState = state; updateFallbackComposeView() }
    fun onSearchFinished() { isSearchPending = false }
    private fun isFromHistory() = pendingAnalyticsKeyword == "history"
    /**
     * Built as "resourceId:keyword". A null resource shows up as "null" in the key.
     */
    private fun currentSearchKey() = "${currentResource?.resourceId}:${resultDataEntity.keyword}"
    /**
     * Stops tracking the resource for automatic switching and pauses its download.
     */
    private fun removeVersion(item: SearchItem) { bookNameProvider.remove(item.id); resourceDownloader?.pause(item.fileId) }

    /** A fuzzy count that ends late raises the shown one while its search is still the current one. */
    private fun backfillFuzzyCount(generation: Long, keyword: String, count: suspend () -> Int?) {
        // The late count replaces the shown one only when the same search is still current and the
        // new count is higher. Failures and nulls are dropped silently, and updateResult then
        // redraws with the new total.
        lifecycleScope.launch {
            val total = try { count() } catch (e: CancellationException) { throw e } catch (e: Throwable) { null } ?: return@launch
            if (!isSearchStillValid(generation, keyword, currentResource?.resourceId ?: "") || total <= resultDataEntity.fuzzyCount) return@launch
            resultDataEntity.fuzzyCount = total
            updateResult()
        }
    }

    /**
     * The label and colors for the download button of a downloadable suggestion item.
     */
    data class DownloadActionState(val text: String, val textColor: Int, val backgroundColor: Int)

    // What the search coroutines (LaunchSearchCoroutine, FuzzyCountBackfill, ...) read and call on the screen.
    val startTimeMillis: Long get() = lastSearchGeneration
    /**
     * True while a search body runs under launchSearch.
     */
    val isSearching: Boolean get() = searchJob?.isActive == true
    /**
     * The keyword is not used. The ranges come from the current resource and the given scope.
     */
    fun loadVerseList(keyword: String, scope: String) = getSearchIdRanges(currentResource?.resourceId ?: "", scope)
    suspend fun resolveDownloadedCount(keyword: String, resource: ResourceEntity) = countDownloadedResources(keyword, resource)
}
