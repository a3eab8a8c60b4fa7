/*
 * Runs the Bible reader: a pager of chapter pages fed by a swappable data source (single chapter,
 * multi-version compare, or a reading plan), with a tools overlay, a verse-selection bar and an
 * audio controller that all follow the current article. onCreate binds the views and applies the
 * intent extras, then initReader builds the source, the page adapter and the audio controller in
 * that order, because the adapter and the controller both take the source. Whenever the source is
 * replaced (read mode, plan start, list-mode reload), the adapter is reset and the audio
 * controller is given the new source and the current article id, so pages and audio stay on the
 * same data. Screens opened for a result come back through onActivityResult, which dispatches on
 * the result code. The plan entity lives in the companion, so it is shared across reader instances
 * and survives a theme recreation.
 */
package com.beltelix.app.wedevotebible.bible

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import com.ralterix.bible.R
import com.ralterix.lib.tools.singleton.SPSingleton
import com.beltelix.app.lib.businesslayer.BibleBl
import com.beltelix.app.wedevotebible.audio.AudioBarTopLayout
import com.beltelix.app.wedevotebible.audio.PlayerService.AudioPlayer.PlaybackState
import com.beltelix.app.wedevotebible.base.ViewPagerActivity
import com.beltelix.app.wedevotebible.bible.index.BibleCatalogActivity
import com.beltelix.app.wedevotebible.bible.toolbar.ToolBibleReadLayout
import com.beltelix.app.wedevotebible.user.download.ResourceInformationActivity
import kotlin.math.abs
import app.core.AccountManager
import app.core.ActivityUtils
import app.core.AlertStyle
import app.core.BibleContentToolbar
import app.core.AudioPlayerControls
import app.core.AudioPlaybackController
import app.core.BiblePageAdapter
import app.core.ChapterDataSource
import app.core.CompareData
import app.core.ContentSource as CompareDataProvider
import app.core.ReaderCallback
import app.core.DataSourceFactory
import app.core.DpConverter
import app.core.FaithFeature
import app.core.GuideDialog
import app.core.VerseRef
import app.core.PageNavigationListener
import app.core.PlanReadArgs as PlanEntity
import app.core.PlanListener
import app.core.StatusBarUtils
import app.core.LocalizedStrings
import app.core.LanguageUtils
import app.core.ThemeUtils
import app.core.Analytics
import app.core.ToolBarStatusListener

class BibleReadActivity : ViewPagerActivity() {
    private lateinit var bibleViewPager: BibleViewPager
    private lateinit var rootView: RelativeLayout
    private lateinit var coverView: View
    private lateinit var fitSystemView: View
    private lateinit var toolsLayout: ToolBibleReadLayout
    private lateinit var pagerAdapter: BiblePageAdapter
    private lateinit var bibleBl: BibleBl
    /**
     * Screen-bright wake lock used while reading when the "LightOnRead" preference is on (default
     * true); onResume and toggleKeepScreenOn acquire it, onPause and toggleKeepScreenOn release
     * it.
     */
    private lateinit var mWakeLock: PowerManager.WakeLock
    /**
     * Current page source. applyReadMode, reloadBibleData and startPlan replace it, and each
     * replacement must also reach pagerAdapter through reset and
     * bibleAudioPlayerManager.dataSource, or pages and audio would read different sources.
     */
    private lateinit var dataSource: CompareDataProvider
    private lateinit var bibleAudioPlayerManager: AudioPlaybackController
    lateinit var verseToolbar: BibleContentToolbar
    /**
     * Set after a result code of 64, so the next back press reopens the search screen instead of
     * leaving; the 52/204, 54/66 and 50 results clear it.
     */
    private var searchPending = false
    /**
     * True when launched with the "fromSearch" extra: the toolbar starts hidden, and the first
     * onPageSelected skips the auto-hide and then clears the flag.
     */
    private var fromSearch = false
    /**
     * Only queried on API 23 and above in onAttachedToWindow; when true, the pager gets 25 dp of
     * top padding.
     */
    private var hasStatusBarInset = false

    private val pageNavigationListener: PageNavigationListener =
        object : PageNavigationListener {
            // A turn request while the top container is showing only closes the overlay; otherwise
            // the pager moves one page and any open panel is dismissed.
            override fun turnPage(next: Boolean) {
                if (toolsLayout.isTopContainerShowing()) {
                    toolsLayout.hideToolbarAnimated()
                    toolsLayout.handleBackPressed()
                    return
                }
                movePage(next)
                toolsLayout.handleBackPressed()
            }

            override fun openVersionPicker() {
                this@BibleReadActivity.openVersionPicker()
            }

            override fun openCatalog(
                chapterUsfm: String,
                isChapter: Boolean
            ) {
                // The catalogue opens with request code 50. "idFromChapterButton" is added only
                // for the chapter-button entry; for other entries the extra is left out rather
                // than set to false.
                val intent = Intent(this@BibleReadActivity, BibleCatalogActivity::class.java)
                intent.putExtra("ChapterUsfm", chapterUsfm)
                if (isChapter) {
                    intent.putExtra("idFromChapterButton", true)
                }
                startActivityForResult(intent, 50)
            }
        }

    /**
     * Shared by the tools overlay, the page adapter and the verse bar; onActivityResult also calls
     * reloadBibleData on it directly.
     */
    private val bibleToolbarListener: ReaderCallback =
        object : ReaderCallback {
            // Starts at the time the listener is built, so a tap within 500 ms of the reader's
            // creation is also ignored by onPageTouched.
            private var lastClickTime = System.currentTimeMillis()

