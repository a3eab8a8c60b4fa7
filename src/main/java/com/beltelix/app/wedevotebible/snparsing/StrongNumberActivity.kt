/*
 * Shows original-language study tabs for one Bible verse in a ViewPager with a matching filter
 * strip: an optional BDAG (New Testament) or BHCD (Old Testament) dictionary tab, then a CBOL
 * dictionary tab and a CBOL parsing tab. Every load goes through loadPage, which cancels the
 * previous job, builds a PageData on the IO dispatcher from a PageRequest, and applies it on the
 * main thread, filling the visible tab before the others. Fields such as chapterUsfm, verseNumber,
 * bibleChapter and isNewTestament hold the current position, and the next request starts from
 * them. The pageLoaded and contentHidden flags block navigation, search and the font button while
 * a load runs or when no CBOL resource exists. A Strong number picked in the parsing tab switches
 * to the CBOL dictionary tab and is selected there once that tab has data, and finish saves the
 * chosen tab for the next visit.
 */
package com.beltelix.app.wedevotebible.snparsing

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import app.core.AppDispatchers
import app.core.neighbourChapter
import app.core.originalResourceBl
import app.core.ServiceLocator
import app.core.BaseVerseView
import app.core.BibleApiFacade
import app.core.CategoryFilterAdapter
import app.core.DictType
import app.core.DictTypeResolver
import app.core.DownloadStatusChecker
import app.core.FontOptionDialog
import app.core.LanguageUtils
import app.core.StrongNumberDictView
import app.core.StrongNumberParser
import app.core.LocalizedStrings as Strings
import app.core.TabPagerAdapter
import app.core.ThemeColors
import app.core.ToastUtils
import app.core.VerseRef
import com.beltelix.app.wedevotebible.bible.index.BibleCatalogActivity
import com.beltelix.app.wedevotebible.user.download.ResourceInformationActivity
import com.ralterix.bible.R
import com.ralterix.lib.tools.singleton.SPSingleton
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.ralterix.lib.widget.view.DotView
import com.beltelix.app.wedevotebible.base.ViewPagerActivity
import com.beltelix.app.wedevotebible.model.BibleChapterEntity
import com.beltelix.app.wedevotebible.model.BibleVerseEntity
import com.beltelix.app.wedevotebible.model.OriginalType
import com.beltelix.app.wedevotebible.model.ResourceEntity
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as the single click listener for its own buttons, and its onPageSelected keeps the header
 * buttons in step with the pager.
 */
class StrongNumberActivity : ViewPagerActivity(), View.OnClickListener {
    private lateinit var rootView: View
    private lateinit var backView: TextView
    private lateinit var prevVerseTextView: ImageView
    private lateinit var nextVerseTextView: ImageView
    private lateinit var infoImageView: ImageView
    private lateinit var searchImageView: ImageView
    private lateinit var infoUpdateDot: DotView
    private lateinit var bibleTitleTextView: TextView
    private lateinit var viewPager: ViewPager
    private lateinit var fontOptionFloatingView: ImageView
    private lateinit var titleView: RelativeLayout
    private lateinit var emptyLayout: View
    private lateinit var showAllTextView: TextView
    private lateinit var filterRecyclerView: CustomRecyclerView

    /**
     * Built in applyPageData from the chapter and verse number, with empty text, and passed to
     * every tab's loadData and bindResult.
     */
    private var bibleVerse: BibleVerseEntity? = null
    private var bibleChapter: BibleChapterEntity? = null
    /**
     * verseNumber and chapterUsfm are written only by applyPageData and are the starting point for
     * buildNavigationRequest and buildChapterRequest.
     */
    private var verseNumber = 1
    private var chapterUsfm = ""
    /**
     * Filled on the first buildPageData and reused by updateTitleText.
     */
    private var languageCode = ""
    /**
     * Decides whether the first tab is BDAG or BHCD, so it also decides the tab count and where
     * the CBOL tabs sit.
     */
    private var isNewTestament = false
    private var filterAdapter: CategoryFilterAdapter? = null
    private var pageAdapter: TabPagerAdapter? = null
    /**
     * One view per tab, index-aligned with getOriginalTypes(isNewTestament) and with the filter
     * titles.
     */
    private var tabManagers: Array<BaseVerseView?> = arrayOf()
    private lateinit var bibleBl: BibleApiFacade
    private lateinit var optionDialog: FontOptionDialog

