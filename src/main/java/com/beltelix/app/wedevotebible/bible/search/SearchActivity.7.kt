package com.beltelix.app.wedevotebible.bible.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import app.core.ApkInstaller
import app.core.AwaitableValue
import app.core.BibleApiFacade
import app.core.BookNameProvider
import app.core.DownloadController
import app.core.DownloadManager
import app.core.DownloadStatusChecker
import app.core.EventTracker
import app.core.LanguageFamily
import app.core.LanguageUtils
import app.core.LoadingDialog
import app.core.LocalizedStrings
import app.core.ReadingTracker
import app.core.SearchKeywordUtils
import app.core.SearchResultHolder
import app.core.SearchSuggestionUiState
import app.core.ServiceLocator
import app.core.StringUtils
import app.core.ToastUtils
import com.ralterix.bible.R
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.BibleSearchIdRange
import com.beltelix.app.wedevotebible.model.ResourceEntity
import com.beltelix.app.wedevotebible.user.download.ResourceInformationActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Bible search screen.
class SearchActivity : RootActivity(), View.OnClickListener {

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
    lateinit var resultRecycleView: CustomRecyclerView
    lateinit var resultAdapter: SearchResultAdapter
    lateinit var searchTitleManger: SearchBarView
    lateinit var resultDataEntity: SearchResultHolder
    lateinit var resourceRepository: BibleApiFacade
    lateinit var bookNameProvider: BookNameProvider

    var currentResource: ResourceEntity? = null
    var fromReadHome = false
    var fuzzyMode = false
    var pendingAnalyticsKeyword: String? = null
    var isFirstLoad = false
    var recordSearchHistory = false
    var hasKeywordInput = false
    /**
     * Volatile because other threads may read or write this flag.
     */
    @Volatile
    var indexBuilding = false
    var searchJob: Job? = null
    var autoSearchJob: Job? = null
    var loadingDialog: LoadingDialog? = null
    var currentLanguageCode: String? = null
    var suggestionUiState: SearchSuggestionUiState? = null
    var resourceDownloader: DownloadManager? = null

    /**
     * Keyed by resourceId.
     */
    val resourceProgressMap: MutableMap<String, ResourceCacheEntry> =
        mutableMapOf<String, ResourceCacheEntry>()

    /**
     * Keyed by fileId, with the value being a resourceId.
     */
    val fileIdToResourceIdMap: MutableMap<String, String> =
        mutableMapOf<String, String>()

