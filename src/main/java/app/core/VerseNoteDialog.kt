/*
 * Shows a bottom dialog with the text of Bible verses resolved from link strings, and lets the
 * reader widen the passage. loadVerses parses the links through the book repository and sets the
 * start and end chapter and verse, the title and the formatted content; openIfAvailable shows the
 * dialog only when this succeeds. The read-context, show-more and back clicks rewrite the verse
 * range, then refreshContent rebuilds a single link from it and reloads. onCreate must run before
 * any click, since it binds the views and reads the chapter verse count that caps the range.
 */
package app.core

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ralterix.bible.R
import com.ralterix.lib.widget.view.ElasticScrollView
import com.beltelix.app.wedevotebible.model.BibleVerseEntity

class VerseNoteDialog : BaseDialog, View.OnClickListener {
    companion object {
        /**
         * Writes one block per verse as "chapter:verse text" followed by a blank line, so verse 16
         * of chapter 3 becomes "3:16 text". The chapter is re-parsed only when chapterUsfm
         * changes, empty content shows mergedLabel, and an empty list yields "".
         */
        fun formatVerses(verses: List<BibleVerseEntity>, mergedLabel: String): String {
            if (verses.isEmpty()) return ""
            var chapterUsfm = verses[0].chapterUsfm
            var bookChapter = VerseRef.parseBookChapter(chapterUsfm)

            return buildString {
                for (v in verses) {
                    if (v.chapterUsfm != chapterUsfm) {
                        chapterUsfm = v.chapterUsfm
                        bookChapter = VerseRef.parseBookChapter(chapterUsfm)
                    }
                    append(bookChapter.chapter)
                    append(':')
                    append(v.verseId)
                    append(' ')
                    if (v.content.isEmpty()) append(mergedLabel)
                    else append(v.content)
                    append("\n\n")
                }
            }
        }
    }

    private lateinit var titleTextView: TextView
    private lateinit var contentTextView: TextView
    private lateinit var closeImageView: ImageView
    private lateinit var readTextView: TextView
    private lateinit var showMoreTextView: TextView
    private lateinit var divideLine: View
    private lateinit var scrollView: ElasticScrollView
    private lateinit var backTextView: TextView

    private var title: String = ""
    private var content: String = ""
    private var startChapterUsfm: String = ""
    private var endChapterUsfm: String = ""
    private var startVerse: Int = 0
    private var endVerse: Int = 0
    /**
     * The links parsed by loadVerses; refreshContent clears them and replaces them with one link
     * built from the current range.
     */
    private var links: ArrayList<String> = ArrayList()
    private var version: String = ""
    /**
     * Set in onCreate only when there is exactly one link; otherwise it stays 0.
     */
    private var chapterVerseCount: Int = 0
    /**
     * The range before read-context widened it. A savedStartVerse of 0 means there is nothing to
     * go back to.
     */
    private var savedStartVerse: Int = 0
    private var savedEndVerse: Int = 0

    constructor(activity: Activity, links: ArrayList<String>, version: String) : super(activity) {
        this.links = ArrayList()
        this.version = version
        // Holds the caller's list itself, so refreshContent's clear also empties the caller's
        // list.
        this.links = links
    }

    /**
     * Leaves links empty, so loadVerses finds no verses and onCreate hides the read-context
     * control.
     */
    constructor(activity: Activity, title: String, content: String, verseEntity: BibleVerseEntity) : super(activity) {
        this.links = ArrayList()
        this.version = ""
        this.title = title
        this.content = content
        startChapterUsfm = verseEntity.chapterUsfm
        startVerse = verseEntity.verseId
    }

    private fun bindViews() {
        titleTextView       = findViewById(R.id.dialog_note_verse_title_TextView)
        contentTextView     = findViewById(R.id.dialog_note_verse_content_TextView)
        closeImageView      = findViewById(R.id.dialog_note_verse_close_ImageView)
        readTextView        = findViewById(R.id.dialog_note_verse_read_TextView)
        readTextView.text   = LocalizedStrings.viewContextLabel
        showMoreTextView    = findViewById(R.id.dialog_note_show_more_TextView)
        showMoreTextView.text = LocalizedStrings.buttonReadWholeChapter
        divideLine          = findViewById(R.id.dialog_note_verse_divide_line_View)
        scrollView          = findViewById(R.id.dialog_note_verse_content_ElasticScrollView)
        backTextView        = findViewById(R.id.dialog_note_verse_back_TextView)
        backTextView.text   = LocalizedStrings.buttonTitleBack()
    }