            override fun openStrongNumber() {
                // Opened by class name with the current article id and verse, under request code
                // 55.
                val intent = Intent()
                intent.setClassName(this@BibleReadActivity, "com.beltelix.app.wedevotebible.snparsing.StrongNumberActivity")
                intent.putExtra("ChapterUsfm", pagerAdapter.currentArticleId)
                intent.putExtra("bibleVerses", pagerAdapter.currentVerse)
                startActivityForResult(intent, 55)
            }

            override fun openCatalog() {
                pageNavigationListener.openCatalog(pagerAdapter.currentArticleId, false)
            }

            // Only the page shown counts as read, not its neighbours the pager builds off screen.
            override fun shouldRecordRead(articleId: String) = articleId == pagerAdapter.currentArticleId

            override fun setVerseNumberVisible(bShow: Boolean) {
                AlertStyle.showVerseNumber = bShow
                // The flag lives in the global AlertStyle and is read by every page, so all pages
                // are touched through setAllPagesActive(false), not only the one on screen.
                pagerAdapter.setAllPagesActive(false)
            }

            override fun playAudio() {
                // The controller takes the plan, if any, from the reader's source.
                bibleAudioPlayerManager.syncExecutePlan()
                bibleAudioPlayerManager.applyPlaybackState()
            }

            // The verse bar (BibleContentToolbar): hidden, its verses are no longer selected; play reads the chapter aloud.
            override fun onToolbarHidden() {
                verseToolbar.setToolbarVisible(false)
                onSelectionCleared()
            }

            override fun onSelectionCleared() {
                // New lists: an action's screen may still hold the verses it was handed.
                verseToolbar.bibleView?.apply { selectedVerseIds = ArrayList(); selectedVerseResources = ArrayList() }
            }

            // The verse id and resource are ignored; selecting a verse runs the same playback path
            // as the play button.
            override fun onVerseSelected(verseId: Int, resourceId: String) = playAudio()

            override fun onPageTouched() {
                // Ignore touches that arrive within 500 ms of the previous one
                val timeSpan = System.currentTimeMillis() - lastClickTime
                // lastClickTime moves only when a toggle is accepted, so fast taps are dropped
                // until 500 ms have passed since the last accepted one.
                if (timeSpan > 500) {
                    toolsLayout.toggleToolbar()
                    lastClickTime = System.currentTimeMillis()
                }
            }

            override fun toggleKeepScreenOn() {
                // The preference defaults to true, as in onResume. With it off, the lock is
                // released only if it is held, because releasing a wake lock that is not held
                // throws.
                if (SPSingleton.getInstance().getBoolean("LightOnRead", true)) {
                    mWakeLock.acquire()
                } else {
                    if (mWakeLock.isHeld) {
                        mWakeLock.release()
                    }
                }
            }

            override fun showPlanStatus() {
                // The plan status is shown only when the source is in plan mode; otherwise the
                // call does nothing.
                if (dataSource.isPlanMode) {
                    toolsLayout.setPlanModeShowStatus(true)
                }
            }

            override fun openVersionPicker() {
                this@BibleReadActivity.openVersionPicker()
            }

            override fun setVersionShown(isShowVersion: Boolean) {
                AlertStyle.showVersion = isShowVersion
                pagerAdapter.setAllPagesActive(false)
            }

            override fun openDictionary() {
                val intent = Intent()
                intent.setClassName(this@BibleReadActivity, "com.beltelix.app.wedevotebible.snparsing.dictionary.DictionaryListActivity")
                intent.putExtra("ChapterUsfm", pagerAdapter.currentArticleId)
                intent.putExtra("bibleVerses", pagerAdapter.currentVerse)
                startActivity(intent)
                Analytics.onDictionaryEntry(false)
            }

            override fun reloadPage() {
                pagerAdapter.setPagesActive(true)
            }

            override fun openAnnotation() {
                val intent = Intent()
                intent.setClassName(this@BibleReadActivity, "com.beltelix.app.wedevotebible.bible.annotation.AnnotationRelativeActivity")
                intent.putExtra("ChapterUsfm", pagerAdapter.currentArticleId)
                intent.putExtra("bibleVerses", pagerAdapter.currentVerse)
                startActivity(intent)
            }

            override fun clearPlanPages() {
                // The split-mode refresh runs only for single-version sources.
                if (!dataSource.isMultiVersion) {
                    pagerAdapter.refreshSplitMode()
                }
            }

            override fun applyBackgroundIndex(bgIndex: Int) {
                applyBackground(bgIndex)
            }

            override fun completePlan() {
                if (dataSource.isPlanMode) {
                    // The current article is marked complete only while a plan source is active.
                    toolsLayout.setBiblePlanComplete(pagerAdapter.currentArticleId)
                }
            }

            override fun hidePlanMode() {
                // Calls scheduleAutoHide with a zero delay before turning the plan status off.
                toolsLayout.scheduleAutoHide(0L)
                toolsLayout.setPlanModeShowStatus(false)
            }

            override fun showToolsDelayed(millisecond: Long) {
                toolsLayout.scheduleAutoHide(millisecond)
            }

            override fun onFontClick() {
                // The option panel opens the font list itself; the reader's panel closes under it.
                toolsLayout.handleBackPressed()
            }

            override fun onThemeModeChanged(mode: ThemeUtils.ThemeMode) {
                // Recreated in the new theme; onDestroy keeps the place for the new reader.
                ThemeUtils.isRecreating = true
                ThemeUtils.setThemeMode(this@BibleReadActivity, mode, true)
            }