    /**
     * Set by hideContent when no CBOL resource exists, and this class does not clear it, so
     * navigation, search and refresh stay off for the rest of the screen's life.
     */
    private var contentHidden = false
    private var textSize = 16
    /**
     * Lets the min/max size toast appear at most once every 3000 ms.
     */
    private var lastToastTime = 0L
    /**
     * False while a loadPage job runs, and it blocks verse steps, title taps, results and search
     * until every tab is bound.
     */
    private var pageLoaded = false
    /**
     * setupPager can run again when tabs are rebuilt, and this flag keeps the page-change listener
     * from being added twice.
     */
    private var pagerListenerAttached = false
    /**
     * Cancelled by the next loadPage, so only the newest request is applied.
     */
    private var loadJob: Job? = null
    private var titleHeight = 0
    /**
     * True once the CBOL dictionary tab has bound data in the current load; it decides whether a
     * number from the parsing tab is applied now or held in jumpStrongNumber.
     */
    private var cbolTabLoaded = false
    /**
     * Holds a Strong number until loadPage finishes binding; every new load clears it.
     */
    private var jumpStrongNumber: String? = null

    /**
     * Drives the font button: true only when content is shown, loading is done, and the current
     * tab's resource is downloaded.
     */
    private fun isSearchEnabled(): Boolean {
        if (contentHidden || !pageLoaded) return false
        val resource = tabManagers.getOrNull(viewPager.currentItem)?.resourceEntity ?: return false
        return DownloadStatusChecker.isDownloaded(resource.resourceId)
    }

    /**
     * Leaves only the empty message and the all-resources link visible.
     */
    private fun hideContent() {
        showAllTextView.visibility = VISIBLE
        emptyLayout.visibility = VISIBLE
        viewPager.visibility = GONE
        filterRecyclerView.visibility = GONE
        searchImageView.visibility = GONE
        infoImageView.visibility = GONE
        infoUpdateDot.visibility = GONE
        fontOptionFloatingView.visibility = GONE
        contentHidden = true
    }

    /**
     * The dismiss listener set in setupOptionDialog recomputes the floating button's visibility
     * afterwards.
     */
    private fun showOptionDialog() {
        fontOptionFloatingView.visibility = GONE
        optionDialog.show()
    }

    /**
     * Positions past the list end throw. Both CBOL entries return CBOL, so callers compare against
     * getCbolTabIndex to tell the dictionary tab from the parsing tab.
     */
    private fun getOriginalTypeAt(position: Int, newTestament: Boolean): OriginalType =
        getOriginalTypes(newTestament)[position]

    // The CBOL resource backs both the dictionary tab and the parsing tab
    private fun getOriginalTypes(newTestament: Boolean): List<OriginalType> {
        // The first dictionary is listed only when its resource id is non-empty. For example, a
        // New Testament verse with a BDAG id gives [BDAG, CBOL, CBOL] (three tabs), and without
        // one gives [CBOL, CBOL] (two tabs).
        val prior = if (newTestament) OriginalType.BDAG else OriginalType.BHCD
        return buildList {
            val originalBl = ServiceLocator.originalResourceBl()
            if (originalBl.getResourceId(prior).isNotEmpty()) add(prior)
            add(OriginalType.CBOL)
            add(OriginalType.CBOL)
        }
    }

    /**
     * Does nothing until the first page has been applied.
     */
    private fun updateTitleText() {
        val verse = bibleVerse ?: return
        bibleTitleTextView.text = VerseRef.abbreviatedReference(chapterUsfm, verse.verseId, languageCode)
    }

    private fun updateFontOptionVisibility() {
        fontOptionFloatingView.visibility = if (isSearchEnabled()) VISIBLE else GONE
    }

    private fun updateTabButtons(position: Int) {
        val resource = tabManagers.getOrNull(position)?.resourceEntity
        searchImageView.visibility = if (resource != null && DownloadStatusChecker.isDownloaded(resource.resourceId))
            VISIBLE else GONE
        // The info dot appears only when the resource's downloadStatus is exactly 5.
        infoUpdateDot.visibility = if (resource != null && resource.downloadStatus == 5)
            VISIBLE else GONE
    }

    /**
     * Keeps the filter strip, the search button, the info dot and the font button matched to the
     * page the user swiped to.
     */
    override fun onPageSelected(position: Int) {
        filterAdapter?.setSelectedPosition(position, false)
        updateTabButtons(position)
        updateFontOptionVisibility()
    }

