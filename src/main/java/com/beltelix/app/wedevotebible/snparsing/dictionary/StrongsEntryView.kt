/*
 * Fills a dictionary entry screen from an NtteAnalysisEntity and makes the links inside its text
 * clickable. showEntry splits the headword line into word, number and pronunciation, then passes
 * each non-empty section through setFormattedText, which strips markup, records link ranges as
 * WDLinkSpan spans and registers this object as the touch listener. onTouch notes the link under a
 * finger-down in pendingLink and, on the matching finger-up, hands it to openLink, which either
 * starts an activity for "file:" links or opens a Bible link. setOnTapListener separately reports
 * short taps anywhere on the scroll view.
 */
package com.beltelix.app.wedevotebible.snparsing.dictionary

import android.app.Activity
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.core.BibleLinks
import app.core.LocalizedStrings
import app.core.ServiceLocator
import app.core.Strings
import com.ralterix.bible.R
import com.ralterix.lib.widget.view.ElasticScrollView
import com.beltelix.app.wedevotebible.bible.wdtext.span.WDLinkSpan
import com.beltelix.app.wedevotebible.model.FormattedTextRangeEntity
import com.beltelix.app.wedevotebible.model.NtteAnalysisEntity

/**
 * activity is used both to start intents and as the context for Bible links, and resourceId is
 * forwarded with every file link.
 */