            override fun reloadBibleData() {
                // changeBibleListMode returns the other list mode's source for the current
                // article. The chapter key and verse are read next, from the adapter, which still
                // holds the old place until reset runs.
                dataSource =
                    DataSourceFactory.changeBibleListMode(
                        this@BibleReadActivity,
                        rootView,
                        dataSource,
                        pagerAdapter.currentArticleId
                    )
                val currentUsfm = VerseRef.toChapterKey(pagerAdapter.currentArticleId)
                val currentVerse = pagerAdapter.currentVerse
                toolsLayout.setCurrentReadModeVersionText(dataSource.isMultiVersion)
                pagerAdapter.reset(dataSource, true, true)
                bibleAudioPlayerManager.dataSource = dataSource
                bibleAudioPlayerManager.changeReference(pagerAdapter.currentArticleId)
                toolsLayout.stopTopAudioBar()
                // The version is added to history only in single-version mode, where one current
                // version is being read.
                if (!dataSource.isMultiVersion) {
                    AccountManager.getHistoryBusinessLayer().addBibleHistory(bibleBl.currentBibleVersion.resourceId)
                }
                // In plan mode the reset source keeps its own position; only a non-plan source is
                // sent back to the saved chapter and verse.
                if (!dataSource.isPlanMode) {
                    pagerAdapter.setArticle(currentUsfm, currentVerse, false, false)
                }
            }
        }

    /**
     * Passed to showPlanEntry by initReader; the tools overlay uses it to open plan days, start a
     * plan or return to normal reading.
     */
    private val planListener: PlanListener =
        object : PlanListener {
            override fun applyReadMode() {
                this@BibleReadActivity.applyReadMode()
            }

            override fun openPlanDay(position: Int) {
                // The plan position is turned into its usfm and the page opens at verse 1; an id
                // beginning "Article." switches the tools to article mode, and audio is pointed at
                // the new article.
                val usfm = dataSource.getUsfmByPosition(position)
                pagerAdapter.setArticle(usfm, 1, false, false)
                toolsLayout.setCurrentPlanUSFM(usfm)
                toolsLayout.setArticleMode(usfm.startsWith("Article."))
                bibleAudioPlayerManager.changeReference(pagerAdapter.currentArticleId)
            }

            override fun startPlan(executePlanEntity: PlanEntity) {
                // Stored in the companion before the source is built, so onResourceChanged and
                // later instances see the running plan. showPlanEntry is given this same listener,
                // so the new entry can drive further days.
                Launcher.executePlanEntity = executePlanEntity
                dataSource =
                    DataSourceFactory.createDataSource(this@BibleReadActivity, rootView, executePlanEntity)
                toolsLayout.showPlanEntry(executePlanEntity, this)
                pagerAdapter.reset(dataSource, false, false)
                bibleAudioPlayerManager.dataSource = dataSource
                bibleAudioPlayerManager.changeReference(pagerAdapter.currentArticleId)
                toolsLayout.setArticleMode(
                    pagerAdapter.currentArticleId.startsWith(
                        "Article."
                    )
                )
                toolsLayout.setCurrentReadModeVersionText(dataSource.isMultiVersion)
            }
        }

    /**
     * Launch helpers and the plan entity shared by every reader instance. The entity survives
     * recreation because onCreate re-reads it from the intent only when the reader is not being
     * recreated.
     */
    companion object Launcher {
        private var executePlanEntity: PlanEntity? = null

        private fun alignToolsLayout(activity: BibleReadActivity) {
            val fitSystemView = activity.fitSystemView
            // Example: fitSystemView 80 px tall with a 24 px status bar gives diff 56, which
            // becomes the top padding; a height within 1 px of the status bar height falls back to
            // the default offset. onCreate runs this from a post, so the view has been measured.
            val diff = abs(fitSystemView.height - AlertStyle.statusBarHeight)
            if (diff > 1) {
                activity.toolsLayout.setTopPadding(diff)
            } else {
                activity.toolsLayout.setTopPadding(AlertStyle.getDefaultTopOffset(activity))
            }
        }

        fun checkResourceReady(
            activity: Activity,
            currentVersion: String
        ): Boolean {
            // A version that is neither downloaded nor built in opens the resource information
            // screen under request code 0 and returns false, so start does not launch the reader.
            if (!(AccountManager.isResourceDownloaded(currentVersion) || AccountManager.isResourceBuiltIn(currentVersion))) {
                val intent = Intent()
                intent.setClass(activity, ResourceInformationActivity::class.java)
                // The screen reads the app's ResourceEntity and fills it from the user's resource catalogue.
                intent.putExtra("ResourceEntity", com.beltelix.app.wedevotebible.model.ResourceEntity(resourceId = currentVersion))
                activity.startActivityForResult(intent, 0)
                return false
            }
            return true
        }

        /**
         * Example: start(a, "", "JHN.3", 16, false, true) puts ChapterUsfm "JHN.3", bibleVerse 16
         * and BibleVersion as the boolean true. Readiness is then checked against the current
         * version, because no version was given.
         */
        @JvmOverloads
        fun start(
            activity: Activity,
            version: String,
            chapter: String,
            verse: Int,
            fromSearch: Boolean,
            changeVerseOnly: Boolean = false
        ) {
            val intent = Intent()
            // An empty chapter adds no ChapterUsfm extra, so handleIntent returns early and
            // initReader keeps the stored place.
            if (chapter.isNotEmpty()) {
                intent.putExtra("ChapterUsfm", chapter)
            }
            var currentVersion = version
            if (version.isNotEmpty()) {
                intent.putExtra("BibleVersion", version)
            } else {
                currentVersion = AccountManager.getBibleBusinessLayer().getCurrentBibleVersion().resourceId
                // Without a version, "BibleVersion" carries the change-verse-only flag handleIntent reads.
                if (changeVerseOnly) intent.putExtra("BibleVersion", true)
            }
            if (!checkResourceReady(activity, currentVersion)) {
                return
            }
            // A verse of 0 or less adds no extra; the code that reads it falls back to verse 1.
            if (verse > 0) {
                intent.putExtra("bibleVerse", verse)
            }
            if (fromSearch) {
                intent.putExtra("fromSearch", true)
                // Forces the persisted "currentReadMode" to false. This is the preference
                // applyReadMode reads to choose ChapterDataSource over CompareData.
                SPSingleton.getInstance().putBoolean("currentReadMode", false)
            }
            intent.setClass(activity, BibleReadActivity::class.java)
            activity.startActivity(intent)
        }
    }