    /**
     * Saves the size first, then pushes it to every tab view.
     */
    private fun applyTextSize() {
        SPSingleton.getInstance().putInt("OriginalTextSize", textSize)
        tabManagers.forEach { it?.onTextSizeChanged(textSize) }
    }

    /**
     * Returns false when no CBOL resource exists, so loadPage stops after the content is hidden.
     * previousNewTestament and hadViewPager are read before the fields are overwritten, because
     * the branches below compare against them.
     */
    private fun applyPageData(pageData: PageData): Boolean {
        val previousNewTestament = isNewTestament
        val hadViewPager = viewPager.adapter != null
        chapterUsfm = pageData.chapterUsfm
        verseNumber = pageData.currentVerse
        bibleChapter = pageData.chapterEntity
        bibleVerse = BibleVerseEntity(pageData.chapterEntity.chapterUsfm, pageData.currentVerse, "")
        isNewTestament = pageData.isNewTestament
        if (pageData.showNoChapterToast) {
            ToastUtils.showToast(Strings.messageNoChapterInOriginal, false)
        }
        updateTitleText()
        // pageLoaded is set here because loadPage returns early, so onActivityResult is not
        // blocked for good.
        if (!pageData.cbolResourceAvailable) {
            updateFilterTabs()
            hideContent()
            updateTitleText()
            pageLoaded = true
            return false
        }
        // Example: a step from the last Old Testament verse into MAT.1 with both BDAG and BHCD
        // present keeps three tabs and takes the next branch. If BDAG is missing, the count drops
        // from 3 to 2 and every tab is rebuilt here.
        if (pageData.rebuildTabs || pageData.tabResources.size != tabManagers.size) {
            updateFilterTabs()
            tabManagers = pageData.tabResources.mapIndexed { index, tabResource ->
                createTabManager(index, titleHeight, tabResource)
            }.toTypedArray()
            // On the first build no adapter exists, so -1 lets setupPager choose from the intent
            // or preferences; later rebuilds keep the user's tab.
            setupPager(if (hadViewPager) viewPager.currentItem else -1)
        } else if (previousNewTestament != isNewTestament) {
            updateFilterTabs()
            // With an unchanged count only the first tab's type depends on the testament, so only
            // it is recreated. Setting a new adapter moves a ViewPager back to the first page, so
            // the current item is saved and restored.
            tabManagers[0] = createTabManager(0, titleHeight, pageData.tabResources[0])
            pageAdapter = TabPagerAdapter(tabManagers)
            val preserved = viewPager.currentItem
            viewPager.adapter = pageAdapter
            viewPager.currentItem = preserved
        }
        return true
    }

    /**
     * Ignored while a load runs or the content is hidden.
     */
    private fun navigateVerse(isNext: Boolean) {
        if (contentHidden || !pageLoaded) return
        loadPage(PageRequest.VerseStep(isNext))
    }