    override fun onClick(v: View) {
        if (v === versionNameTextView) {
            openVersionPicker()
        } else if (v === copyTextView) {
            // An empty selection text is not copied. The non-null assertion throws if the adapter
            // returns null.
            val text: String = resultAdapter.buildSelectionText(ReadingTracker.COPY_SELECTION)!!
            if (text.length > 0) {
                ToastUtils.copyToClipboard(text)
            }
        } else if (v === shareTextView) {
            // Nothing is shared when the selection is empty. After sharing, the selection is
            // cleared.
            val text: String = resultAdapter.buildSelectionText(ReadingTracker.SHARE_SELECTION)!!
            if (text.length == 0) {
                return
            }
            ApkInstaller(this, text, ReadingTracker.SHARE_SOURCE).share()
            resultAdapter.cancelSelection()
        } else if (v === selectAllTextView) {
            resultAdapter.toggleSelectAll()
        } else if (v === cancelTextView) {
            resultAdapter.cancelSelection()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading returns true, the rest of setup is skipped. No views are bound and no
        // lateinit fields are set, so onDestroy guards resultAdapter with isInitialized.
        if (launchLoading()) {
            return
        }
        setContentView(R.layout.activity_search_layout)
        bindViews()
        initTitleManager()
        resultDataEntity = SearchResultHolder()
        loadScopeFilterStrings()
        initSearchFilter()
        // A "BibleVersion" extra is used only if it names a valid resource. Otherwise, or when it
        // is absent, the active resource is used, and currentResource is assumed non-null from
        // here on.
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
        // The chosen resource is released in bibleRepository before the version name is shown.
        bibleRepository.releaseResource(entity!!.resourceId)
        val versionEntity = currentResource
        versionNameTextView.text = versionEntity!!.resourceAbbrName
        // "FromReadHome" only selects the source label logged to analytics: "bible_home" or
        // "readbible".
        fromReadHome = intent.getBooleanExtra("FromReadHome", false)
        EventTracker.logViewBibleSearch(if (fromReadHome) "bible_home" else "readbible")
        bindClickListeners()
        initResourceDownloader()
        initHistoryList()
        applyIntentKeyword()
    }

    /**
     * The running search and indexing are cancelled and the downloader is released before
     * super.onDestroy. The dialog is dismissed only while it is showing.
     */
    override fun onDestroy() {
        searchJob?.cancel()
        loadingDialog
            ?.takeIf { it.isShowing }
            ?.dismiss()
        cancelIndexing()
        if (::resultAdapter.isInitialized) {
            resultAdapter.dismissProgress()
        }
        resourceDownloader?.release()
        resourceDownloader = null
        super.onDestroy()
    }

    /**
     * Back first cancels an active selection and stops there. Only with no selection is the
     * keyword saved to lastSearchKeyword before the screen closes.
     */
    public override fun dispatchBackPressed() {
        if (resultAdapter.cancelSelection()) {
            return
        }
        // lastSearchKeyword lives in the companion, so it outlives this activity instance. It is
        // lateinit and is only set here.
        lastSearchKeyword = searchTitleManger.text
        ToastUtils.hideKeyboard(this)
        super.dispatchBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // The refresh is posted to the decor view so it runs after the current frame rather than
        // inside onResume.
        window.decorView.post { scheduleRefresh(this) }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            window.decorView.post { scheduleRefreshAfter(this@SearchActivity) }
        }
    }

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

    companion object {
        lateinit var lastSearchKeyword: String
    }

