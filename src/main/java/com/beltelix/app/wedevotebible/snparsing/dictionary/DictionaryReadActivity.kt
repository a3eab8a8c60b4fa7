/*
 * Shows a dictionary entry for one Bible verse at a time and lets the user move between verses,
 * across chapter boundaries when needed. The position is kept in chapterUsfm, chapterEntity,
 * verseNumber and verseEntity, which must stay in step. Every change of position ends in
 * updateVisibility, which rebinds SnViewManager and the title. onCreate runs bindViews,
 * bindClickListeners, loadInitialChapter and then initSnView, because the last step reads both the
 * views and the loaded chapter. Taps either toggle the top and bottom bars, guarded by
 * isAnimating, or open the catalog, search or font-size screens.
 */
package com.beltelix.app.wedevotebible.snparsing.dictionary

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.AnimationHelper
import app.core.AppDispatchers
import app.core.CoroutineUtils
import androidx.lifecycle.lifecycleScope
import app.core.LocalizedStrings
import app.core.ReadingTracker
import app.core.SeekBarDialog
import app.core.ServiceLocator
import app.core.StatusBarUtil
import app.core.Strings
import app.core.StrongNumberParser
import app.core.ThemeColors
import app.core.ToastUtils
import app.core.VerseRef as VerseRefUtils
import app.core.neighbourChapter
import app.core.trackDictionaryEnd
import app.core.trackDictionaryStart
import app.core.trackEvent
import com.ralterix.bible.R
import com.ralterix.lib.tools.singleton.SPSingleton
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.bible.index.BibleCatalogActivity
import com.beltelix.app.wedevotebible.model.BibleChapterEntity
import com.beltelix.app.wedevotebible.model.BibleVerseEntity

class DictionaryReadActivity : RootActivity(), View.OnClickListener {

    /**
     * Set from the active resource in onCreate and again in onActivityResult. It chooses the
     * language of the abbreviated reference in the title.
     */
    lateinit var language: String
    private lateinit var snManager: SnViewManager
    /**
     * True while the bottom bar animation runs. Tap and view-click handlers skip toggleBars while
     * it is set, so a second toggle cannot start mid-slide.
     */
    var isAnimating: Boolean = false
    lateinit var rootView: View
    lateinit var backView: TextView
    lateinit var prevVerseView: ImageView
    lateinit var nextVerseView: ImageView
    lateinit var titleTextView: TextView
    lateinit var titleView: RelativeLayout
    lateinit var mainLayout: LinearLayout
    lateinit var categoryView: View
    lateinit var goLeftView: View
    lateinit var goRightView: View
    lateinit var fontView: View
    lateinit var searchView: View
    /**
     * One-based index into chapterEntity. verseEntity is rebuilt from it and chapterUsfm after
     * each change.
     */
    private var verseNumber: Int = 1
    private lateinit var chapterEntity: BibleChapterEntity
    private lateinit var verseEntity: BibleVerseEntity
    /**
     * Holds a book-and-chapter reference in the same form as the "GEN.1" fallback used in
     * loadInitialChapter.
     */
    private var chapterUsfm: String = ""
    private var bibleRepository = ServiceLocator.bookRepository
    private lateinit var bottomView: View
    private lateinit var topCover: View
    /**
     * Filled from the "ResourceId" extra in createSnManager. The same id is reported when tracking
     * starts and ends.
     */
    private var resourceId: String = ""
    private var editions: Int = 0

    /**
     * Steps one verse and crosses into the neighbouring chapter at either edge. Example: at verse
     * 31 of a 31-verse chapter, next asks for the following chapter and lands on its verse 1.
     * Going back from verse 1 lands on the last verse of the previous chapter.
     */
    private fun navigateVerse(next: Boolean) {
        if (next) {
            if (verseNumber == chapterEntity.getVerseCount()) {
                val nextChapter = bibleRepository.neighbourChapter(chapterUsfm, true)
                // An empty neighbour means there is no further chapter. The method returns with no
                // state change and no rebind.
                if (nextChapter.isEmpty()) return
                verseNumber = 1
                chapterUsfm = nextChapter
                chapterEntity = bibleRepository.getChapter(nextChapter)
            } else {
                verseNumber++
            }
        } else if (verseNumber == 1) {
            val prevChapter = bibleRepository.neighbourChapter(chapterUsfm, false)
            if (prevChapter.isEmpty()) return
            chapterUsfm = prevChapter
            chapterEntity = bibleRepository.getChapter(prevChapter)
            // The previous chapter must be loaded first, because its verse count becomes the new
            // position.
            verseNumber = chapterEntity.getVerseCount()
        } else {
            verseNumber--
        }
        verseEntity = BibleVerseEntity(chapterUsfm, verseNumber, "")
        updateVisibility()
    }