    /**
     * Steps the size by one within 15..32. For example, at 32 a zoom-in shows the max toast, and a
     * second tap within 3 seconds does nothing.
     */
    private fun changeTextSize(isZoomIn: Boolean) {
        if (isZoomIn) {
            if (textSize < 32) {
                textSize++
                applyTextSize()
            } else if (System.currentTimeMillis() - lastToastTime > 3000L) {
                ToastUtils.showToast(Strings.messageCurrentTextSizeMax, false)
                lastToastTime = System.currentTimeMillis()
            }
        } else {
            if (textSize > 15) {
                textSize--
                applyTextSize()
            } else if (System.currentTimeMillis() - lastToastTime > 3000L) {
                ToastUtils.showToast(Strings.messageCurrentTextSizeMin, false)
                lastToastTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * The start index is chosen in order: keepCurrentItem when it is 0 or more, then the
     * "switchTab" extra, then the saved "SNSHowMode". The last two are mapped through
     * mapIndexForCbol, and the result is clamped to the last page.
     */
    private fun setupPager(keepCurrentItem: Int) {
        pageAdapter = TabPagerAdapter(tabManagers)
        viewPager.adapter = pageAdapter
        if (!pagerListenerAttached) {
            viewPager.addOnPageChangeListener(this)
            pagerListenerAttached = true
        }
        var index = keepCurrentItem
        if (index < 0) {
            index = intent.getIntExtra("switchTab", -1)
            if (index >= 0) index = mapIndexForCbol(index)
        }
        if (index < 0) {
            index = mapIndexForCbol(SPSingleton.getInstance().getInt("SNSHowMode", 0))
        }
        val count = pageAdapter!!.itemCount()
        // Stops here for an empty adapter, because coerceIn(0, -1) would throw.
        if (count <= 0) return
        viewPager.currentItem = index.coerceIn(0, count - 1)
    }

    private fun createTabManager(position: Int, titleHeight: Int, tabResource: TabResource): BaseVerseView {
        // Reads isNewTestament and chapterUsfm from fields, so it must run after applyPageData has
        // set them.
        val type = getOriginalTypeAt(position, isNewTestament)
        if (type != OriginalType.CBOL) {
            return StrongNumberDictView(
                this, tabResource.resourceEntity,
                if (isNewTestament) DictType.BDAG else DictType.BHCD,
                titleHeight, chapterUsfm, tabResource.lastUpdateTime
            )
        }
        // The CBOL entry at getCbolTabIndex becomes the CBOL dictionary view, and the other CBOL
        // entry becomes the parsing view.
        return if (position == getCbolTabIndex())
            StrongNumberDictView(
                this, tabResource.resourceEntity, DictType.CBOL_DICT,
                titleHeight, chapterUsfm, tabResource.lastUpdateTime
            )
        else
            SnParsingView(this, tabResource.resourceEntity, titleHeight) { strongNumber ->
                viewPager.currentItem = getCbolTabIndex()
                // Switches to the CBOL dictionary tab. If that tab has no data yet, the number
                // waits in jumpStrongNumber, and loadPage delivers it after all tabs are bound.
                if (cbolTabLoaded) notifyStrongNumber(strongNumber) else jumpStrongNumber = strongNumber
            }
    }

    // Maps the current tab to the three-tab index saved in preferences
    private fun mapTabToPosition(index: Int): Int {
        var p = index
        // Saved values use three-tab numbering: 0 is the first dictionary, 1 is the CBOL
        // dictionary, 2 is parsing. With three tabs the index passes through; with two tabs, 0
        // becomes 1 and 1 becomes 2.
        if (getCbolTabIndex() == 0) {
            p = if (p == 0) 1 else 2
        }
        return p
    }

    /**
     * The result is 0 when there is no BDAG/BHCD tab and 1 otherwise, recomputed from the resource
     * ids on each call.
     */
    private fun getCbolTabIndex(): Int =
        if (getOriginalTypes(isNewTestament).first() == OriginalType.CBOL) 0 else 1

    private fun getSearchType(): DictType {
        val type = getOriginalTypeAt(viewPager.currentItem, isNewTestament)
        // The flag tells the resolver which of the two CBOL tabs is current.
        return DictTypeResolver.resolve(type, viewPager.currentItem == getCbolTabIndex())
    }

    // Cached in a shared static field; falls back to 300 before the title is laid out
    private fun getTitleHeight(): Int {
        if (ThemeColors.titleHeightCache > 0) return ThemeColors.titleHeightCache
        // If the title has not been laid out, its height is 0, so 0 is cached, the next call
        // measures again, and 300 is returned. A 56 px title caches 168.
        val height = titleView.height * 3
        ThemeColors.titleHeightCache = height
        return if (height == 0) 300 else height
    }

    /**
     * The titles mirror getOriginalTypes. The adapter is created on the first call, and a title
     * tap sets the pager item, which then triggers onPageSelected.
     */
    private fun updateFilterTabs() {
        val items = mutableListOf<String>()
        if (getOriginalTypes(isNewTestament).first() != OriginalType.CBOL) {
            items.add(if (isNewTestament) Strings.segmentTitleBdagDictionary else Strings.segmentTitleBhcdDictionary)
        }
        items.add(Strings.segmentTitleCbolDictionary)
        items.add(Strings.segmentTitleCbolParse)
        val adapter = filterAdapter
        if (adapter == null) {
            filterAdapter = CategoryFilterAdapter(filterRecyclerView) { index ->
                viewPager.currentItem = index
            }
            filterAdapter!!.setTitles(items.toTypedArray())
            filterRecyclerView.adapter = filterAdapter
        } else {
            adapter.setTitles(items.toTypedArray())
            filterAdapter?.notifyDataSetChanged()
        }
        filterAdapter!!.setSelectedPosition(viewPager.currentItem, false)
    }

    private fun findViews() {
        backView = rootView.findViewById(R.id.sn_back_View)
        backView.text = Strings.buttonTitleBack()
        prevVerseTextView = rootView.findViewById(R.id.sn_ImageView_prev_verse)
        nextVerseTextView = rootView.findViewById(R.id.sn_ImageView_next_verse)
        infoImageView = rootView.findViewById(R.id.sn_imageview_original_info)
        searchImageView = rootView.findViewById(R.id.sn_imageview_original_search)
        infoUpdateDot = rootView.findViewById(R.id.sn_imageview_original_info_update)
        bibleTitleTextView = rootView.findViewById(R.id.sn_TextView_Title)
        viewPager = rootView.findViewById(R.id.sn_content_viewpager)
        fontOptionFloatingView = rootView.findViewById(R.id.sn_font_option_floating_View)
        fontOptionFloatingView.visibility = GONE
        titleView = rootView.findViewById(R.id.sn_imageview_original_title)
        emptyLayout = rootView.findViewById(R.id.sn_content_empty_layout)
        rootView.findViewById<TextView>(R.id.sn_content_empty_TextView).text = Strings.labelNoContentInCurrentLanguage
        showAllTextView = rootView.findViewById(R.id.sn_original_all_TextView)
        showAllTextView.text = Strings.allMessage
        filterRecyclerView = findViewById(R.id.sn_tab_RecyclerView)
        // textSize is loaded here, before any applyTextSize can save it.
        textSize = SPSingleton.getInstance().getInt("OriginalTextSize", 16)
    }

    private fun setupOptionDialog() {
        optionDialog = FontOptionDialog(this)
        optionDialog.attachTo(this)
        optionDialog.setExtraOptionsVisible(false)
        optionDialog.setCanceledOnTouchOutside(true)
        // Restores the floating font button that showOptionDialog hid.
        optionDialog.setOnDismissListener { updateFontOptionVisibility() }
    }

    private fun bindClickListeners() {
        backView.setOnClickListener(this)
        prevVerseTextView.setOnClickListener(this)
        nextVerseTextView.setOnClickListener(this)
        infoImageView.setOnClickListener(this)
        searchImageView.setOnClickListener(this)
        bibleTitleTextView.setOnClickListener(this)
        showAllTextView.setOnClickListener(this)
        fontOptionFloatingView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Matches views by identity, including the font dialog's size buttons.
        when (v) {
            nextVerseTextView -> navigateVerse(true)
            prevVerseTextView -> navigateVerse(false)
            backView -> onBackPressed()
            infoImageView -> {
                // Does nothing before the tabs exist.
                val resource = tabManagers.getOrNull(viewPager.currentItem)?.resourceEntity ?: return
                val intent = Intent()
                intent.setClass(this, ResourceInformationActivity::class.java)
                intent.putExtra("ResourceEntity", resource)
                startActivityForResult(intent, 0)
            }
            bibleTitleTextView -> {
                // Blocked while loading or hidden. Its result comes back through onActivityResult.
                if (contentHidden || !pageLoaded) return
                val intent = Intent(this, BibleCatalogActivity::class.java)
                intent.putExtra("ChapterUsfm", chapterUsfm)
                intent.putExtra("FromReadHome", false)
                intent.putExtra("SystemLanguage", true)
                intent.putExtra("readBibleSource", "original")
                startActivityForResult(intent, 82)
            }
            searchImageView -> {
                val type = getSearchType()
                val intent = Intent(this, SNSearchActivity::class.java)
                intent.putExtras(Bundle().apply { putSerializable("SNType", type) })
                intent.putExtra("isNewTestament", isNewTestament)
                startActivityForResult(intent, 82)
            }
            showAllTextView -> ToastUtils.startActivity(this, AllOriginalResourceActivity::class.java)
            fontOptionFloatingView -> showOptionDialog()
            optionDialog.textSizeIncreaseView -> changeTextSize(true)
            optionDialog.textSizeDecreaseView -> changeTextSize(false)
        }
    }

    /**
     * Branches on resultCode, not requestCode, and results are ignored while a load runs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (!pageLoaded) return
        // Both codes carry a chapter and a verse, and only 82 also carries a Strong number. For
        // example, 82 with "JHN.3", verse 16 and a number loads John 3:16 and selects that number
        // in the dictionary tabs.
        if (resultCode == 50 || resultCode == 82) {
            if (data == null) return
            val chapter = data.getStringExtra("ChapterUsfm") ?: ""
            if (chapter.isEmpty()) return
            val strongNumber = if (resultCode == 82) data.getStringExtra("SNNumberFlag") else null
            loadPage(PageRequest.StrongNumberRequest(chapter, data.getIntExtra("bibleVerse", 1), strongNumber))
            return
        }
        // These codes reload the current position with all tabs rebuilt, unless the content is
        // hidden.
        if (resultCode == 204 || resultCode == 205) {
            if (!contentHidden) loadPage(PageRequest.Refresh)
        }
    }

    /**
     * The flags are saved before being cleared, so a request that builds nothing restores them
     * unchanged.
     */
    private fun loadPage(request: PageRequest) {
        loadJob?.cancel()
        jumpStrongNumber = null
        val wasCbolTabLoaded = cbolTabLoaded
        cbolTabLoaded = false
        val wasLoaded = pageLoaded
        pageLoaded = false
        loadJob = lifecycleScope.launch {
            // A null result means there is no current chapter or no neighbour chapter, such as
            // "next" on the last verse of the last chapter. The screen then stays as it was.
            val pageData = withContext(AppDispatchers.io) { buildPageData(request) } ?: run {
                pageLoaded = wasLoaded
                cbolTabLoaded = wasCbolTabLoaded
                return@launch
            }
            // isAlive is checked after each suspension, because the activity may finish while IO
            // work runs.
            if (!isAlive() || !applyPageData(pageData)) return@launch
            val verse = bibleVerse ?: return@launch
            val newTestament = isNewTestament
            val managers = tabManagers.toList()
            // Clamped because currentItem can exceed the size of a freshly shrunk tab list.
            val currentTab = viewPager.currentItem.coerceIn(0, managers.size - 1)

            // The visible tab is loaded first, the remaining tabs afterwards
            loadAndApplyVerse(listOf(currentTab), managers, verse, newTestament)
            if (!isAlive()) return@launch
            fillLastUpdateTime(listOf(currentTab), newTestament)
            if (!isAlive()) return@launch
            val otherTabs = managers.indices.filter { it != currentTab }
            loadAndApplyVerse(otherTabs, managers, verse, newTestament)
            if (!isAlive()) return@launch

            // The number from the request is applied first, then any number the parsing tab parked
            // during the load.
            pageData.jumpStrongNumber?.let(::notifyStrongNumber)
            jumpStrongNumber?.let {
                jumpStrongNumber = null
                notifyStrongNumber(it)
            }
            pageLoaded = true
            updateTitleText()
            updateTabButtons(viewPager.currentItem)
            updateFontOptionVisibility()
            // The remaining update times are filled after the page is marked loaded, so they do
            // not delay the buttons.
            fillLastUpdateTime(otherTabs, newTestament)
        }
    }

    /**
     * Runs on the IO dispatcher and only reads the position fields; languageCode is the only field
     * it writes.
     */
    private fun buildPageData(request: PageRequest): PageData? {
        if (languageCode.isEmpty()) languageCode = LanguageUtils.getLanguageCode()
        val target = when (request) {
            PageRequest.Initial -> buildDefaultRequest()
            is PageRequest.VerseStep -> buildNavigationRequest(request.isNext)
            is PageRequest.StrongNumberRequest ->
                buildStrongRequest(request.chapterUsfm, request.verse, request.strongNumber)
            PageRequest.Refresh -> buildChapterRequest()
        } ?: return null

        val shouldRebuildTabs = request == PageRequest.Initial || request == PageRequest.Refresh
        val originalBl = ServiceLocator.originalResourceBl()
        // CBOL counts as available when looking up its resource id yields an entity with a
        // non-empty id.
        val cbolAvailable =
            ServiceLocator.bookRepository.getResource(originalBl.getResourceId(OriginalType.CBOL)).resourceId.isNotEmpty()
        val resources = if (!cbolAvailable) emptyList() else {
            val cache = HashMap<String, ResourceEntity>()
            // The shared cache lets the two CBOL tabs reuse one repository lookup.
            getOriginalTypes(target.isNewTestament).map { getResourceEntityFor(it, cache) }
        }
        return PageData(
            target.chapterUsfm, target.verse, target.chapterEntity,
            target.isNewTestament, target.showNoChapterToast, cbolAvailable,
            resources, shouldRebuildTabs, target.strongNumber
        )
    }

    private fun getResourceEntityFor(
        type: OriginalType,
        resourceEntityCache: MutableMap<String, ResourceEntity>
    ): TabResource {
        val originalBl = ServiceLocator.originalResourceBl()
        val resourceId = originalBl.getResourceId(type)
        val resource = resourceEntityCache.getOrPut(resourceId) {
            ServiceLocator.bookRepository.getResource(resourceId)
        }
        // Dictionary views get their real times later, from fillLastUpdateTime.
        return TabResource(resource, -1)
    }

    private fun buildChapterRequest(): LoadTarget? {
        // Null before any chapter has loaded.
        val chapter = bibleChapter ?: return null
        return LoadTarget(chapterUsfm, verseNumber, chapter, isNewTestament)
    }

    private fun buildDefaultRequest(): LoadTarget {
        val sp = SPSingleton.getInstance()
        var verse = sp.getInt("versePosition", 1)
        var verseUsfm = intent.getStringExtra("ChapterUsfm") ?: ""
        var showNoChapterToast = false
        // Source order: the intent's "ChapterUsfm", then the saved "currentUSFM" (default
        // "GEN.1"). Article references fall back to "GEN.1".
        if (verseUsfm.isEmpty()) {
            verseUsfm = sp.getString("currentUSFM", "GEN.1") ?: ""
        } else if (verseUsfm.startsWith("Article.")) {
            verseUsfm = "GEN.1"
        }
        if (verseUsfm.isNotEmpty()) {
            // Trims to book and chapter, so "JHN.3.16" becomes "JHN.3".
            val reference = VerseRef.parseBookChapter(verseUsfm.split('.').take(2).joinToString("."))
            verseUsfm = "${reference.book}.${reference.chapter}"
        }
        var chapter = bibleBl.getChapter(verseUsfm)
        verse = intent.getIntExtra("bibleVerses", verse)
        // A chapter with no verses falls back to MAT.1, verse 1, with a toast. The verse comes
        // from "bibleVerses" in the intent, else from the saved "versePosition".
        if (chapter.getVerseCount() == 0) {
            verseUsfm = "MAT.1"
            chapter = bibleBl.getChapter("MAT.1")
            verse = 1
            showNoChapterToast = true
        }
        return LoadTarget(
            verseUsfm, verse, chapter, StrongNumberParser.isNewTestament(chapter.chapterUsfm),
            showNoChapterToast
        )
    }

    private fun buildStrongRequest(targetUsfm: String, verse: Int, strongNumber: String?): LoadTarget {
        // Trims to book and chapter like buildDefaultRequest, but has no empty-chapter fallback.
        val reference = VerseRef.parseBookChapter(targetUsfm)
        val usfm = "${reference.book}.${reference.chapter}"
        val chapter = bibleBl.getChapter(usfm)
        return LoadTarget(
            usfm, verse, chapter, StrongNumberParser.isNewTestament(chapter.chapterUsfm),
            strongNumber = strongNumber
        )
    }

    private fun buildNavigationRequest(isNext: Boolean): LoadTarget? {
        var usfm = chapterUsfm
        var verse = verseNumber
        var chapter = bibleChapter ?: return null
        // For a 36-verse chapter, "next" from verse 36 moves to verse 1 of the following chapter,
        // and "previous" from verse 1 moves to the last verse of the preceding chapter. An empty
        // neighbour returns null.
        if (isNext) {
            if (verse == chapter.getVerseCount()) {
                usfm = bibleBl.neighbourChapter(usfm, true)
                if (usfm.isEmpty()) return null
                chapter = bibleBl.getChapter(usfm)
                verse = 1
            } else {
                verse++
            }
        } else if (verse == 1) {
            usfm = bibleBl.neighbourChapter(usfm, false)
            if (usfm.isEmpty()) return null
            chapter = bibleBl.getChapter(usfm)
            verse = chapter.getVerseCount()
        } else {
            verse--
        }
        return LoadTarget(usfm, verse, chapter, StrongNumberParser.isNewTestament(usfm))
    }

    private suspend fun fillLastUpdateTime(indexes: List<Int>, newTestament: Boolean) {
        // Only dictionary views take times. The type is looked up with the load's newTestament,
        // not the live field.
        val pairs = indexes.mapNotNull { index ->
            (tabManagers.getOrNull(index) as? StrongNumberDictView)?.let { index to it }
        }
        if (pairs.isEmpty()) return
        val times = withContext(AppDispatchers.io) {
            pairs.map { (position, _) ->
                val originalBl = ServiceLocator.originalResourceBl()
                originalBl.getLastUpdateTime(getOriginalTypeAt(position, newTestament))
            }
        }
        if (!isAlive()) return
        // times lines up with pairs by order.
        pairs.forEachIndexed { i, (_, tabView) -> tabView.updateTime(times[i]) }
    }

    private suspend fun loadAndApplyVerse(
        indexes: List<Int>,
        managers: List<BaseVerseView?>,
        verse: BibleVerseEntity,
        newTestament: Boolean
    ) {
        // Each loadData runs on IO in index order, and each bindResult runs on the main thread.
        // The managers snapshot keeps results tied to the views they were loaded for.
        if (indexes.isEmpty()) return
        val results = withContext(AppDispatchers.io) {
            indexes.map { index -> managers[index]?.loadData(verse, newTestament) }
        }
        if (!isAlive()) return
        indexes.forEachIndexed { i, index ->
            managers[index]?.bindResult(results[i], verse, newTestament)
            // Once the CBOL dictionary tab is bound, parsing-tab clicks apply their number
            // immediately.
            if (index == getCbolTabIndex()) cbolTabLoaded = true
        }
    }

    private fun notifyStrongNumber(strongNumber: String) {
        // Every dictionary view receives the key, including BDAG/BHCD.
        tabManagers.forEach { if (it is StrongNumberDictView) it.selectByKey(strongNumber) }
    }

    // Maps a saved three-tab index to the tabs shown when there is no BDAG/BHCD tab
    private fun mapIndexForCbol(index: Int): Int {
        var p = index
        // With two tabs, saved 2 maps to 1 (parsing) and anything else maps to 0. A saved
        // dictionary index 0 therefore lands on the CBOL dictionary.
        if (getCbolTabIndex() == 0) {
            p = when (p) {
                2 -> 1
                else -> 0
            }
        }
        return p
    }

    private fun isAlive(): Boolean = !isFinishing && !isDestroyed

    override fun dispatchBackPressed() {
        // Back closes an open font dialog first.
        if (::optionDialog.isInitialized && optionDialog.isShowing) {
            optionDialog.dismiss()
            return
        }
        super.dispatchBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading returns true, the rest of the setup is skipped.
        if (launchLoading()) return
        rootView = layoutInflater.inflate(R.layout.activity_strong_number_layout, null)
        bibleBl = ServiceLocator.bookRepository
        setContentView(rootView)
        findViews()
        bindClickListeners()
        setupOptionDialog()
        setSwipeBackEnabled(false)
        // This runs before the first layout pass, so unless the height is already cached it yields
        // 300.
        titleHeight = getTitleHeight()
        loadPage(PageRequest.Initial)
    }

    override fun finish() {
        val sp = SPSingleton.getInstance()
        // Saved in three-tab numbering, so the next visit can map it whichever tabs exist then.
        sp.putInt("SNSHowMode", mapTabToPosition(viewPager.currentItem))
        super.finish()
    }

    /**
     * Every load goes through one of these requests. Initial and Refresh rebuild all tabs.
     * VerseStep and StrongNumberRequest keep the existing tab views and replace only tab 0 when
     * the testament changes, unless the tab count changes, in which case all tabs are rebuilt.
     */
    private sealed class PageRequest {
        object Initial : PageRequest()
        object Refresh : PageRequest()
        class VerseStep(val isNext: Boolean) : PageRequest()
        class StrongNumberRequest(
            val chapterUsfm: String,
            val verse: Int,
            val strongNumber: String? = null
        ) : PageRequest()
    }

    /**
     * The position chosen by a build function, before the tab resources are added.
     */
    private data class LoadTarget(
        val chapterUsfm: String,
        val verse: Int,
        val chapterEntity: BibleChapterEntity,
        val isNewTestament: Boolean,
        val showNoChapterToast: Boolean = false,
        val strongNumber: String? = null
    )

    private class TabResource(val resourceEntity: ResourceEntity, val lastUpdateTime: Long)

    /**
     * Carries everything applyPageData needs from the IO thread to the main thread.
     */
    private data class PageData(
        val chapterUsfm: String,
        val currentVerse: Int,
        val chapterEntity: BibleChapterEntity,
        val isNewTestament: Boolean,
        val showNoChapterToast: Boolean,
        val cbolResourceAvailable: Boolean,
        val tabResources: List<TabResource>,
        val rebuildTabs: Boolean,
        val jumpStrongNumber: String?
    )
}