    fun hideTools() {
        toolsLayout.handleBackPressed()
    }

    /**
     * Called after a version pick (result code 52 or 204). The position and the old version are
     * captured first, because the adapter and the business layer change below. If checkResource
     * fails, the downloaded series for resId is deleted using the current version's type id and
     * the page is left alone. Otherwise a plan re-applies plan mode at the same verse, and a
     * chapter reopens at the same verse, with a notice when the new version lacks that chapter.
     * The analytics calls run on both paths.
     */
    fun onResourceChanged(resId: String?, bInPlan: Boolean) {
        val currentUsfm = pagerAdapter.currentArticleId
        val currentVerse = pagerAdapter.currentVerse
        val oldVer = bibleBl.currentBibleVersion.resourceId
        if (!ActivityUtils.checkResource(this, resId)) {
            val bibleVersion = bibleBl.currentBibleVersion
            val user = AccountManager.getUserBusinessLayer()
            user.deleteDownloadedSeries(
                bibleVersion.resourceTypeId,
                resId
            )
        } else {
            if (bInPlan) {
                DataSourceFactory.setPlanMode(this, dataSource)
                pagerAdapter.setCurrentPageScroll(currentVerse, false)
                pagerAdapter.notifyDataSetChanged()
            } else {
                val usfm = VerseRef.toChapterKey(currentUsfm)
                pagerAdapter.setArticle(usfm, currentVerse, false, true)
                if (!bibleBl.hasThisChapter(usfm)) {
                    ActivityUtils.showVersionNotice(LocalizedStrings.messageVersionNoChapter, false)
                }
            }
            if (executePlanEntity != null) {
                toolsLayout.updatePlanItem()
            }
            toolsLayout.stopTopAudioBar()
            bibleAudioPlayerManager.changeReference(pagerAdapter.currentArticleId)
        }
        val newVer = bibleBl.currentBibleVersion.resourceId
        Analytics.switchReadingContext(newVer, currentUsfm, false, dataSource.isPlanMode)
        Analytics.onBibleChange(oldVer, resId, false, dataSource.isPlanMode)
    }

    private fun changeVersionFromIntent() {
        // getStringExtra gives null when start stored "BibleVersion" as the boolean flag, so that
        // case returns here as well.
        val targetVersion: String? = intent.getStringExtra("BibleVersion")
        if (targetVersion == null || !targetVersion.isNotEmpty()) {
            return
        }
        if (bibleBl.currentBibleVersion.resourceId == targetVersion) {
            return
        }

        // The version is switched only for resources whose type id is "bible", and only when
        // canChangeVersion allows it; other types leave the version unchanged.
        val e = bibleBl.getResourceEntityById(targetVersion)
        if ("bible" == e.resourceTypeId) {
            if (ActivityUtils.canChangeVersion(targetVersion, this)) {
                bibleBl.changeBibleVersion(targetVersion)
            }
        }
    }

    private fun openVersionIfRequested() {
        if (intent.getBooleanExtra("jumpToBibleVersion", false)) {
            openVersionPicker()
        }
    }

    /**
     * Example: with the pager on item 5, next gives 6 and previous gives 4. The adapter position
     * is set first, then the pager jumps to the item without animation.
     */
    private fun movePage(next: Boolean) {
        var offset = bibleViewPager.currentItem
        if (next) {
            offset++
        } else {
            offset--
        }
        // Bounds are enforced only while the adapter is locked; unlocked, any neighboring index is
        // handed to setCurrentPosition and the pager.
        if (pagerAdapter.isSplitMode()) {
            if (!pagerAdapter.canScrollTo(offset)) {
                return
            }
        }
        pagerAdapter.setCurrentPosition(offset)
        bibleViewPager.setCurrentItem(offset, false)
    }

    private fun showOriginalGuideDialog() {
        // Shown until the dialog is first dismissed, because the dismiss listener turns the
        // preference off. The image depends on the language code, and any language other than the
        // two Chinese variants gets the English image.
        if (FaithFeature.isEnabled() && SPSingleton.getInstance().getBoolean("showOriginalGuideText", true)) {
            val guideDialog = GuideDialog(this)
            guideDialog.setOnDismissListener {
                SPSingleton.getInstance().putBoolean("showOriginalGuideText", false)
            }
            guideDialog.show()
            val locale = LanguageUtils.getCurrentLanguage()
            if (locale == "zh-Hans") {
                guideDialog.setContent(R.drawable.tip_original_cn, LocalizedStrings.labelOriginalGuide)
            } else if (locale == "zh-Hant") {
                guideDialog.setContent(R.drawable.tip_original_tw, LocalizedStrings.labelOriginalGuide)
            } else {
                guideDialog.setContent(R.drawable.tip_original_en, LocalizedStrings.labelOriginalGuide)
            }
        }
    }

