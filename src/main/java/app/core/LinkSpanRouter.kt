package app.core

import android.app.Activity
import com.beltelix.app.wedevotebible.bible.BibleFootnoteDialog
import com.beltelix.app.wedevotebible.bible.wdtext.span.BibleFootnoteSpan
import com.beltelix.app.wedevotebible.bible.wdtext.span.ReaderReferenceLinkSpan
import com.beltelix.app.wedevotebible.bible.wdtext.span.WDLinkSpan

/**
 * Decides where a tapped reader link goes — Bible footnote, in-line Bible verses,
 * or a link resolved from its text.
 */
object LinkSpanRouter {

    /** What a tapped link resolves to. */
    sealed class LinkTarget {
        /** In-line Bible verses — open the verses dialog. */
        data class Verses(val link: String) : LinkTarget()

        /** Bible footnote — open the Bible footnote modal. */
        data class Footnote(val span: BibleFootnoteSpan) : LinkTarget()

        /** Any other link — resolved from its link text. */
        data class GuessFromText(val text: String) : LinkTarget()
    }

    /**
     * Footnote is checked first, so a span that is both a footnote and a reference link is treated
     * as a footnote.
     */
    @JvmStatic
    fun target(span: WDLinkSpan): LinkTarget = when (span) {
        is BibleFootnoteSpan -> LinkTarget.Footnote(span)
        is ReaderReferenceLinkSpan -> LinkTarget.Verses(span.link)
        else -> LinkTarget.GuessFromText(span.link)
    }

    /**
     * Opens [span]; returns whether the link was handled.
     */
    @JvmStatic
    fun open(activity: Activity, span: WDLinkSpan): Boolean {
        // Footnotes and verses always report handled; for any other link the result is whatever
        // the resource-link opener returns, so the caller can fall back when it is false.
        return when (val t = target(span)) {
            is LinkTarget.Footnote -> {
                BibleFootnoteDialog.show(activity, t.span)
                true
            }

            is LinkTarget.Verses -> {
                // The verses dialog is opened against the currently selected book's resource id,
                // so the same link can show different text under another selection.
                val bookId = ServiceLocator.bookRepository.getCurrentResource().resourceId
                VerseNoteDialog(activity, arrayListOf(t.link), bookId).show()
                true
            }

            is LinkTarget.GuessFromText -> BibleLinks.openResourceLink(activity, t.text)
        }
    }
}
