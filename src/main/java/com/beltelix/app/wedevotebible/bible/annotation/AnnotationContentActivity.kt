/*
 * Shows one of several study resources passed in the launching intent, paging through each book's
 * content and letting the user switch resources from a category list. Each switch runs loadBook,
 * which builds a fresh pager adapter, then opens the book and resolves its starting page on one
 * shared background thread before returning to the main thread. A generation counter and an
 * adapter identity check discard results from loads that a newer load or page-mode switch has
 * superseded. The starting page comes from an initPath extra, a saved per-resource history, or a
 * chapter reference looked up in the book's anchor XML files. Results from the catalog screen
 * navigate within the open book, and books opened here are closed when the activity finishes.
 */
package com.beltelix.app.wedevotebible.bible.annotation

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.core.Analytics
import app.core.ServiceLocator
import app.core.BookPagerAdapter
import app.core.CategoryFilterAdapter
import app.core.DimenUtils
import app.core.DownloadStatusChecker
import app.core.EpubReader
import app.core.OptionDialog
import app.core.SearchKeys
import app.core.Strings
import app.core.ToastUtils
import app.core.VerseRef
import app.core.buttonTitleOriginalStudy
import app.core.epubReader
import app.core.getContainer
import app.core.getMessageCurrentTextSizeMax
import app.core.getMessageCurrentTextSizeMin
import app.core.getRepository
import com.ralterix.bible.R
import com.ralterix.lib.tools.singleton.SPSingleton
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.ResourceEntity
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AnnotationContentActivity : RootActivity(), View.OnClickListener {

    private lateinit var backImageView: TextView
    private lateinit var catalogImageView: ImageView
    private lateinit var textTitle: TextView
    private lateinit var viewPager: BookReadViewPager
    private lateinit var fontImageView: ImageView
    private lateinit var loadingProgressBar: View
    private lateinit var optionDialog: OptionDialog
    private lateinit var pageAdapter: BookPagerAdapter

    /**
     * Text size level read from and saved to the "CommentaryTextSize" preference, default 20;
     * changeFontSize keeps it between 15 and 33.
     */
    private var fontLevel = 0
    /**
     * Time of the last size-limit toast, used to show that toast at most once every 3 seconds.
     */
    private var lastFontToastMillis = 0L
    private var initVerse = 0
    private var resourceEntities: ArrayList<ResourceEntity>? = null
    /**
     * Last page path per resource, indexed like resourceEntities; stays null until the user leaves
     * that resource or the orientation changes.
     */
    private lateinit var historyPath: Array<String?>
    /**
     * Page index saved with historyPath, same indexing.
     */
    private lateinit var historyPosition: IntArray
    /**
     * Index into resourceEntities of the resource being shown.
     */
    private var selectedPosition = 0
    private var fromDictionary = false
    private var orientation = 0
    private var loadJob: Job? = null

    // Incremented on every load so that results of outdated loads are ignored
    @Volatile
    private var loadGeneration = 0

    /**
     * Every resourceId passed to loadBook, including ones that were not downloaded; all are passed
     * to closeBook in finish.
     */
    private val loadedBookIds = mutableSetOf<String>()
    /**
     * Catalog result that arrived before the current load produced pages; openBookPage applies it
     * and showEmptyState drops it.
     */
    private var pendingResultIntent: Intent? = null
    /**
     * Resource index at the moment the result was deferred, so it is applied only if the finished
     * load is for that same resource.
     */
    private var pendingPosition = 0
    /**
     * Reference in the form "BOOK.N" that findBookReference splits on '.'; handleIntentLink
     * replaces it with a catalog result.
     */
    private var chapterUsfm: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading returns true, onCreate stops before any view or field is set up.
        if (launchLoading()) return
        setContentView(R.layout.activity_annotation_content)
        bindViews()
        bindClickListeners()

        // The cast yields null if the extra is missing or of another type; the check below then
        // finishes the activity.
        resourceEntities =
            intent.getSerializableExtra("ResourceEntity") as? ArrayList<ResourceEntity>
        fontLevel = SPSingleton.getDefault().getInt("CommentaryTextSize", 20)
        fromDictionary = intent.getBooleanExtra("fromDic", false)
        orientation = resources.configuration.orientation
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        setFullScreenMode(false)

        val entities = resourceEntities
        // Finishing here leaves optionDialog and pageAdapter uninitialized, which is why later
        // callbacks check isInitialized.
        if (entities.isNullOrEmpty()) {
            finish()
            return
        }

        optionDialog = OptionDialog(this).apply { setListener(this@AnnotationContentActivity) }
        // Titles follow the order of entities, so the index from the category adapter callback
        // maps directly onto resourceEntities.
        val skinNames = Array(entities.size) { entities[it].resourceAbbrName }
        historyPath = arrayOfNulls(entities.size)
        historyPosition = IntArray(entities.size)
        chapterUsfm = intent.getStringExtra("ChapterUsfm") ?: ""
        initVerse = intent.getIntExtra("bibleVerses", 1)
        // loadBook creates pageAdapter synchronously, so the title can be read below even though
        // the book itself loads in the background.
        loadBook(0)

        val categoryList = findViewById<CustomRecyclerView>(R.id.search_area_RecyclerView)
        // Launched from the dictionary, the list is hidden and only the first resource can be
        // shown.
        if (fromDictionary) {
            categoryList.visibility = View.GONE
        } else {
            categoryList.adapter =
                CategoryFilterAdapter(categoryList) { onCatalogItemSelected(it) }.apply {
                    setTitles(skinNames)
                }
        }
        textTitle.text = pageAdapter.currentTitle
    }

    private fun bindViews() {
        backImageView = findViewById(R.id.annotation_content_back_view)
        backImageView.text = Strings.buttonTitleBack()
        catalogImageView = findViewById(R.id.annotation_content_catalogue)
        textTitle = findViewById(R.id.annotation_content_title)
        textTitle.text = Strings.buttonTitleOriginalStudy()
        viewPager = findViewById(R.id.annotation_content_ViewPage)
        fontImageView = findViewById(R.id.annotation_font_ImageView)
        loadingProgressBar = findViewById(R.id.annotation_content_loading)
    }

    private fun bindClickListeners() {
        backImageView.setOnClickListener(this)
        catalogImageView.setOnClickListener(this)
        fontImageView.setOnClickListener(this)
        textTitle.setOnClickListener(this)
    }

    /**
     * Bumps the generation and cancels the previous job before doing anything else, so any earlier
     * load that is still running sees itself as stale. Controls stay hidden until openBookPage
     * succeeds.
     */
    private fun loadBook(index: Int) {
        selectedPosition = index
        loadGeneration++
        val generation = loadGeneration
        loadJob?.cancel()
        loadJob = null
        val vertical = SPSingleton.getDefault().getBoolean("AnnotationVerticalPage", true)
        catalogImageView.visibility = View.GONE
        fontImageView.visibility = View.GONE
        // A fresh adapter per load; isLoadStale compares against it by identity.
        pageAdapter = BookPagerAdapter(this, viewPager, fontSizeForLevel(fontLevel), vertical).also {
            viewPager.adapter = it
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
            override fun onPageSelected(position: Int) {
                textTitle.text = pageAdapter.currentTitle
            }
            override fun onPageScrollStateChanged(state: Int) = Unit
        })

        val entity = requireNotNull(resourceEntities)[index]
        loadedBookIds.add(entity.resourceId)
        // Resources that are not downloaded skip the background work entirely.
        if (!DownloadStatusChecker.isDownloaded(entity.resourceId)) {
            showEmptyState()
            return
        }

        // Everything the background thread needs is copied here on the main thread, so it never
        // reads the intent or the history arrays itself.
        val request = LoadRequest(
            position = index,
            bookId = entity.resourceId,
            fileId = entity.fileId,
            resourceTypeId = entity.resourceTypeId,
            initPathExtra = intent.getStringExtra("initPath"),
            historyPath = historyPath[index],
            historyPosition = historyPosition[index],
            chapterUsfm = chapterUsfm,
            initVerse = initVerse
        )
        val adapter = pageAdapter
        showLoading()
        loadJob = IO_SCOPE.launch {
            // Only a zero return from openBook counts as success; an exception from
            // isFileAvailable is treated as the file being unavailable.
            val opened = epubReader.openBook(request.bookId) == 0 &&
                runCatching { ServiceLocator.getRepository().isFileAvailable(request.fileId) }.getOrDefault(false)
            // Resolution is skipped when the job was cancelled or a newer load has started, which
            // leads to a null target.
            val target = if (opened && isActive && generation == loadGeneration) {
                resolveLoadTarget(request)
            } else {
                null
            }
            withContext(Dispatchers.Main) {
                // Checked again on the main thread because the activity may have finished, or a
                // newer load or mode switch may have replaced the adapter, while the background
                // work ran.
                if (isLoadStale(adapter, generation)) return@withContext
                hideLoading()
                if (target == null) showEmptyState() else openBookPage(request, target)
            }
        }
    }

    private fun showLoading() {
        loadingProgressBar.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        loadingProgressBar.visibility = View.GONE
    }

    /**
     * Stale when the activity is going away, the adapter was replaced (also by switchPageMode), or
     * loadBook ran again.
     */
    private fun isLoadStale(expectedAdapter: BookPagerAdapter, generation: Int): Boolean =
        isFinishing || isDestroyed || pageAdapter !== expectedAdapter || generation != loadGeneration

    /**
     * The resource is still handed to the adapter. The controls become INVISIBLE, and onClick only
     * opens the catalog when they are VISIBLE.
     */
    private fun showEmptyState() {
        hideLoading()
        pendingResultIntent = null
        pageAdapter.changeResource(requireNotNull(resourceEntities)[selectedPosition])
        catalogImageView.visibility = View.INVISIBLE
        fontImageView.visibility = View.INVISIBLE
        textTitle.text = ""
    }

    /**
     * Order of precedence: initPath extra, then saved history with its page index, then the first
     * page when no reference exists, then the reference lookup with the first page as fallback.
     * The initPath extra stays on the intent, so it wins for every later loadBook until
     * reloadForOrientation removes it.
     */
    private fun resolveLoadTarget(request: LoadRequest): LoadTarget {
        if (request.initPathExtra != null) {
            return LoadTarget(request.initPathExtra, -1)
        }
        if (request.historyPath != null) {
            return LoadTarget(request.historyPath, request.historyPosition)
        }
        if (request.chapterUsfm.isEmpty()) {
            return LoadTarget(epubReader.getFirstPagePath(request.bookId), -1)
        }
        val path = resolveReferenceText(
            request.bookId, request.resourceTypeId, request.chapterUsfm, request.initVerse
        )
        return LoadTarget(
            path.ifEmpty { epubReader.getFirstPagePath(request.bookId) },
            -1
        )
    }

    /**
     * Runs on the main thread once the load is confirmed current; the controls become visible only
     * here, which enables the catalog button.
     */
    private fun openBookPage(request: LoadRequest, target: LoadTarget) {
        Analytics.trackResourceOpened(request.bookId, request.chapterUsfm, target.initPath)
        pageAdapter.loadResource(requireNotNull(resourceEntities)[request.position], target.initPath, target.initPage)
        catalogImageView.visibility = View.VISIBLE
        fontImageView.visibility = View.VISIBLE
        textTitle.text = pageAdapter.currentTitle

        pendingResultIntent?.let { data ->
            pendingResultIntent = null
            if (pendingPosition == request.position) handleIntentLink(data)
        }
    }

    private data class LoadRequest(
        val position: Int,
        val bookId: String,
        val fileId: String,
        val resourceTypeId: String,
        val initPathExtra: String?,
        val historyPath: String?,
        val historyPosition: Int,
        val chapterUsfm: String,
        val initVerse: Int
    )

    private data class LoadTarget(val initPath: String, val initPage: Int)

    /**
     * A "link" extra is navigated to directly. Otherwise the result's ChapterUsfm replaces the
     * field, even with "" when absent, and is resolved at verse 1.
     */
    private fun handleIntentLink(data: Intent) {
        val link = data.getStringExtra("link")
        if (link != null) {
            pageAdapter.navigateTo(link, -1)
        } else {
            chapterUsfm = data.getStringExtra("ChapterUsfm") ?: ""
            if (chapterUsfm.isNotEmpty()) {
                val entity = requireNotNull(resourceEntities)[selectedPosition]
                val path = resolveReferenceText(
                    entity.resourceId, entity.resourceTypeId, chapterUsfm, 1
                )
                if (path.isNotEmpty()) pageAdapter.navigateTo(path, -1)
            }
        }
        textTitle.text = pageAdapter.currentTitle
    }

    /**
     * Level times 0.8 in dp, capped at 26. For example, level 20 gives 16dp and level 33 gives
     * 26.4, which is capped to 26dp.
     */
    private fun fontSizeForLevel(level: Int): Float =
        DimenUtils.dpToPx(min(level * 0.8f, 26f), this)

    private fun changeFontSize(increase: Boolean) {
        // The allowed range is 15 to 33 inclusive. At 33 an increase is refused and falls through
        // to the toast.
        val canChange = if (increase) fontLevel < 33 else fontLevel > 15
        if (canChange) {
            fontLevel += if (increase) 1 else -1
            pageAdapter.setTextSize(fontSizeForLevel(fontLevel))
            SPSingleton.getDefault().putInt("CommentaryTextSize", fontLevel)
            return
        }
        if (System.currentTimeMillis() - lastFontToastMillis > 3000L) {
            ToastUtils.show(
                if (increase) Strings.getMessageCurrentTextSizeMax()
                else Strings.getMessageCurrentTextSizeMin(),
                false
            )
            lastFontToastMillis = System.currentTimeMillis()
        }
    }

    /**
     * Rebuilds the adapter in the other orientation at the same path, starting from page 0.
     * Replacing pageAdapter also makes any in-flight load stale through the identity check.
     */
    private fun switchPageMode(vertical: Boolean) {
        val currentPath = pageAdapter.currentPath
        pageAdapter = BookPagerAdapter(this, viewPager, fontSizeForLevel(fontLevel), vertical)
            .also { viewPager.adapter = it }
        pageAdapter.loadResource(requireNotNull(resourceEntities)[selectedPosition], currentPath, 0)
        SPSingleton.getDefault().putBoolean("AnnotationVerticalPage", vertical)
    }

    /**
     * Saves where the current resource was left, so resolveLoadTarget can restore it when the user
     * returns.
     */
    private fun onCatalogItemSelected(index: Int) {
        historyPath[selectedPosition] = pageAdapter.currentPath
        historyPosition[selectedPosition] = pageAdapter.currentPageIndex
        loadBook(index)
    }

    /**
     * The option dialog's buttons also report here, because onCreate registered this activity as
     * its listener.
     */
    override fun onClick(view: View) {
        when (view) {
            backImageView -> onBackPressed()
            catalogImageView, textTitle -> {
                // VISIBLE only after openBookPage, so the catalog cannot be opened while loading
                // or in the empty state.
                if (catalogImageView.visibility == View.VISIBLE) {
                    startActivityForResult(
                        Intent(this, AnnotationCatalogActivity::class.java).apply {
                            putExtra("ResourceId", requireNotNull(resourceEntities)[selectedPosition].resourceId)
                            putExtra("initPath", pageAdapter.currentPath)
                            if (chapterUsfm.isNotEmpty()) {
                                putExtra("BookUsfm", VerseRef.parseBookChapter(chapterUsfm).book)
                            }
                            // Only a tap on the title adds the bibleVerses flag.
                            if (view == textTitle) putExtra("bibleVerses", true)
                        },
                        129
                    )
                }
            }
            fontImageView -> {
                if (optionDialog.isShowing) optionDialog.dismiss() else optionDialog.show()
            }
            optionDialog.increaseButton -> changeFontSize(true)
            optionDialog.decreaseButton -> changeFontSize(false)
            optionDialog.horizontalButton -> {
                switchPageMode(false)
                optionDialog.horizontalButton.isSelected = true
                optionDialog.verticalButton.isSelected = false
            }
            optionDialog.verticalButton -> {
                switchPageMode(true)
                optionDialog.horizontalButton.isSelected = false
                optionDialog.verticalButton.isSelected = true
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // These branches match on resultCode, not requestCode. With pages present the link is
            // applied at once. During a running load it is deferred. Otherwise it is dropped.
            resultCode == 129 && data != null -> {
                if (pageAdapter.hasPages()) {
                    handleIntentLink(data)
                } else if (loadJob?.isActive == true) {
                    pendingResultIntent = data
                    pendingPosition = selectedPosition
                }
            }
            // A result code of 204 reloads the current resource from scratch.
            resultCode == 204 -> loadBook(selectedPosition)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Compared with the orientation recorded in onCreate, so other configuration changes do
        // not reload.
        if (newConfig.orientation == orientation) return
        orientation = newConfig.orientation
        reloadForOrientation()
    }

    /**
     * The guards cover onCreate having returned early. The current path and page go into history,
     * and initPath is removed so that history, not the original extra, decides where the reload
     * opens.
     */
    private fun reloadForOrientation() {
        val entities = resourceEntities ?: return
        if (entities.isEmpty() || !this::pageAdapter.isInitialized) return
        if (this::optionDialog.isInitialized && optionDialog.isShowing) optionDialog.dismiss()
        pageAdapter.currentPath?.takeIf { it.isNotEmpty() }?.let {
            historyPath[selectedPosition] = it
            historyPosition[selectedPosition] = pageAdapter.currentPageIndex
        }
        intent.removeExtra("initPath")
        loadBook(selectedPosition)
    }

    override fun isPortraitLocked(): Boolean = false

    /**
     * Cancelling is cooperative, so a job that has already started may still finish its openBook;
     * its result is then dropped by isLoadStale.
     */
    override fun finish() {
        super.finish()
        loadJob?.cancel()
        closeOpenedBooksAsync()
    }

    /**
     * The ids are copied before launching. Running on the same single-thread dispatcher queues the
     * closes behind any open already submitted.
     */
    private fun closeOpenedBooksAsync() {
        val bookIds = loadedBookIds.filter { it.isNotEmpty() }.toList()
        if (bookIds.isEmpty()) return
        IO_SCOPE.launch {
            bookIds.forEach(epubReader::closeBook)
        }
    }

    /**
     * A back press first just closes the option dialog. Otherwise the current path is returned to
     * the caller with RESULT_CANCELED.
     */
    override fun dispatchBackPressed() {
        if (this::optionDialog.isInitialized && optionDialog.isShowing) {
            optionDialog.dismiss()
            return
        }
        if (this::pageAdapter.isInitialized) {
            setResult(RESULT_CANCELED, Intent().putExtra("initPath", pageAdapter.currentPath))
        }
        super.dispatchBackPressed()
    }

    /**
     * Parallel scriptures use the reader's own anchor lookup. Other types search anchors.xml first
     * and then biblereferences.xml, sharing one ReferenceState across both passes. Any exception,
     * such as a missing file, yields "".
     */
    private fun resolveReferenceText(
        bookId: String,
        resourceTypeId: String,
        chapterUsfm: String,
        verseId: Int
    ): String {
        if (chapterUsfm.isEmpty()) return ""
        if (resourceTypeId == "parallelScriptures") {
            return epubReader.findAnchor(bookId, chapterUsfm, verseId)
        }
        return try {
            val state = ReferenceState()
            var content = epubReader.getBookContent(bookId, "META-INF/anchors.xml").content
            findBookReference(state, content, chapterUsfm, verseId)
            if (state.result.isEmpty()) {
                content = epubReader.getBookContent(bookId, "META-INF/biblereferences.xml").content
                findBookReference(state, content, chapterUsfm, verseId)
            }
            state.result
        } catch (_: Exception) {
            ""
        }
    }

    private fun findBookReference(
        state: ReferenceState,
        content: String,
        chapterUsfm: String,
        verseId: Int
    ) {
        val usfmParts = chapterUsfm.split(".")
        if (usfmParts.size != 2) return
        val requestedVerse = SearchKeys.parseIntOrDefault(usfmParts[1], 1)
        if (requestedVerse <= 0) return

        val prefix = "beltelix://bible/${usfmParts[0].lowercase(Locale.ROOT)}."
        var pos = 0
        do {
            pos = content.indexOf(prefix, pos)
            // continue jumps to the while condition, so a -1 from indexOf ends the scan; a match
            // at index 0 also ends it.
            if (pos <= 0) continue
            // A link preceded by '-' is the end of a range, not a start
            if (content[pos - 1] == '-') {
                pos += prefix.length
                continue
            }

            pos += prefix.length
            val compareResult = compareReferenceRange(state, content, pos, requestedVerse, verseId)
            // Any non-zero result keeps scanning for later references; the first match wins.
            if (compareResult == 0) break
        } while (pos > 0)

        // With no match, pos is -1 or 0 here, so the first href in the source recorded by
        // compareReferenceRange, the last same-chapter reference that missed on its verse, is
        // used.
        if (state.result.isEmpty() && state.source.isNotEmpty()) {
            val href = extractHref(state.source, pos)
            if (href.isNotEmpty()) state.result = href
        }
    }

    // Parses the reference starting at initialIndex and compares it with the requested
    // chapter and verse; returns 0 when it matches, otherwise -1 or 1
    private fun compareReferenceRange(
        state: ReferenceState,
        content: String,
        initialIndex: Int,
        chapter: Int,
        verse: Int
    ): Int {
        // Reading assumes each reference ends with a quote; the fields hold -1 until their part of
        // the reference is reached.
        var i = initialIndex
        var ch = content[i]
        var startChapter = 0
        var startVerse = -1
        var endChapter = -1
        var endVerse = -1
        var isRange = false
        // Scans one reference up to its closing quote, filling startChapter, startVerse, endChapter
        // and endVerse in that order; '.' moves to the next field. For "3.5-4.2\"" this gives
        // startChapter=3, startVerse=5, endChapter=4, endVerse=2.
        while (ch != '\"' && ch != '\u0000') {
            when {
                ch in '0'..'9' -> {
                    when {
                        startVerse == -1 -> startChapter = startChapter * 10 + ch.digitToInt()
                        endChapter == -1 -> startVerse = startVerse * 10 + ch.digitToInt()
                        endVerse == -1 -> endChapter = endChapter * 10 + ch.digitToInt()
                        else -> endVerse = endVerse * 10 + ch.digitToInt()
                    }
                }
                // A '-' marks a range and starts collecting the end chapter. When no verse was
                // seen ("3-4"), startVerse becomes 999, meaning the whole start chapter. A digit
                // followed by a lowercase letter after the '-' is skipped together with that
                // letter.
                ch == '-' -> {
                    if (content[i + 1].isDigit()) {
                        if (content[i + 2] in 'a'..'z') i += 2
                    }
                    if (startVerse == -1) startVerse = 999
                    endChapter = 0
                    isRange = true
                }
                // A dot can return early. The request is before this reference when its chapter is
                // lower than the start chapter, and after it when its chapter passes the end
                // chapter or the reference is not a range.
                ch == '.' -> {
                    when {
                        startVerse == -1 -> {
                            if (chapter < startChapter) return -1
                            startVerse = 0
                        }
                        endChapter == -1 -> {
                            // The request is earlier in the same chapter: the rest of the text is
                            // remembered as a fallback before returning -1.
                            if (chapter == startChapter && verse < startVerse && verse != 999) {
                                state.source = content.substring(i)
                                return -1
                            }
                            if (!isRange) return 1
                            endChapter = 0
                        }
                        endVerse != -1 -> return 1
                        chapter > endChapter -> return 1
                        else -> endVerse = 0
                    }
                }
            }
            ch = content[++i]
        }

        // Single references without a range: 999 and -1 mean the whole chapter, so any verse
        // matches. For "3.5\"" with a request for chapter 3, verse 7, the source is recorded and 1
        // is returned.
        if (endChapter == -1) {
            if (chapter < startChapter) return -1
            if (chapter > startChapter) return 1
            if (verse != startVerse && startVerse != -1 && startVerse != 999) {
                state.source = content.substring(i)
                return if (verse > startVerse) 1 else -1
            }
        } else if (chapter > endChapter) {
            return 1
        }
        if (chapter < startChapter) return -1
        // For "3.5-4.2", a request for 4.3 returns 1 here, while 3.7 falls through to a match.
        if (chapter == endChapter && verse > endVerse && endVerse != -1) {
            state.source = content.substring(i)
            return 1
        }
        // The href is the first one after the reference's closing quote.
        state.result = extractHref(content, i)
        return 0
    }

    private fun extractHref(content: String, startIndex: Int): String {
        // 6 is the length of href=" so valueStart points at the first character of the value.
        val hrefStart = content.indexOf("href=\"", startIndex)
        if (hrefStart < 0) return ""
        val valueStart = hrefStart + 6
        val valueEnd = content.indexOf('\"', valueStart)
        return if (valueEnd > 0) content.substring(valueStart, valueEnd) else ""
    }

    /**
     * Carries the matched href, and the tail of the content from the last near-miss reference,
     * between findBookReference and compareReferenceRange.
     */
    private class ReferenceState {
        var result = ""
        var source = ""
    }

    /**
     * Looked up on every access rather than cached in the activity.
     */
    private val epubReader: EpubReader
        get() = ServiceLocator.getContainer().epubReader

    companion object {
        /**
         * One daemon thread named "ebook-io", shared by all instances, so every book open,
         * reference lookup and close runs one at a time in submission order.
         */
        private val IO_DISPATCHER = Executors.newSingleThreadExecutor { runnable ->
            Thread(runnable, "ebook-io").apply {
                isDaemon = true
            }
        }.asCoroutineDispatcher()

        /**
         * The scope is never cancelled and the SupervisorJob keeps one failing child from
         * cancelling the rest, so jobs can outlive the activity; their results are checked with
         * isLoadStale.
         */
        private val IO_SCOPE = CoroutineScope(
            SupervisorJob() + IO_DISPATCHER
        )
    }
}