    /**
     * Leaves any plan. The persisted "currentReadMode" picks CompareData (true) or
     * ChapterDataSource (false, the default); the adapter and the audio controller move to that
     * source, the plan UI is hidden and the shared plan entity is cleared.
     */
    private fun applyReadMode() {
        dataSource =
            if (SPSingleton.getInstance()
                    .getBoolean("currentReadMode", false)
            ) {
                CompareData()
            } else {
                ChapterDataSource()
            }
        pagerAdapter.reset(dataSource, true, true)
        toolsLayout.hidePlanMode()
        bibleAudioPlayerManager.dataSource = dataSource
        bibleAudioPlayerManager.changeReference(pagerAdapter.currentArticleId)
        executePlanEntity = null
        Analytics.switchReadingContext("", pagerAdapter.currentArticleId, dataSource.isMultiVersion, false)
    }

    /**
     * Must run after setContentView and before anything touches these lateinit views; onCreate
     * calls it before building the verse bar.
     */
    fun bindViews() {
        bibleViewPager = findViewById<BibleViewPager>(R.id.bible_read_ViewPager)
        toolsLayout = findViewById<ToolBibleReadLayout>(R.id.bible_read_tool_Layout)
        coverView = findViewById<View>(R.id.bible_read_cover_mask_View)
        fitSystemView = findViewById<View>(R.id.bible_fit_Layout)
    }

    /** A tap on verse numbers of the page: those verses join the selection (or leave it) and the verse bar offers their actions. */
    fun showVerseToolbar(chapterUsfm: String, verses: List<Int>) {
        // Returns without changes when the current page has no line view.
        val page = pagerAdapter.pageViews[pagerAdapter.currentPosition]?.lineView ?: return
        if (page.selectedChapterUsfm != chapterUsfm) page.selectedVerseIds.clear()
        // Each tapped verse is toggled. Example: a selection of [3, 4] tapped with [4, 5] becomes
        // [3, 5]. A tap on a different chapter first clears the old selection.
        verses.forEach { if (!page.selectedVerseIds.remove(it)) page.selectedVerseIds.add(it) }
        if (page.selectedVerseIds.isEmpty()) return bibleToolbarListener.onToolbarHidden()
        page.selectedChapterUsfm = chapterUsfm
        // Rebuilt in full with one entry per selected verse, always the current version's id, so
        // both lists keep the same length.
        page.selectedVerseResources.apply { clear(); page.selectedVerseIds.forEach { _ -> add(bibleBl.currentBibleVersion.resourceId) } }
        verseToolbar.bindVerseSelection(page, chapterUsfm, null, 0)
        verseToolbar.setToolbarVisible(true)
    }

    /**
     * Single-select unless the source is multi-version; opened under request code 52.
     */
    private fun openVersionPicker() {
        val intent = Intent().setClassName(this, "com.beltelix.app.wedevotebible.bible.version.BibleVersionActivity")
        intent.putExtra("single_select", !dataSource.isMultiVersion)
        startActivityForResult(intent, 52)
    }

    private fun initReader(executePlanEntity: PlanEntity?) {
        // A first open on a chapter (a link, the catalogue, search) starts the source there, as
        // handleIntent does for a multi-version source; a theme recreation keeps the place read.
        if (executePlanEntity == null && !ThemeUtils.isRecreating) intent.getStringExtra("ChapterUsfm")?.let {
            DataSourceFactory.updateChapter(this, it)
            SPSingleton.getInstance().putInt("versePosition", intent.getIntExtra("bibleVerse", 1))
        }
        // Built after the chapter is stored, so the source starts at it; the adapter then takes
        // the source and both listeners.
        dataSource = DataSourceFactory.createDataSource(this, rootView, executePlanEntity)
        pagerAdapter =
            BiblePageAdapter(
                dataSource,
                this,
                pageNavigationListener,
                bibleToolbarListener,
                bibleViewPager
            )
        // The current version is recorded in history on every reader setup, including in plan
        // mode.
        AccountManager.getHistoryBusinessLayer().addBibleHistory(bibleBl.currentBibleVersion.resourceId)
        if (executePlanEntity != null) {
            toolsLayout.showPlanEntry(executePlanEntity, planListener)
        } else if (!ThemeUtils.isRecreating) {
            // A pending scroll is set only on a fresh, non-plan open; a recreation restores the
            // pager item from BibleViewPager.lastPosition below.
            pagerAdapter.setPendingScroll()
        }
        val usfm = dataSource.initUsfm
        val audioListener =
            object : AudioPlayerControls {
                // Acts only for the page on screen. In plan mode it plays the plan's first
                // chapter; otherwise it plays chapter 1 of the current book. The page opens at
                // verse 1 and audio is pointed there.
                override fun playChapter(currentUsfm: String) {
                    if (pagerAdapter.currentArticleId != currentUsfm) {
                        return
                    }
                    val usfm: String
                    if (dataSource.isPlanMode) {
                        var playUsfm = dataSource.getUsfmByPosition(0)
                        // Plans may start with an article; play the first chapter instead
                        if (playUsfm.startsWith("Article.")) {
                            playUsfm = dataSource.getUsfmByPosition(1)
                        }
                        toolsLayout.setCurrentPlanUSFM(playUsfm)
                        usfm = playUsfm
                    } else {
                        val pair = VerseRef.parseBookChapter(currentUsfm)
                        // parseBookChapter gives the book, which followed by ".1" forms the usfm;
                        // for example, a book "JHN" gives "JHN.1".
                        usfm = pair.book + ".1"
                    }
                    pagerAdapter.setArticle(usfm, 1, false, false)
                    toolsLayout.setArticleMode(false)
                    bibleAudioPlayerManager.changeReference(usfm)
                }

                override fun playVerse(
                    usfm: String,
                    verse: Int
                ) {
                    // While audio follows the visible page, the pager advances when the page is
                    // not ready for that verse, or when the screen is not interactive.
                    if (pagerAdapter.currentArticleId == usfm) {
                        if (!pagerAdapter.isPageReady(verse)) {
                            movePage(true)
                        } else {
                            val powerManager = getSystemService(POWER_SERVICE) as PowerManager
                            if (!powerManager.isInteractive) {
                                movePage(true)
                            }
                        }
                    }
                }

                override fun setStatus(
                    status: PlaybackState,
                    isEnable: Boolean
                ) {
                    toolsLayout.updateAudioControl(status, isEnable)
                }

                override fun onScreenTap() {
                    if (!toolsLayout.isTopContainerShowing()) {
                        AlertStyle.hideSystemBars(this@BibleReadActivity)
                    }
                }

                override fun onPlayStarted() {
                    toolsLayout.updatePlanItem()
                }

                override fun onVerseFinished(verse: Int, lastAudio: Boolean) {
                    // isPageReady(-1) returning false marks the verse as having moved off the
                    // ready page. If handleVerseSelected handles it, the call ends; otherwise a
                    // positive verse on a changed page turns the pager forward.
                    val verseChanged = !pagerAdapter.isPageReady(-1)
                    if (pagerAdapter.handleVerseSelected(verse, verseChanged)) {
                        return
                    }
                    if (verseChanged && verse > 0) {
                        movePage(true)
                    }
                }
            }
        // Built after the adapter, with the source's initial usfm; the same source is assigned
        // right after.
        bibleAudioPlayerManager =
            AudioPlaybackController(this, usfm, audioListener)
        bibleAudioPlayerManager.dataSource = dataSource
        toolsLayout.stopTopAudioBar()
        bibleViewPager.setAdapter(pagerAdapter)
        bibleViewPager.addOnPageChangeListener(this)
        // Starts at BibleViewPager.lastPosition, which onDestroy stores when a theme change
        // recreates the reader.
        bibleViewPager.currentItem = BibleViewPager.lastPosition
    }

