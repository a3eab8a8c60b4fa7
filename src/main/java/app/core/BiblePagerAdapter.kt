package app.core

import android.app.Activity
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.beltelix.app.wedevotebible.bible.BibleViewPager
import com.beltelix.app.wedevotebible.bible.wdtext.span.BibleFootnoteSpan
import com.ralterix.lib.tools.singleton.SPSingleton

/**
 * The reader's pages: one chapter of [dataSource] a page, the shown chapter standing at BibleViewPager.MIDDLE_POSITION.
 * A page holds the chapter's title and verses with a marker per footnote; a tap on its left or right third turns the
 * page, one in the middle goes to the reader. Places left by a jump are kept so a back press returns to them.
 */
class BiblePagerAdapter(
    private var dataSource: CompareDataProvider,
    private val activity: Activity,
    private val navigation: PageNavigationListener,
    private val readerCallback: ReaderCallback,
    private val viewPager: BibleViewPager,
) : PagerAdapter() {
    private var base = 0
    private var locked = false
    private val history = ArrayDeque<Pair<String, Int>>()
    var currentVerse = 1
        private set

    val currentUSFM: String get() = dataSource.getUsfmByPosition(chapterAt(viewPager.currentItem))

    private fun chapterAt(position: Int) = base + position - BibleViewPager.MIDDLE_POSITION

    override fun getCount() = Int.MAX_VALUE
    override fun isViewFromObject(view: View, obj: Any) = view === obj
    override fun getItemPosition(obj: Any) = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = ScrollView(activity)
        val index = chapterAt(position)
        if (index in 0 until dataSource.count) page.addView(chapterView(dataSource.getUsfmByPosition(index)))
        page.setOnTouchListener { v, e ->
            if (e.action == MotionEvent.ACTION_UP) onTap(e.x / v.width.coerceAtLeast(1))
            false
        }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)

    private fun onTap(fraction: Float) = when {
        fraction < 1 / 3f -> navigation.turnPage(false)
        fraction > 2 / 3f -> navigation.turnPage(true)
        else -> readerCallback.onPageTouched()
    }

    private fun chapterView(usfm: String): TextView {
        val resource = ServiceLocator.bookRepository.activeResource().resourceId
        val chapter = ServiceLocator.bookRepository.getChapterUsxContent(resource, usfm, "")
        val title = chapter.descriptiveTitle.ifEmpty { usfm } + "\n"
        val text = SpannableStringBuilder(title).append(chapter.content)
        // Markers go in from the last, so the places of the earlier ones stay right.
        for (note in chapter.footnotes.sortedByDescending { it.location }) {
            val at = title.length + note.location
            val verse = chapter.verses.firstOrNull { note.location in it.location until it.location + it.length }?.verseId ?: 0
            text.insert(at, note.marker)
            text.setSpan(BibleFootnoteSpan(note, resource, usfm, verse, 0), at, at + note.marker.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return TextView(activity).apply { this.text = text; tag = usfm; setPadding(48, 48, 48, 48) }
    }

    /** Shows [verse] of [usfm]'s chapter; [addHistory] keeps the place left for a back press. */
    fun showUsfm(usfm: String, verse: Int, addHistory: Boolean, reload: Boolean) {
        val index = dataSource.positionOf(usfm)
        if (index < 0) return
        if (addHistory && dataSource.count > 0) history.addLast(currentUSFM to currentVerse)
        base = index
        currentVerse = verse
        notifyDataSetChanged()
        viewPager.setCurrentItem(BibleViewPager.MIDDLE_POSITION, false)
    }

    /** Opens where the reader was last left. */
    fun showDefaultPage() = showUsfm(dataSource.initUsfm, SPSingleton.getInstance().getInt("versePosition", 1), false, false)

    /** Goes back to the place a jump left, if any. */
    fun canGoBack(): Boolean {
        val (usfm, verse) = history.removeLastOrNull() ?: return false
        showUsfm(usfm, verse, false, false)
        return true
    }

    /** The nearest page that holds a chapter. */
    fun normalizePosition(position: Int): Int {
        val first = BibleViewPager.MIDDLE_POSITION - base
        return position.coerceIn(first, first + (dataSource.count - 1).coerceAtLeast(0))
    }

    fun canSwitchTo(position: Int) = normalizePosition(position) == position
    fun isLocked() = locked

    /** Draws the pages again; a disabled adapter keeps paging within the chapters. */
    fun setPageEnabled(enabled: Boolean) {
        locked = !enabled
        notifyDataSetChanged()
    }

    fun refresh(reload: Boolean) = notifyDataSetChanged()

    /** Pages through [source] from here ([keepPlace]) or from its own first chapter. */
    fun loadDataSource(source: CompareDataProvider, keepPlace: Boolean, reload: Boolean) {
        val usfm = if (keepPlace && dataSource.count > 0) currentUSFM else source.initUsfm
        dataSource = source
        showUsfm(usfm, currentVerse, false, reload)
    }

    fun restoreVerse(verse: Int) { currentVerse = verse }

    /** A volume key turns the page: [next] forward, else back. */
    fun setKeyPaging(next: Boolean) {
        val target = viewPager.currentItem + if (next) 1 else -1
        if (canSwitchTo(target)) viewPager.setCurrentItem(target, false)
    }

    /** A new page starts at its first verse. */
    fun onPageChanged() { currentVerse = 1 }
}