class StrongsEntryView(
    private val activity: Activity,
    private val resourceId: String,
    rootView: View
) : View.OnTouchListener {

    /**
     * All views are looked up once from rootView; a missing id or wrong view type makes the cast
     * throw during construction.
     */
    private val wordTextView = rootView.findViewById(R.id.dict_sn_word_textView) as TextView
    private val numberTextView = rootView.findViewById(R.id.dict_sn_number_textView) as TextView
    private val pronounceTextView = rootView.findViewById(R.id.dict_sn_pronounce_textView) as TextView

    private val greekWordTextView = rootView.findViewById(R.id.dict_sn_greek_textView) as TextView
    private val paronymTitleTextView = rootView.findViewById(R.id.dict_sn_paronym_title_textView) as TextView
    private val paronymContentTextView = rootView.findViewById(R.id.dict_sn_paronym_content_textView) as TextView
    private val conceptionTitleTextView = rootView.findViewById(R.id.dict_sn_conception_title_textView) as TextView
    private val conceptionContentTextView = rootView.findViewById(R.id.dict_sn_conception_content_textView) as TextView

    private val nearEastTitleTextView = rootView.findViewById(R.id.dict_sn_east_title_textView) as TextView
    private val nearEastContentTextView = rootView.findViewById(R.id.dict_sn_east_content_textView) as TextView
    private val greekTitleTextView = rootView.findViewById(R.id.dict_sn_greek_title_textView) as TextView
    private val greekContentTextView = rootView.findViewById(R.id.dict_sn_greek_content_textView) as TextView
    private val jewishTitleTextView = rootView.findViewById(R.id.dict_sn_jewish_title_textView) as TextView
    private val jewishContentTextView = rootView.findViewById(R.id.dict_sn_jewish_content_textView) as TextView
    private val otTitleTextView = rootView.findViewById(R.id.dict_sn_ot_title_textView) as TextView
    private val otContentTextView = rootView.findViewById(R.id.dict_sn_ot_content_textView) as TextView
    private val writingsTitleTextView = rootView.findViewById(R.id.dict_sn_writings_title_textView) as TextView
    private val writingsContentTextView = rootView.findViewById(R.id.dict_sn_writings_content_textView) as TextView
    private val ntTitleTextView = rootView.findViewById(R.id.dict_sn_nt_title_textView) as TextView
    private val ntContentTextView = rootView.findViewById(R.id.dict_sn_nt_content_textView) as TextView
    private val referenceTitleTextView = rootView.findViewById(R.id.dict_sn_ref_title_textView) as TextView
    private val referenceContentTextView = rootView.findViewById(R.id.dict_sn_ref_content_textView) as TextView

    /**
     * Scroll container for every section; it and emptyLayout are always toggled together so only
     * one is visible.
     */
    private val bottomScrollView = rootView.findViewById(R.id.dict_sn_bottom_scrollView) as ElasticScrollView
    private val emptyLayout = rootView.findViewById<View>(R.id.dict_sn_empty_layout)
    private val emptyTextView = rootView.findViewById(R.id.dict_sn_empty_TextView) as TextView

    private var tapListener: OnTapListener? = null

    /**
     * Position of the last ACTION_DOWN on the scroll view, compared against the ACTION_UP position
     * to detect a tap.
     */
    private var downX: Float = 0f
    private var downY: Float = 0f
    /**
     * Link found under the last finger-down on a content view; empty means none is pending, and it
     * is cleared once opened.
     */
    private var pendingLink: String = ""

    /**
     * Section titles are fixed, so they are set once here; only content changes per entry.
     */
    init {
        paronymTitleTextView.text = LocalizedStrings.labelParonym
        conceptionTitleTextView.text = LocalizedStrings.labelConception
        greekTitleTextView.text = LocalizedStrings.greekDoc
        jewishTitleTextView.text = Strings.jewishDoc
        ntTitleTextView.text = LocalizedStrings.labelTextNewTestament
        referenceTitleTextView.text = Strings.referenceLabel
        nearEastTitleTextView.text = LocalizedStrings.nearEastText
        otTitleTextView.text = LocalizedStrings.oldTestamentLabel
        writingsTitleTextView.text = LocalizedStrings.labelWritingsAfterOt
    }

    /**
     * A tap is an ACTION_UP within 10 pixels of the down point on both axes; down at (100,200) and
     * up at (105,195) counts, but up at (100,215) does not. The lambda returns false so the scroll
     * view still scrolls normally, and it replaces any touch listener set earlier on that view.
     */
    fun setOnTapListener(l: OnTapListener) {
        tapListener = l
        bottomScrollView.setOnTouchListener { _, event ->
            if (event!!.action == MotionEvent.ACTION_DOWN) {
                downX = event.x
                downY = event.y
            } else if (event.action == MotionEvent.ACTION_UP &&
                    Math.abs(downX - event.x) < 10 && Math.abs(downY - event.y) < 10) {

                tapListener?.onTap()
            }
            false
        }
    }

    /**
     * Applies the size in sp to the headword and to every section body. Titles, number,
     * pronunciation and the separate word field keep their layout sizes.
     */
    fun setContentTextSize(size: Int) {
        wordTextView.textSize = size.toFloat()
        paronymContentTextView.textSize = size.toFloat()
        conceptionContentTextView.textSize = size.toFloat()
        greekContentTextView.textSize = size.toFloat()
        jewishContentTextView.textSize = size.toFloat()
        ntContentTextView.textSize = size.toFloat()
        otContentTextView.textSize = size.toFloat()
        nearEastContentTextView.textSize = size.toFloat()
        writingsContentTextView.textSize = size.toFloat()
        referenceContentTextView.textSize = size.toFloat()
    }

    /**
     * Converts the marked-up text into plain text with one WDLinkSpan per anchor. For example, "A
     * (link\"x:1\")B(#link) C" gives start=2 and end=12, so the data is "\"x:1\"". The close
     * marker is at 14, so the span is location 2, length 14-12-1=1. The plain result is "A B C",
     * with the span covering "B".
     */
    fun setFormattedText(view: TextView, text: String) {
        var text = text
        // Anchors become "(link<attrs>)...(#link)" markers, all other tags are stripped
        text = text.replace("<a href=", "<link")
                .replace("</a>", "</link>")
                .replace("&#x202C;", " ")
                .replace("&#x202A;", " ")
                .replace(Regex("<link([^>]*?)>"), "(link$1)")
                .replace(Regex("</link>"), "(#link)")
                .replace(Regex("<[^>]*>"), "")
        val stringBuilder = StringBuilder()
        val linkSpans = ArrayList<FormattedTextRangeEntity>()

        // index marks where the next not-yet-copied plain text begins in the marked-up string.
        var index = 0
        var start = text.indexOf("(link")
        var end = 0

        // Collect the text between markers and remember each link's range in the plain text
        while (start >= 0) {
            stringBuilder.append(text.substring(index, start))
            end = text.indexOf(")", start)
            index = text.indexOf("(#link)", start)
            // A marker with no ")" or no "(#link)" ends the loop. The text before it is already
            // appended, and the tail from the marker onward is appended after the loop.
            if (index < 0 || end < 0) {
                index = start
                break
            }

            val span = FormattedTextRangeEntity()
            // Skips the five characters of "(link", so the data keeps whatever follows, such as "
            // \"beltelix:...\"" or " file:...". openLink trims it and checks those prefixes.
            span.data = text.substring(start + 5, end)
            // The location is taken from the builder, so spans are positioned in the output text,
            // not in the marked-up input.
            span.location = stringBuilder.length
            // The count covers only the characters between the marker's ")" and "(#link)", which
            // are exactly the visible link text.
            span.length = index - end - 1
            linkSpans.add(span)

            stringBuilder.append(text.substring(end + 1, index))
            // Moves past the seven characters of "(#link)" so the copying and the next search
            // resume after it.
            index += 7
            start = text.indexOf("(link", index)
        }

        // After a break, index equals the unmatched marker's start, so that marker and everything
        // after it stay in the text literally.
        if (index < text.length)
            stringBuilder.append(text.substring(index))

        val spannable = SpannableString(stringBuilder.toString())
        for (span in linkSpans) {
            // Inclusive-exclusive means the span covers [location, location+length).
            spannable.setSpan(WDLinkSpan(span.data), span.location, span.location + span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        view.text = spannable
        // A view that once had links keeps this listener even when it is later given text without
        // spans; onTouch then finds nothing and returns false.
        if (linkSpans.isNotEmpty()) {
            view.setOnTouchListener(this)
        }
    }

    /**
     * Shows the "no literary entry" message, distinct from the empty-item message used by
     * showEntry when the word is empty.
     */
    fun showEmpty() {
        emptyLayout.visibility = View.VISIBLE
        emptyTextView.text = LocalizedStrings.dictionaryNoLiteraryMessage
        bottomScrollView.visibility = View.GONE
    }

    /**
     * Requires a non-empty word. Otherwise only the empty layout is shown, and the section views
     * keep whatever they held before.
     */
    fun showEntry(dictEntity: NtteAnalysisEntity) {
        if (dictEntity.word.isNotEmpty()) {
            // Resets the scroll so a new entry starts at its top.
            bottomScrollView.scrollTo(0, 0)
            emptyLayout.visibility = View.GONE
            bottomScrollView.visibility = View.VISIBLE

            var s = dictEntity.word
            var space = s.indexOf(' ')
            var brace = s.indexOf('(')
            var rest = ""
            // Header fields are cleared first so values from the previous entry cannot remain when
            // the new word lacks them.
            wordTextView.text = ""
            greekWordTextView.text = ""
            numberTextView.text = ""
            pronounceTextView.text = ""

            // Example: "abc 123 (ab-c) n." has space=3 and brace=8, so the word is "abc" and the
            // number is "123 " with its trailing space. brace2 is 13, so the pronunciation is
            // "ab-c" and rest is "n.". The full string still goes to wordTextView.
            if (brace > 0) {
                // The range check means 1 <= space <= brace-1. A space at index 0, after the
                // brace, or absent puts everything before "(" into the word field.
                if (space in (brace - 1) downTo 1) {
                    greekWordTextView.text = s.substring(0, space)
                    numberTextView.text = s.substring(space + 1, brace)
                } else {
                    greekWordTextView.text = s.substring(0, brace)
                }
                val brace2 = s.indexOf(')', brace)
                if (brace2 > 0) {
                    pronounceTextView.text = s.substring(brace + 1, brace2)
                    rest = if (brace2 + 2 <= s.length)
                        s.substring(brace2 + 2)
                    else " "
                }
                // rest stays empty only when no ")" follows "(" or when ")" is the second-to-last
                // character. Only then does the headword drop everything up to the first space.
                if (rest.isEmpty() && space > 0)
                    s = s.substring(space + 1)
            }
            setFormattedText(wordTextView, s)

            // Each section below follows one rule: when its text is empty, the title and body are
            // hidden together; otherwise both are shown and the body is formatted.
            if (dictEntity.paronym.isNotEmpty()) {
                paronymContentTextView.visibility = View.VISIBLE
                paronymTitleTextView.visibility = View.VISIBLE
                setFormattedText(paronymContentTextView, dictEntity.paronym)
            } else {
                paronymContentTextView.visibility = View.GONE
                paronymTitleTextView.visibility = View.GONE
            }

            if (dictEntity.conception.isNotEmpty()) {
                conceptionContentTextView.visibility = View.VISIBLE
                conceptionTitleTextView.visibility = View.VISIBLE
                setFormattedText(conceptionContentTextView, dictEntity.conception)
            } else {
                conceptionContentTextView.visibility = View.GONE
                conceptionTitleTextView.visibility = View.GONE
            }

            if (dictEntity.nearEast.isNotEmpty()) {
                nearEastContentTextView.visibility = View.VISIBLE
                nearEastTitleTextView.visibility = View.VISIBLE
                setFormattedText(nearEastContentTextView, dictEntity.nearEast)
            } else {
                nearEastContentTextView.visibility = View.GONE
                nearEastTitleTextView.visibility = View.GONE
            }

            if (dictEntity.greek.isNotEmpty()) {
                greekContentTextView.visibility = View.VISIBLE
                greekTitleTextView.visibility = View.VISIBLE
                setFormattedText(greekContentTextView, dictEntity.greek)
            } else {
                greekContentTextView.visibility = View.GONE
                greekTitleTextView.visibility = View.GONE
            }

            if (dictEntity.jewish.isNotEmpty()) {
                jewishContentTextView.visibility = View.VISIBLE
                jewishTitleTextView.visibility = View.VISIBLE
                setFormattedText(jewishContentTextView, dictEntity.jewish)
            } else {
                jewishContentTextView.visibility = View.GONE
                jewishTitleTextView.visibility = View.GONE
            }

            if (dictEntity.ot.isNotEmpty()) {
                otContentTextView.visibility = View.VISIBLE
                otTitleTextView.visibility = View.VISIBLE
                setFormattedText(otContentTextView, dictEntity.ot)
            } else {
                otContentTextView.visibility = View.GONE
                otTitleTextView.visibility = View.GONE
            }

            if (dictEntity.writings.isNotEmpty()) {
                writingsContentTextView.visibility = View.VISIBLE
                writingsTitleTextView.visibility = View.VISIBLE
                setFormattedText(writingsContentTextView, dictEntity.writings)
            } else {
                writingsContentTextView.visibility = View.GONE
                writingsTitleTextView.visibility = View.GONE
            }

            if (dictEntity.nt.isNotEmpty()) {
                ntContentTextView.visibility = View.VISIBLE
                ntTitleTextView.visibility = View.VISIBLE
                setFormattedText(ntContentTextView, dictEntity.nt)
            } else {
                ntContentTextView.visibility = View.GONE
                ntTitleTextView.visibility = View.GONE
            }

            if (dictEntity.reference.isNotEmpty()) {
                referenceContentTextView.visibility = View.VISIBLE
                referenceTitleTextView.visibility = View.VISIBLE
                // The reference is assigned as-is, without setFormattedText, so its tags are not
                // stripped and no link spans are made.
                referenceContentTextView.text = dictEntity.reference
            } else {
                referenceContentTextView.visibility = View.GONE
                referenceTitleTextView.visibility = View.GONE
            }
        } else {
            emptyLayout.visibility = View.VISIBLE
            emptyTextView.text = Strings.messageEmptyItem
            bottomScrollView.visibility = View.GONE
        }
    }

    /**
     * Callback for short taps on the scroll view, as detected in setOnTapListener.
     */
    interface OnTapListener {
        fun onTap()
    }

    /**
     * Only attached by setFormattedText, so v is always a TextView here. Returning true on a down
     * over a link makes the view keep receiving events for that gesture, so the matching up
     * arrives here.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val widget = v as TextView
        val buffer = widget.text
        if (buffer is Spanned) {
            val action = event.action

            if (action == MotionEvent.ACTION_DOWN) {
                var x = event.x.toInt()
                var y = event.y.toInt()

                // Converts view coordinates to layout coordinates: padding is subtracted and the
                // view's own scroll offset is added before looking up the line and character
                // offset.
                x -= widget.totalPaddingLeft
                y -= widget.totalPaddingTop

                x += widget.scrollX
                y += widget.scrollY

                try {
                    // layout is null before the view is laid out; the exception this raises is
                    // caught below and printed, and the touch is not consumed.
                    val layout = widget.layout
                    // Touches below the last line of text are ignored, so they cannot map to the
                    // final line's link.
                    if (y > layout.height) {
                        return false
                    }
                    val line = layout.getLineForVertical(y)
                    val off = layout.getOffsetForHorizontal(line, x.toFloat())
                    val linkSpans = buffer.getSpans(off, off, WDLinkSpan::class.java)
                    if (linkSpans.isNotEmpty()) {
                        pendingLink = linkSpans[0].link
                        return true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else if (action == MotionEvent.ACTION_UP && pendingLink.isNotEmpty()) {
                openLink(pendingLink)
                pendingLink = ""
                return true
            }
        }
        return false
    }

    /**
     * Only two link forms do anything; any other text is ignored. The target activity is named by
     * a class-name string, not by a class reference.
     */
    fun openLink(s: String) {
        val intent = Intent()
        intent.setClassName(activity, "com.beltelix.app.wedevotebible.bible.annotation.AnnotationContentActivity")
        intent.putExtra("ResourceId", resourceId)
        var link = s.trim().toString()
        // For "file:ch3", the passed path becomes "ch3.xhtml". The resource is put in an ArrayList
        // so it travels through the list extra.
        if (link.startsWith("file:")) {
            val list = ArrayList<Any?>()
            val resource = ServiceLocator.bookRepository.getResource(resourceId)
            list.add(resource)
            intent.putExtra("ResourceEntity", list)
            link = link.substring(5)
            intent.putExtra("initPath", "$link.xhtml")
            intent.putExtra("fromDic", true)
            activity.startActivity(intent)
        } else if (link.startsWith("\"beltelix:")) {
            // Double quotes are turned into spaces and then trimmed, so "\"x:y\"" becomes "x:y"
            // before it is passed to openBibleLink.
            val v = link.replace('"', ' ').trim().toString()
            BibleLinks.openBibleLink(activity, v)
        }
    }
}
