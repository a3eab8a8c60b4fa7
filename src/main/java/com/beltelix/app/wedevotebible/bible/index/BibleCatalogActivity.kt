/*
 * Shows a book, chapter and verse picker as ViewPager pages, each with a tab label that can also
 * be clicked. The starting chapter comes from the "ChapterUsfm" extra, then the stored
 * "currentUSFM", then "MAT.1". Picking a book moves to the chapter page. Picking a chapter moves
 * to the verse page, or finishes with verse 1 when verse opening is off, and picking a verse
 * finishes with that verse. Finishing either sets result code 50 with the chapter and verse, or,
 * when the "FromReadHome" extra is true, records history and opens BibleReadActivity. A version
 * picked in BibleVersionActivity reloads all pages in that resource's language, and the change is
 * reported to the caller when the activity is left.
 */
package com.beltelix.app.wedevotebible.bible.index

import android.content.Intent
import com.beltelix.app.wedevotebible.bible.BibleReadActivity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.core.ServiceLocator
import app.core.BookCatalogView
import app.core.LanguageUtils
import app.core.ChapterGridView
import app.core.DpConverter
import app.core.OnBookSelectedListener
import app.core.OnChapterSelectedListener
import app.core.OnVerseSelectedListener
import app.core.ReadingAnalytics
import app.core.ScreenUtils
import app.core.LocalizedStrings
import app.core.ToastUtils
import app.core.VerseGridView
import app.core.VerseRef
import app.core.applyResource
import app.core.getChapterUsfm
import app.core.getContentView
import app.core.getHistoryManager
import app.core.prepareVerses
import app.core.setBookUsfm
import app.core.setChapterUsfm
import app.core.setLanguage
import app.core.showChapters
import com.ralterix.bible.R
import com.ralterix.lib.tools.interfaceimpl.OnPageChangeListenerImpl
import com.ralterix.lib.tools.singleton.SPSingleton
import com.ralterix.lib.widget.view.TabLinearLayout
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.bible.version.BibleVersionActivity
import com.beltelix.app.wedevotebible.model.BibleBookEntity
import com.beltelix.app.wedevotebible.model.BibleChapterEntity
import com.beltelix.app.wedevotebible.model.HistoryWay

/**
 * Bible catalog activity — full catalog with grid views — slide-able.
 */