    // The measured height is cached globally; 300 is used until the title has been laid out.
    private fun computeTitleHeight(): Int {
        val cached = ThemeColors.titleHeightCache
        if (cached > 0) return cached
        // The title height is tripled. Before layout the height is 0, so 0 is cached and the
        // cached > 0 check makes the next call measure again. Example: a 56 px title gives 168,
        // which is cached and returned.
        val measured = titleView.height * 3
        ThemeColors.titleHeightCache = measured
        return if (measured == 0) 300 else measured
    }

    private fun initSnView() {
        val titleHeight = computeTitleHeight()
        // Read before trackDictionaryStart below, which reports it.
        editions = intent.getIntExtra("Editions", 0)
        snManager = createSnManager(titleHeight)
        mainLayout.removeAllViews()
        mainLayout.addView(snManager.view)
        // A click on the entry view goes to onClick, which toggles the bars only when not in
        // fallback mode and not animating.
        snManager.view.setOnClickListener(this)
        // The tap listener is attached only when the entry has content. The dictionary start is
        // tracked either way, as finish() tracks its end.
        if (!snManager.isFallbackMode) {
            snManager.setSelectionListener(object : StrongsEntryView.OnTapListener {
                override fun onTap() {
                    if (!isAnimating) {
                        toggleBars()
                    }
                }
            })
        }
        ReadingTracker.trackDictionaryStart(resourceId, editions, chapterUsfm)
        updateVisibility()
    }

    /**
     * Every listener is this activity; onClick tells the views apart by identity.
     */
    private fun bindClickListeners() {
        backView.setOnClickListener(this)
        prevVerseView.setOnClickListener(this)
        nextVerseView.setOnClickListener(this)
        titleTextView.setOnClickListener(this)
        searchView.setOnClickListener(this)
        categoryView.setOnClickListener(this)
        goLeftView.setOnClickListener(this)
        goRightView.setOnClickListener(this)
        fontView.setOnClickListener(this)
    }

    private fun updateTitleText() {
        titleTextView.text = VerseRefUtils.abbreviatedReference(chapterUsfm, verseEntity.verseId, language)
    }