    private fun refreshContent() {
        var link = "beltelix://bible/$startChapterUsfm.$startVerse"
        link += "-$endChapterUsfm.$endVerse"
        links.clear()
        links.add(link)
        // Reloads without a toast. If parsing fails, title and content keep their old values, but
        // links already holds the new link.
        loadVerses(showWarning = false)
        contentTextView.text = content
        scrollView.scrollTo(0, 0)
    }

    fun openIfAvailable() {
        if (loadVerses(showWarning = true)) show()
    }

    fun loadVerses(showWarning: Boolean): Boolean {
        val verses: MutableList<BibleVerseEntity> = ArrayList()
        val gateway = ServiceLocator.bookRepository

        for (link in links) {
            // A link that throws counts as no verses instead of ending the loop.
            val parsed = runCatching { gateway.parseBookLink(version, link) }.getOrDefault(emptyList())
            verses.addAll(parsed)
        }
        if (verses.isEmpty()) {
            if (showWarning) ToastUtils.showToast(LocalizedStrings.messageVerseError(), false)
            return false
        }
        // An empty chapter id on the first verse is treated as failure, since the title lookup
        // parses it.
        if (verses[0].chapterUsfm.isEmpty()) {
            if (showWarning) ToastUtils.showToast(LocalizedStrings.messageVerseError(), false)
            return false
        }

        startChapterUsfm = verses[0].chapterUsfm
        startVerse = verses[0].verseId

        // The range runs from the first to the last parsed verse, so the order of the links
        // decides it.
        val last = verses.size - 1
        endChapterUsfm = verses[last].chapterUsfm
        endVerse = verses[last].verseId

        val chapter = VerseRef.parseBookChapter(verses[0].chapterUsfm)
        title = gateway.getBook(chapter.book, version).bookName
        content = formatVerses(verses, Strings.labelTheVerseIsMerger)
        return true
    }

    override fun onClick(v: View) {
        when (v) {
            closeImageView -> dismiss()

            // Widens by five verses on each side, clamped to 1 and chapterVerseCount: verses 3–8
            // in a 20-verse chapter become 1–13. Show-more appears only if the whole chapter is
            // not yet covered.
            readTextView -> {
                savedStartVerse = startVerse
                savedEndVerse = endVerse
                startVerse -= 5
                if (startVerse < 1) startVerse = 1
                endVerse += 5
                if (endVerse > chapterVerseCount) endVerse = chapterVerseCount
                refreshContent()
                readTextView.visibility = View.GONE
                divideLine.visibility = View.GONE
                if (startVerse != 1 || endVerse != chapterVerseCount) showMoreTextView.visibility = View.VISIBLE
                backTextView.visibility = View.VISIBLE
            }

            // Jumps to the whole chapter and leaves the saved range alone, so back still returns
            // to the original verses.
            showMoreTextView -> {
                startVerse = 1
                endVerse = chapterVerseCount
                showMoreTextView.visibility = View.GONE
                refreshContent()
            }

            // Restores the saved range and the starting layout. Zeroing savedStartVerse makes a
            // second back do nothing.
            backTextView -> if (savedStartVerse > 0) {
                startVerse = savedStartVerse
                endVerse = savedEndVerse
                savedStartVerse = 0
                refreshContent()
                showMoreTextView.visibility = View.GONE
                readTextView.visibility = View.VISIBLE
                divideLine.visibility = View.VISIBLE
                backTextView.visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_show_note_bible_verse_layout)
        setCanceledOnTouchOutside(true)
        applyGravity(Gravity.BOTTOM)
        bindViews()
        titleTextView.text = title
        contentTextView.text = content
        contentTextView.setTextIsSelectable(true)
        closeImageView.setOnClickListener(this)
        readTextView.setOnClickListener(this)
        showMoreTextView.setOnClickListener(this)
        backTextView.setOnClickListener(this)
        // Context reading is offered only for exactly one link, and is hidden when that range
        // already spans the whole chapter.
        when {
            links.size > 1 || links.isEmpty() -> {
                readTextView.visibility = View.GONE
                divideLine.visibility = View.GONE
            }
            else -> {
                // The verse count comes from the chapter where the range ends.
                val chapter = ServiceLocator.bookRepository.getChapter(endChapterUsfm)
                chapterVerseCount = chapter.versesCount
                if (startVerse == 1 && endVerse == chapterVerseCount) {
                    readTextView.visibility = View.GONE
                    divideLine.visibility = View.GONE
                }
            }
        }
        // These start hidden; only the click handlers reveal them.
        showMoreTextView.visibility = View.GONE
        backTextView.visibility = View.GONE
    }
}