class BibleCatalogActivity : RootActivity(), View.OnClickListener, OnBookSelectedListener, OnChapterSelectedListener,
    OnVerseSelectedListener {
    private lateinit var titleTextView: TextView
    private lateinit var backView: TextView
    private lateinit var bookCatalogView: BookCatalogView
    private lateinit var chapterGridView: ChapterGridView
    private lateinit var bibleVerseGridView: VerseGridView
    lateinit var bookTextView: TextView
    lateinit var chapterTextView: TextView
    lateinit var verseTextView: TextView
    lateinit var dataViewPager: ViewPager
    lateinit var tabLinearLayout: TabLinearLayout
    /**
     * Stays null until setupPages runs, which is why the calls on it use ?.
     */
    private var pagerAdapter: CatalogPagerAdapter? = null
    lateinit var versionTextView: TextView
    /**
     * Null unless the "SystemLanguage" extra is set or the version changes; when it is null or
     * empty the repository's default-language getChapter overload is used.
     */
    private var languageCode: String? = null
    /**
     * Defaults to true when the "FromReadHome" extra is absent.
     */
    private var fromReadHome = false
    private var verseOpenEnabled = true

    /**
     * Set after a successful resource switch and sent back as the "BibleVersion" extra; cleared
     * once a verse result carries it.
     */
    private var bibleVersionChanged = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launchLoading()) return
        setContentView(R.layout.activity_bible_catalog_layout)
        bindViews()
        ReadingAnalytics.logViewReadBibleCatalog(getReadSource())
        val systemLanguage = intent.getBooleanExtra("SystemLanguage", false)
        if (systemLanguage) {
            languageCode = LanguageUtils.getCurrentLanguage()
            versionTextView.visibility = View.GONE
        }
        setupPages()
        loadCurrentChapter()
        fromReadHome = intent.getBooleanExtra("FromReadHome", true)
        // Verse opening is off only when both hold: the screen came from the read home, and the
        // stored "jump_to_verse" is false. Without the read home it stays on whatever is stored.
        verseOpenEnabled = !(fromReadHome && !SPSingleton.getDefault().getBoolean("jump_to_verse", true))
        // Only the pager and label are updated here; the stored "jump_to_verse" flag is left as is.
        pagerAdapter?.setVerseTabVisible(verseOpenEnabled)
        verseTextView.visibility = if (verseOpenEnabled) View.VISIBLE else View.GONE
        // A caller coming from the chapter button starts on the chapter page instead of the book
        // page.
        if (intent.getBooleanExtra("idFromChapterButton", false)) selectTab(1)
        // The version label is hidden in the stored read mode as well as in system-language mode.
        if (SPSingleton.getDefault().getBoolean("currentReadMode", false)) versionTextView.visibility = View.GONE
        bindListeners()
        // On tablets the title bar is set to 75dp tall.
        if (ScreenUtils.isTablet(this)) {
            val titleLayout = findViewById<RelativeLayout>(R.id.bible_catalog_top_title_layout)
            val layoutParams = titleLayout.layoutParams
            layoutParams.height = DpConverter.dpToPx(75)
            titleLayout.layoutParams = layoutParams
        }
    }

    fun bindViews() {
        titleTextView = findViewById(R.id.bible_catalog_title_TextView)
        setBackTextView(findViewById(R.id.top_title_back_TextView))
        getBackTextView().text = LocalizedStrings.buttonTitleBack()
        getBackTextView().contentDescription = LocalizedStrings.buttonTitleBack()
        bookTextView = findViewById(R.id.bible_catalog_label_book_TextView)
        bookTextView.text = LocalizedStrings.labelTextVolumn
        chapterTextView = findViewById(R.id.bible_catalog_label_chapter_TextView)
        chapterTextView.text = LocalizedStrings.chapterLabel
        verseTextView = findViewById(R.id.bible_catalog_label_verse_TextView)
        verseTextView.text = LocalizedStrings.label_text_verse()
        tabLinearLayout = findViewById(R.id.bible_catalog_tab_Layout)
        dataViewPager = findViewById(R.id.bible_catalog_data_ViewPager)
        versionTextView = findViewById(R.id.bible_catalog_version_TextView)
        getTitleTextView().text = LocalizedStrings.catalogLabel
    }

    /**
     * The three page views must exist before the adapter is attached and before
     * loadCurrentChapter, because both reach them through the accessors.
     */
    fun setupPages() {
        setBookCatalogView(BookCatalogView(this, languageCode, this))
        setChapterGridView(ChapterGridView(this, languageCode, this))
        setBibleVerseGridView(VerseGridView(this, this))
        pagerAdapter = CatalogPagerAdapter()
        dataViewPager.adapter = pagerAdapter
    }

    private fun bindListeners() {
        tabLinearLayout.attachToViewPager(dataViewPager)
        dataViewPager.addOnPageChangeListener(object : OnPageChangeListenerImpl() {
            override fun onPageSelected(position: Int) { updateTabSelection(position) }
        })
        bookTextView.setOnClickListener(this)
        chapterTextView.setOnClickListener(this)
        verseTextView.setOnClickListener(this)
        getBackTextView().setOnClickListener(this)
        versionTextView.setOnClickListener(this)
    }

    fun loadCurrentChapter() {
        var usfm: CharSequence? = intent.getStringExtra("ChapterUsfm")
        if (usfm.isNullOrEmpty()) {
            usfm = SPSingleton.getDefault().getString("currentUSFM", "")
        }
        if (usfm.isNullOrEmpty()) usfm = "MAT.1"
        val bookRepo = ServiceLocator.bookRepository
        // Strip any range suffix, then split into book and chapter parts
        val parts = usfm.split("-").toTypedArray()[0]
            .split(".").toTypedArray()
        if (parts.isNotEmpty()) {
            val bookUsfm = parts[0]
            getBookCatalogView().selectedBookUsfm = bookUsfm
            // Passes true only when the stored "BibleNameShowStyle" is 0.
            getBookCatalogView().scrollToSelectedBook(
                SPSingleton.getDefault().getInt("BibleNameShowStyle", 1) == 0
            )
            getChapterGridView().setBookUsfm(bookUsfm)
            getChapterGridView().setLanguage(languageCode)
        }
        if (parts.size > 1) {
            val chapterUsfm = "${parts[0]}.${parts[1]}"
            getChapterGridView().setChapterUsfm(chapterUsfm)
            // Takes the chapter in the chosen language when there is one, otherwise from the
            // active resource's default.
            val chapter = if (!languageCode.isNullOrEmpty())
                bookRepo.getChapter(chapterUsfm, languageCode!!)
            else
                bookRepo.getChapter(chapterUsfm)
            getBibleVerseGridView().setChapter(chapter)
        }
        versionTextView.text = bookRepo.activeResource().resourceAbbrName
    }

    /**
     * Moves the pager and also updates the labels directly, so the title and selection are right
     * without waiting for the page-change callback.
     */
    private fun selectTab(tabIndex: Int) {
        dataViewPager.setCurrentItem(tabIndex, true)
        updateTabSelection(tabIndex)
    }

    /**
     * Marks only the label for the given page as selected. Page 0 shows the catalog title, page 1
     * the selected book's name, and any other page "<book> <chapter>"; a null chapter is formatted
     * as "null".
     */
    fun updateTabSelection(tab: Int) {
        bookTextView.isSelected = false
        chapterTextView.isSelected = false
        verseTextView.isSelected = false
        when (tab) {
            0 -> {
                bookTextView.isSelected = true
                getTitleTextView().text = LocalizedStrings.catalogLabel
            }
            1 -> {
                getTitleTextView().text = getBookCatalogView().getSelectedBook(languageCode).bookName
                chapterTextView.isSelected = true
            }
            else -> {
                val label = String.format(
                    "%s %s",
                    getBookCatalogView().getSelectedBook(languageCode).bookName,
                    getChapterGridView().getSelectedChapter()?.chapterName
                )
                getTitleTextView().text = label
                verseTextView.isSelected = true
            }
        }
    }

    /**
     * Serves the three picker views as pages 0, 1 and 2 and reuses the same view objects each
     * time, so every instantiateItem adds an existing view back into the container.
     */
    inner class CatalogPagerAdapter : PagerAdapter() {
        private var verseTabVisible = true

        /**
         * A count of 2 leaves out the verse page.
         */
        override fun getCount(): Int = if (verseTabVisible) 3 else 2

        /**
         * instantiateItem returns the view itself as the page key, so identity is the match.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = when (position) {
                0 -> getBookCatalogView().rootView
                1 -> getChapterGridView().getContentView()
                else -> getBibleVerseGridView().getContentView()
            }
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        /**
         * notifyDataSetChanged makes the ViewPager read the new page count.
         */
        fun setVerseTabVisible(value: Boolean) { verseTabVisible = value; notifyDataSetChanged() }
    }

    /**
     * Unlike onCreate, this stores the new choice in "jump_to_verse" so it persists.
     */
    override fun onVerseOpenChanged(isOpenVerse: Boolean) {
        pagerAdapter?.setVerseTabVisible(isOpenVerse)
        verseTextView.visibility = if (isOpenVerse) View.VISIBLE else View.GONE
        SPSingleton.getDefault().putBoolean("jump_to_verse", isOpenVerse)
    }

    override fun onBookSelected(bibleBookEntity: BibleBookEntity) {
        // If the active resource is not ready, the screen stays on the book page.
        if (BibleReadActivity.checkResourceReady(this, ServiceLocator.bookRepository.activeResource().resourceId)) {
            getChapterGridView().showChapters(bibleBookEntity.bookUsfm, languageCode)
            selectTab(1)
        }
    }

    override fun onChapterSelected(entity: BibleChapterEntity) {
        // Reads the switch from the book catalog view, not from verseOpenEnabled. When it is off,
        // the chapter is returned at verse 1.
        if (getBookCatalogView().isOpenVerseEnabled()) {
            getBibleVerseGridView().showChapter(entity)
            selectTab(2)
        } else {
            returnVerseResult(1)
        }
    }

    override fun onVerseSelected(verseIndex: Int) { returnVerseResult(verseIndex) }

    /**
     * History is written only when the screen came from the read home and the chosen chapter is a
     * readable reference; a null chapter USFM is stored as "".
     */
    fun returnVerseResult(verseId: Int) {
        if (fromReadHome && VerseRef.isReadableRef(getChapterGridView().getChapterUsfm()))
            ServiceLocator.getHistoryManager().addHistory(
                HistoryWay.Jump, getChapterGridView().getChapterUsfm() ?: "", verseId
            )
        // Reads the extra with a default of false, so a caller that did not pass it gets a result
        // rather than a new reader screen.
        if (!intent.getBooleanExtra("FromReadHome", false)) {
            val intent = Intent()
            intent.putExtra("ChapterUsfm", getChapterGridView().getChapterUsfm())
            intent.putExtra("bibleVerse", verseId)
            intent.putExtra("BibleVersion", bibleVersionChanged)
            intent.putExtra("readBibleSource", "catalog")
            setResult(50, intent)
            // Clearing the flag keeps dispatchBackPressed from calling setResult again with only
            // "BibleVersion".
            bibleVersionChanged = false
        } else {
            // Opens the reader at the chosen chapter and verse instead of returning a result.
            BibleReadActivity.start(this, "", getChapterGridView().getChapterUsfm()!!, verseId, false)
        }
        // Both branches then leave the catalog.
        onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts on any returned data, whatever the request or result code, but only reloads when a
        // non-empty ResourceId differs from the active one.
        if (data != null) {
            val resId = data.getStringExtra("ResourceId")
            if (resId!!.isNotEmpty() && resId != ServiceLocator.bookRepository.activeResource().resourceId) {
                ToastUtils.applyResource(this, resId)
                // The language is read after applyResource, so it belongs to whichever resource is
                // active after that call.
                languageCode = ServiceLocator.bookRepository.activeResource().language
                loadCurrentChapter()
                selectTab(0)
                // Reloads the book list so names follow the new language, then flags the change
                // for the caller.
                getBookCatalogView().loadBooks(null)
                bibleVersionChanged = true
            }
        }
    }

    override fun onClick(view: View) {
        when {
            view === bookTextView -> selectTab(0)
            view === chapterTextView -> selectTab(1)
            // Prepares the verse grid from the current chapter before showing its page.
            view === verseTextView -> { getChapterGridView().prepareVerses(); selectTab(2) }
            view === getBackTextView() -> onBackPressed()
            view === versionTextView -> {
                val intent = Intent()
                intent.setClass(this, BibleVersionActivity::class.java)
                // Asks the version screen for a single choice; the pick comes back through
                // onActivityResult.
                intent.putExtra("single_select", true)
                startActivityForResult(intent, 0)
            }
        }
    }

    override fun dispatchBackPressed() {
        // A version change with no verse chosen is still reported with code 50 so the caller can
        // reload.
        if (bibleVersionChanged) {
            val intent = Intent()
            intent.putExtra("BibleVersion", true)
            setResult(50, intent)
        }
        super.dispatchBackPressed()
    }

    // -- Accessors --

    fun getBookCatalogView(): BookCatalogView = bookCatalogView
    fun setBookCatalogView(view: BookCatalogView) { bookCatalogView = view }
    fun getChapterGridView(): ChapterGridView = chapterGridView
    fun setChapterGridView(view: ChapterGridView) { chapterGridView = view }
    fun getBibleVerseGridView(): VerseGridView = bibleVerseGridView
    fun setBibleVerseGridView(view: VerseGridView) { bibleVerseGridView = view }
    fun getBackTextView(): TextView = backView
    fun setBackTextView(view: TextView) { backView = view }
    fun getTitleTextView(): TextView = titleTextView
    fun setTitleTextView(view: TextView) { titleTextView = view }
    /**
     * Maps the caller's source to an analytics label. Example: null or "" gives "bible_home",
     * "dictionary", "original" and "readbible" pass through, and any other value gives "Unknown".
     */
    fun getReadSource(): String = when (val src = intent.getStringExtra("readBibleSource")) {
        null -> "bible_home"
        "dictionary", "original", "readbible" -> src
        "" -> "bible_home"
        else -> "Unknown"
    }
}