    /**
     * The title's visibility decides the direction. Hiding slides the title up and the bottom bar
     * down by their own heights over 400 ms, and showing reverses this. Only the bottom bar's
     * listener sets isAnimating; both animations share the same duration.
     */
    private fun toggleBars() {
        val showingTop = titleView.visibility == View.VISIBLE
        if (showingTop) {
            AnimationHelper.animate(titleView, "translationY", 400,
                object : android.animation.AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // INVISIBLE keeps the title's place in the layout, unlike the GONE used
                        // for the bottom bar.
                        titleView.visibility = View.INVISIBLE
                    }
                }, 0f, -titleView.height.toFloat())
            AnimationHelper.animate(bottomView, "translationY", 400,
                object : android.animation.AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) { isAnimating = true }
                    override fun onAnimationEnd(animation: Animator) { bottomView.visibility = View.GONE; isAnimating = false }
                }, 0f, bottomView.height.toFloat())
            StatusBarUtil.hide(this)
            // The top cover is hidden and shown together with the status bar.
            topCover.visibility = View.GONE
        } else {
            AnimationHelper.animate(titleView, "translationY", 400,
                object : android.animation.AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) { titleView.visibility = View.VISIBLE }
                }, -titleView.height.toFloat(), 0f)
            AnimationHelper.animate(bottomView, "translationY", 400,
                object : android.animation.AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) { bottomView.visibility = View.VISIBLE; isAnimating = true }
                    override fun onAnimationEnd(animation: Animator) { isAnimating = false }
                }, bottomView.height.toFloat(), 0f)
            StatusBarUtil.show(this)
            topCover.visibility = View.VISIBLE
        }
    }

    fun createSnManager(titleHeight: Int): SnViewManager {
        // The launching intent must carry "ResourceId"; the non-null assertion throws otherwise.
        resourceId = intent.getStringExtra("ResourceId")!!
        return SnViewManager(this, ServiceLocator.bookRepository.getResource(resourceId), titleHeight)
    }

    /**
     * This must run before any other setup, since the view fields are lateinit and throw if read
     * before assignment.
     */
    fun bindViews() {
        backView = rootView.findViewById(R.id.sn_back_View)
        backView.setText(LocalizedStrings.buttonTitleBack())
        prevVerseView = rootView.findViewById(R.id.sn_ImageView_prev_verse)
        nextVerseView = rootView.findViewById(R.id.sn_ImageView_next_verse)
        titleTextView = rootView.findViewById(R.id.sn_TextView_Title)
        titleView = rootView.findViewById(R.id.sn_imageview_original_title)
        mainLayout = rootView.findViewById(R.id.sn_main_layout)
        categoryView = rootView.findViewById(R.id.sn_category_view)
        goLeftView = rootView.findViewById(R.id.sn_left_ImageView)
        goRightView = rootView.findViewById(R.id.sn_right_ImageView)
        fontView = rootView.findViewById(R.id.sn_font_view)
        searchView = rootView.findViewById(R.id.sn_search_view)
        bottomView = rootView.findViewById(R.id.sn_bottom_Layout)
        topCover = rootView.findViewById(R.id.tools_top_cover_View)
        // The cover starts hidden; toggleBars shows it only when the bars are brought back.
        topCover.visibility = View.GONE

        rootView.findViewById<TextView>(R.id.sn_search_TextView).setText(Strings.buttonSearch)
        rootView.findViewById<TextView>(R.id.sn_category_TextView).setText(LocalizedStrings.buttonTitleBookToc())
        rootView.findViewById<TextView>(R.id.sn_font_TextView).setText(Strings.themeFontLabel)
    }

    fun loadInitialChapter() {
        // "ChapterUsfm" is required. The verse comes from the "bibleVerses" extra and defaults to
        // 1.
        chapterUsfm = intent.getStringExtra("ChapterUsfm")!!
        verseNumber = intent.getIntExtra("bibleVerses", 1)
        chapterEntity = bibleRepository.getChapter(chapterUsfm)
        // A chapter with no verses cannot be shown. After a toast, the position falls back to
        // GEN.1 verse 1.
        if (chapterEntity.getVerseCount() == 0) {
            ToastUtils.showToast(LocalizedStrings.messageNoChapterInOriginal, false)
            chapterUsfm = "GEN.1"
            chapterEntity = bibleRepository.getChapter("GEN.1")
            verseNumber = 1
        }
        // Built from the loaded entity's chapterUsfm rather than the field.
        verseEntity = BibleVerseEntity(chapterEntity.chapterUsfm, verseNumber, "")
    }

    fun openCatalog(bookId: String) {
        // Looks up the books for bookId on the IO dispatcher with loading shown. The count it
        // returns is ignored, and the success callback opens the annotation catalog for the
        // current chapter's book, marked as coming from the dictionary.
        CoroutineUtils.coroutineTask(
            this,
            lifecycleScope,
            { ServiceLocator.bookRepository.getBooks(bookId).size },
            "openCatalog failed: $bookId",
            dispatchers = AppDispatchers.io,
            showLoading = true,
            onSuccess = { _ ->
                val intent = Intent()
                intent.setClassName(this, "com.beltelix.app.wedevotebible.bible.annotation.AnnotationCatalogActivity")
                intent.putExtra("ResourceId", bookId)
                intent.putExtra("BookUsfm", VerseRefUtils.parseBookChapter(chapterUsfm).book)
                intent.putExtra("fromDic", true)
                startActivity(intent)
            }
        )
    }

    // Reloads the entry for the current verse and shows the navigation only when there is content.
    fun updateVisibility() {
        // The testament is decided from chapterUsfm, so the chapter must be updated before this
        // call.
        val isOldTestament = !StrongNumberParser.isNewTestament(chapterUsfm)
        snManager.bindVerse(verseEntity, isOldTestament)
        updateTitleText()
        // Read after bindVerse, so it reflects the verse just bound.
        if (snManager.isFallbackMode) {
            bottomView.visibility = View.GONE
            goLeftView.visibility = View.GONE
            goRightView.visibility = View.GONE
        } else {
            bottomView.visibility = View.VISIBLE
            goLeftView.visibility = View.VISIBLE
            goRightView.visibility = View.VISIBLE
        }
    }

    override fun finish() {
        // Pairs with trackDictionaryStart in initSnView, using the same resourceId and editions.
        ReadingTracker.trackDictionaryEnd(resourceId, editions)
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result codes 50 and 82 with data are handled; 82 is also the request code used when
        // the title opens the catalog.
        if ((resultCode == 50 || resultCode == 82) && data != null) {
            // The language is refreshed first, so both the early return and the full rebind show
            // the title in the current resource's language.
            language = ServiceLocator.bookRepository.activeResource().language
            val newChapterUsfm = data.getStringExtra("ChapterUsfm")
            // With no chapter returned, only the title is refreshed and the position stays
            // unchanged.
            if (newChapterUsfm == null || newChapterUsfm.isEmpty()) {
                updateTitleText()
                return
            }
            chapterUsfm = newChapterUsfm
            // This reads the "bibleVerse" key, defaulting to 1.
            verseNumber = data.getIntExtra("bibleVerse", 1)
            val bc = VerseRefUtils.parseBookChapter(chapterUsfm)
            // Rebuilds the reference from the parsed book and chapter, so only those two parts
            // remain before the chapter is loaded.
            chapterUsfm = bc.book + "." + bc.chapter
            chapterEntity = bibleRepository.getChapter(chapterUsfm)
            verseEntity = BibleVerseEntity(chapterEntity.chapterUsfm, verseNumber, "")
            updateVisibility()
        }
    }

    override fun onClick(v: View) {
        // The toolbar arrows and the side arrows share the same navigation.
        if (v === nextVerseView || v === goRightView) {
            navigateVerse(true)
        } else if (v === prevVerseView || v === goLeftView) {
            navigateVerse(false)
        } else if (v === backView) {
            onBackPressed()
        } else if (v === titleTextView) {
            val intent = Intent(this, BibleCatalogActivity::class.java)
            intent.putExtra("ChapterUsfm", chapterUsfm)
            intent.putExtra("FromReadHome", false)
            intent.putExtra("SystemLanguage", true)
            intent.putExtra("readBibleSource", "dictionary")
            // The result comes back through onActivityResult with code 82.
            startActivityForResult(intent, 82)
        } else if (v === categoryView) {
            val rid = intent.getStringExtra("ResourceId")
            if (rid != null) openCatalog(rid)
        } else if (v === fontView) {
            // Seek bar progress maps to text size as (progress + 7) * 2.
            object : SeekBarDialog(this) {
                override fun loadValue() {
                    val size = SPSingleton.getDefault().getInt("DictTextSize", 16)
                    // The stored size defaults to 16, which gives progress 1, and saveValue turns
                    // 1 back into 16. An odd stored size rounds down: 17 gives progress 1 and
                    // saves as 16.
                    seekBar.progress = size / 2 - 7
                }
                override fun saveValue(progress: Int) {
                    SPSingleton.getDefault().putInt("DictTextSize", (progress + 7) * 2)
                }
            }.apply {
                // Each progress change resizes the entry at once. The value is stored only through
                // saveValue.
                setOnProgressChanged { progress ->
                    val textSize = (progress + 7) * 2
                    snManager.setTextSize(textSize)
                }
                show()
            }
        } else if (v === searchView) {
            val activeResourceId = intent.getStringExtra("ResourceId")
            if (activeResourceId != null) {
                val intent = Intent()
                intent.setClass(this, DictionarySearchActivity::class.java)
                intent.putExtra("ResourceId", activeResourceId)
                // Request code 0; onActivityResult acts on the result only if it returns code 50
                // or 82.
                startActivityForResult(intent, 0)
                ReadingTracker.trackEvent("V4_Dictionary_Search_Entry")
            }
        } else if (v === snManager.view) {
            if (!snManager.isFallbackMode && !isAnimating) {
                toggleBars()
            }
        }
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // When launchLoading returns true, creation stops before any view or state is set up.
        if (launchLoading()) return
        language = ServiceLocator.bookRepository.activeResource().language
        rootView = layoutInflater.inflate(R.layout.activity_dictionary_read, null)
        setContentView(rootView)
        bindViews()
        bindClickListeners()
        loadInitialChapter()
        initSnView()
        setSwipeGestureEnabled(false)
    }
}