    private fun bindToolbarListener() {
        if (!fromSearch) {
            toolsLayout.showToolbar()
        }
        toolsLayout.setOnBibleToolbarListener(bibleToolbarListener)
        toolsLayout.stopTopAudioBar()
    }

    /**
     * Used for new intents and for catalogue results. Without ChapterUsfm nothing changes. A
     * multi-version source first stores the chapter key; the page then opens at bibleVerse
     * (default 1), and the tools auto-hide after 1500 ms.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        var targetChapter: String? = intent.getStringExtra("ChapterUsfm")
        // Read as a boolean; when a string is stored under this key, the result is false.
        val changeVerseOnly = intent.getBooleanExtra("BibleVersion", false)
        if (targetChapter == null) {
            return
        }
        if (dataSource.isMultiVersion) {
            targetChapter = VerseRef.toChapterKey(targetChapter)
            DataSourceFactory.updateChapter(this, targetChapter)
        }
        val targetVerse = intent.getIntExtra("bibleVerse", 1)
        pagerAdapter.setArticle(
            targetChapter, targetVerse, true, changeVerseOnly
        )
        Analytics.switchReadingContext("", pagerAdapter.currentArticleId, dataSource.isMultiVersion, false)
        toolsLayout.scheduleAutoHide(1500L)
    }

    private fun saveReadingPosition() {
        // The hash suffix is stripped before saving. Article pages are never saved, so the stored
        // place stays on the last chapter read.
        val saveUsfm = VerseRef.stripHashSuffix(pagerAdapter.currentArticleId)
        if (!saveUsfm.startsWith("Article.")) {
            SPSingleton.getInstance().putString("currentUSFM", saveUsfm)
            SPSingleton.getInstance().putInt("versePosition", pagerAdapter.currentVerse)
        }
    }

    private fun applyBackground(bgIndex: Int) {
        // Light mode applies and persists the chosen index. Dark mode uses one fixed colour and
        // leaves the stored index unchanged.
        if (ThemeUtils.isLightMode()) {
            rootView.setBackgroundResource(ThemeUtils.getBackgroundRes(bgIndex))
            pagerAdapter.setPagesActive(false)
            SPSingleton.getInstance().putInt("backIndexModeV4", bgIndex)
        } else {
            rootView.setBackgroundResource(R.color.dark_color_191B1F)
        }
    }

    private fun refreshPager() {
        pagerAdapter.setAllPagesActive(true)
    }

    /**
     * Dispatches on the result code, not the request code. Without data, the codes only refresh
     * pages or switch the read mode in place. With data, a plan is left first unless the code is
     * 52, then version, chapter or search results move the page. Every path ends by updating the
     * version text and pointing audio at the current article.
     */
    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            if (resultCode == 96 ||
                resultCode == 67
            ) {
                refreshPager()
            } else if (resultCode == 514) {
                if (pagerAdapter.isSplitMode()) {
                    pagerAdapter.setPagesActive(true)
                } else {
                    pagerAdapter.notifyDataSetChanged()
                }
            } else if (resultCode == 256) {
                pagerAdapter.notifyDataSetChanged()
            } else if (resultCode == 80) {
                // Result 80 switches the read mode on the existing source and unlocks the pager's
                // swipes before the pages reload.
                DataSourceFactory.updateReadMode(
                    this, dataSource, pagerAdapter.currentArticleId
                )
                bibleViewPager.unlockAll()
                pagerAdapter.notifyDataSetChanged()
                toolsLayout.stopTopAudioBar()
            }
        } else {
            // Example: in plan mode a 54 result first drops to the read-mode source and then opens
            // its chapter there, while a 52 result keeps the plan, so onResourceChanged re-applies
            // plan mode.
            if (dataSource.isPlanMode && resultCode != 52) {
                applyReadMode()
            }
            when (resultCode) {
                52, 204 -> {
                    searchPending = false
                    val resId = data.getStringExtra("ResourceId")
                    if (resId != null && resId.isNotEmpty()) {
                        onResourceChanged(resId, dataSource.isPlanMode)
                    }
                }

                54, 66 -> {
                    searchPending = false
                    val chapter = data.getStringExtra("ChapterUsfm")
                    val verse = data.getIntExtra("bibleVerse", 1)
                    val targetVersion =
                        data.getStringExtra("BibleVersion")
                    var verChanged: Boolean
                    if (dataSource.isMultiVersion) {
                        // Multi-version: the version is added to the saved list only if it is
                        // absent, and only then counts as changed. Single version: any id other
                        // than the current one counts as changed and is passed to checkResource.
                        val history = ActivityUtils.getVersionList()
                        if (history.contains(targetVersion)) {
                            verChanged = false
                        } else {
                            history.add(targetVersion)
                            ActivityUtils.saveVersionList(history)
                            verChanged = true
                        }
                    } else {
                        val oldVer = bibleBl.currentBibleVersion.resourceId
                        if (targetVersion == oldVer) {
                            verChanged = false
                        } else {
                            ActivityUtils.checkResource(this, targetVersion)
                            verChanged = true
                        }
                    }

                    // verChanged tells setArticle whether the target version differs from what is
                    // already shown, so it can reload the content or only move to the chapter and
                    // verse.
                    pagerAdapter.setArticle(chapter, verse, true, verChanged)
                    toolsLayout.stopTopAudioBar()
                    val currentUsfm = pagerAdapter.currentArticleId
                    // Analytics gets an empty version for this switch.
                    val newVer = ""
                    Analytics.switchReadingContext(
                        newVer,
                        currentUsfm,
                        dataSource.isMultiVersion,
                        false
                    )
                }

                50 -> {
                    searchPending = false
                    handleIntent(data)
                }

                64 -> {
                    // A chapter picked from search. A multi-version source reloads first, then the
                    // page opens at the chapter and the toolbar hides.
                    val changeVersionOnly = data.getBooleanExtra("BibleVersion", false)
                    val chapter = data.getStringExtra("ChapterUsfm")
                    val verse = data.getIntExtra("bibleVerse", 1)
                    if (dataSource.isMultiVersion) {
                        bibleToolbarListener.reloadBibleData()
                    }
                    pagerAdapter.setArticle(
                        chapter, verse, true, changeVersionOnly
                    )
                    toolsLayout.stopTopAudioBar()
                    toolsLayout.hideToolbarAnimated()
                    // Back press returns to the search screen
                    searchPending = true
                }
            }
        }

        toolsLayout.setCurrentReadModeVersionText(dataSource.isMultiVersion)
        bibleAudioPlayerManager.changeReference(pagerAdapter.currentArticleId)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Below API 23 hasStatusBarInset stays false, so no padding is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasStatusBarInset = StatusBarUtils.hasStatusBarInset(this)
        }
        if (hasStatusBarInset) {
            bibleViewPager.setPadding(0, DpConverter.dpToPx(25), 0, 0)
        }
    }

    public override fun onBackPressed() {
        // If search returns result 64 again, onActivityResult sets the flag once more, so back
        // keeps returning to search after each search jump.
        if (searchPending) {
            startActivityForResult(
                Intent().setClassName(this, "com.beltelix.app.wedevotebible.bible.search.SearchActivity"),
                64
            )
            searchPending = false
            return
        }
        // The toolbar is shown while there is still pager history. Only when the history is empty
        // do the panels get dismissed, and the activity closes only if handleBackPressed reports
        // false.
        val historyHasBack = pagerAdapter.canGoBack()
        // In plan mode, the plan status is shown together with the toolbar.
        if (dataSource.isPlanMode && historyHasBack) {
            toolsLayout.setPlanModeShowStatus(true)
        }
        if (historyHasBack) {
            toolsLayout.showToolbar()
        } else {
            val planFinished = toolsLayout.handleBackPressed()
            if (!planFinished) {
                super.onBackPressed()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Screen metrics are recomputed before the pages reload, so the pages lay out with the new
        // size.
        AlertStyle.updateScreenMetrics(this)
        pagerAdapter.setPagesActive(true)
        toolsLayout.resetBottomMenu()
        toolsLayout.setCurrentReadModeVersionText(dataSource.isMultiVersion)
        bibleAudioPlayerManager.changeReference(pagerAdapter.currentArticleId)
    }

    /**
     * Order matters here: views are bound before the verse bar and the listeners use them, intent
     * extras are applied only on a fresh start, and ThemeUtils.isRecreating is cleared only after
     * initReader, which reads it.
     */
    @SuppressLint("InvalidWakeLockTag")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        rootView =
            layoutInflater.inflate(R.layout.activity_bible_read, null) as RelativeLayout
        setContentView(rootView)
        bindViews()
        verseToolbar = BibleContentToolbar(this, bibleToolbarListener)
        mWakeLock =
            (getSystemService(POWER_SERVICE) as PowerManager).newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                "ReaderScreenLock"
            )
        bibleBl = AccountManager.getBibleBusinessLayer()

        // On a theme recreation, the companion's plan entity and the current version are kept
        // instead of being re-read from the intent.
        if (!ThemeUtils.isRecreating) {
            executePlanEntity = intent.getSerializableExtra("planEntity") as PlanEntity?
            changeVersionFromIntent()
        }

        AlertStyle.updateScreenMetrics(this)
        fromSearch = intent.getBooleanExtra("fromSearch", false)
        if (fromSearch) {
            // Opening from search starts with the toolbar hidden; otherwise the system bars are
            // set up for reading.
            toolsLayout.hideToolbarInstantly()
        } else {
            AlertStyle.initSystemBars(this)
        }
        bindToolbarListener()
        initReader(executePlanEntity)
        toolsLayout.setCurrentReadModeVersionText(dataSource.isMultiVersion)
        toolsLayout.setShowChangeAudioVersionListener(
            object : AudioBarTopLayout.OnChangeVersionListener {
                override fun onVersionChangeComplete() {
                    bibleAudioPlayerManager.changeReference(pagerAdapter.currentArticleId)
                }

                override val versionId: String
                    get() = pagerAdapter.currentArticleId
            }
        )
        toolsLayout.toolBarStatusListener =
            object :
                ToolBarStatusListener {
                override fun onToolbarStatusChanged(isShow: Boolean) {
                    coverView.visibility = if (isShow) View.VISIBLE else View.GONE
                }
            }

        // The background index defaults to 1 when none is stored.
        applyBackground(SPSingleton.getInstance().getInt("backIndexModeV4", 1))
        ThemeUtils.isRecreating = false
        setSlideBackEnabled(false)
        openVersionIfRequested()
        showOriginalGuideDialog()
        // Posted so that fitSystemView has its measured height when alignToolsLayout runs.
        fitSystemView.post { alignToolsLayout(this) }
        SPSingleton.getInstance().putBoolean("startedReadBible", true)
    }

    override fun onDestroy() {
        // The top audio bar is restarted as the reader goes away. When recreating for a theme
        // change, the pager item and article id are saved for the next instance.
        toolsLayout.startTopAudioBar()
        Analytics.flushChapterRequest()
        if (ThemeUtils.isRecreating) {
            BibleViewPager.lastPosition = bibleViewPager.currentItem
            ThemeUtils.lastUsfm = pagerAdapter.currentArticleId
        }
        super.onDestroy()
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        // While no audio is playing, volume-key downs are consumed. The matching key-up then marks
        // the current page active (volume down) or inactive (volume up). During playback, both
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (!bibleAudioPlayerManager.isPlayerPlaying()) {
                return true
            }
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (!bibleAudioPlayerManager.isPlayerPlaying()) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (!bibleAudioPlayerManager.isPlayerPlaying()) {
                pagerAdapter.setCurrentPageActive(true)
                return super.onKeyUp(keyCode, event)
            }
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (!bibleAudioPlayerManager.isPlayerPlaying()) {
                pagerAdapter.setCurrentPageActive(false)
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onPageSelected(position: Int) {
        // setCurrentPosition maps a raw pager index to the adapter's valid range; a result equal to
        // the input means the page is real.
        val pagePos = pagerAdapter.setCurrentPosition(position)
        if (pagePos != position) {
            // The page is out of range; snap back and, as the adapter does, lock the next swipe
            // at the first chapter and the previous swipe at the last (higher index is next in
            // left-to-right mode)
            bibleViewPager.currentItem = pagePos
            // Example: position 10 mapped to 9 gives true for position > pagePos. In left-to-right
            // mode that differs from rightToLeft, so the previous swipe is locked; in
            // right-to-left mode the next swipe is locked.
            if ((position > pagePos) == bibleViewPager.rightToLeft) {
                bibleViewPager.lockNextSwipe()
            } else {
                bibleViewPager.lockPreviousSwipe()
            }
            return
        }

        val usfm = pagerAdapter.currentArticleId
        Analytics.switchReadingContext("", usfm, dataSource.isMultiVersion, dataSource.isPlanMode)
        if (dataSource.isPlanMode) {
            toolsLayout.setCurrentPlanUSFM(pagerAdapter.currentArticleId)
            toolsLayout.setArticleMode(
                pagerAdapter.currentArticleId.startsWith("Article.")
            )
        }
        // The toolbar auto-hides after 1500 ms only when it is up, the page change did not come
        // from a user drag, and the reader was not just opened from search; fromSearch is then
        // cleared for good.
        if (toolsLayout.isTopContainerShowing()) {
            if (!bibleViewPager.isUserScrolling()) {
                if (!fromSearch) {
                    toolsLayout.scheduleAutoHide(1500L)
                }
            }
        }
        fromSearch = false
        toolsLayout.setArticleMode(
            pagerAdapter.currentArticleId.startsWith("Article.")
        )
        bibleAudioPlayerManager.changeReference(pagerAdapter.currentArticleId)
        pagerAdapter.updateVisibleItems()
    }

    override fun onPause() {
        super.onPause()
        // The lock is released on every pause and saved position is written, so leaving the reader
        // stores the current chapter and verse.
        if (mWakeLock.isHeld) {
            mWakeLock.release()
        }
        saveReadingPosition()
    }

    override fun onResume() {
        super.onResume()
        // Reacquired on each resume while the preference is on (default true), matching the
        // release in onPause.
        if (SPSingleton.getInstance()
            .getBoolean("LightOnRead", true)
        ) {
            mWakeLock.acquire()
        }
    }
}