    /**
     * If the resource is not downloaded, the information screen opens and no search runs.
     * Otherwise fuzzy mode is switched on only for English-language resources.
     */
    fun checkResourceAndSearch(showToast: Boolean, recordHistory: Boolean, showLoadingDialog: Boolean) {
        recordSearchHistory = recordHistory
        val entity = currentResource
        val resourceId = entity!!.resourceId
        // The intent carries the resource as looked up in bookRepository, not currentResource
        // itself.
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
     * An empty holder returns 0 without calling count.
     */
    fun getResultCount(): Int {
        if (resultDataEntity.isEmpty()) {
            return 0
        }
        return resultDataEntity.count()
    }

    fun getTrimmedAbbrName(resource: ResourceEntity?): String {
        if (resource == null) {
            return ""
        }
        return StringUtils.trim(resource.resourceAbbrName).toString()
    }

    /**
     * Clearing currentLanguageCode to an empty string comes after cancelling the auto-search job
     * and the book-name lookup.
     */
    fun cancelPendingSearch() {
        autoSearchJob?.cancel()
        autoSearchJob = null
        bookNameProvider.cancel()
        currentLanguageCode = ""
    }

    /**
     * Candidates are tried in order, and the first one with at least one hit in the current
     * resource wins. If none matches, the normalized raw keyword is used. If that is blank, the
     * last candidate is used. If there are no candidates at all, the raw keyword comes back
     * unchanged.
     */
    suspend fun resolveSearchKeyword(rawKeyword: String): String {
        val candidates = SearchKeywordUtils.splitKeywords(rawKeyword)
        if (candidates.isEmpty()) {
            return rawKeyword
        }
        val entity = currentResource
        // With no current resource the count runs against an empty resource id.
        val resourceId = entity?.resourceId ?: ""
        for (candidate in candidates) {
            // Blank candidates are skipped so they never get counted.
            if (StringUtils.isBlank(candidate)) {
                continue
            }
            val count: Int = getSearchCount(resourceId, candidate)
            if (count > 0) {
                return candidate
            }
        }
        val normalized: String = SearchKeywordUtils.normalizeKeyword(rawKeyword)
        return if (StringUtils.isBlank(normalized)) candidates.last() else normalized
    }

    /**
     * Any pending auto-search and any selection are cleared first. Only a non-empty normalized
     * keyword is recorded and tagged "typing" for analytics.
     */
    fun submitSearch(showToast: Boolean) {
        cancelPendingSearch()
        resultAdapter.cancelSelection()
        val keyword = searchTitleManger.text
        val normalized: String = SearchKeywordUtils.normalizeInput(keyword)
        if (normalized.isNotEmpty()) {
            val entity = currentResource
            ReadingTracker.recordSearch(normalized, entity!!.resourceId)
            pendingAnalyticsKeyword = "typing"
        }
        refreshSuggestionsDefault(this, showToast)
    }

    fun getSearchIdRanges(resourceId: String, scope: String): List<BibleSearchIdRange> {
        return ServiceLocator.bibleRepository.getSearchIdRanges(
            resourceId, scope
        )
    }

    /**
     * OTHER and UNKNOWN map to an empty label.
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
     * A null resource yields a placeholder with an empty fileId, status -1 and progress 0, and
     * nothing is cached for it.
     */
    fun cacheResourceState(resource: ResourceEntity?): ResourceCacheEntry {
        if (resource == null) {
            return ResourceCacheEntry("", -1, 0)
        }
        val resourceId: String = resource.resourceId
        val fileId: String = resource.fileId
        // The fileId-to-resourceId mapping is recorded only for non-blank fileIds, which lets
        // findResourceIdByFileId skip the full scan later.
        if (!StringUtils.isBlank(fileId)) {
            fileIdToResourceIdMap[fileId] = resourceId
        }
        var status: Int
        // A non-blank fileId has its status read per file. Otherwise the status is read per
        // resource.
        if (!StringUtils.isBlank(fileId)) {
            status = DownloadController.getFileStatus(fileId).value
        } else {
            status = DownloadController.getResourceStatus(resourceId).value
        }
        // A cached entry that is still in progress, or whose status is 2, overrides the freshly
        // read status. This keeps a running download's state from being lost between refreshes.
        val cached: ResourceCacheEntry? = resourceProgressMap.get(resourceId)
        if (cached != null &&
            (DownloadStatusChecker.isInProgress(cached.status) || cached.status == 2)
        ) {
            status = cached.status
        }
        // Progress is reported only while the status is in progress. Every other status stores 0.
        var progress: Int = 0
        if (DownloadStatusChecker.isInProgress(status)) {
            if (cached != null) {
                progress = cached.progress
            } else {
                progress = 0
            }
            // The cached progress, or 0 when there is none, is passed on as the starting value for
            // getDownloadProgressPercent.
            progress = getDownloadProgressPercent(fileId, progress)
        }
        // The entry is keyed by resourceId, not fileId, so resources without a fileId are still
        // cached.
        val entry = ResourceCacheEntry(fileId, status, progress)
        resourceProgressMap.put(resourceId, entry)
        return entry
    }

    fun launchProbe(probe: AwaitableValue<Int?>, generation: Long, keyword: String) {
        lifecycleScope.launch {
            FuzzyCountBackfill(this@SearchActivity, probe, generation, keyword)
        }
    }

    /**
     * The detected keyword language is consulted only for OTHER. Unlisted codes, "" and "Unknown"
     * give an empty label.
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
     * Blank ids return null. A hit in fileIdToResourceIdMap avoids scanning every resource. Only a
     * non-blank match is cached, so misses are looked up again on each call.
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
     * Only resources that are downloaded or pending are released.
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

}
