// The annotation reader's pages, written from BookPagerAdapter's calls (BookPageView, ReferenceDialog stand nowhere): a book's
// page is its HTML as the SDK's EpubReader reads it and the platform's Html.fromHtml lays it out, in a scrolling text view.
package app.core

import android.app.Activity
import android.app.AlertDialog
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import com.beltelix.app.wedevotebible.model.ResourceEntity

private fun html(source: String): CharSequence = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)

/** A page's text for the paged mode (the adapter's section, where devotion's typesetter stood): the whole page is one screen page. */
class BookPageText(activity: Activity, trackOffsets: Boolean) {
    interface PageListener {
        fun onLoaded()
        fun isLinkHandled(uri: String): Boolean
        fun onLinkClick(uri: String)
        fun onScrollingChanged(isScrolling: Boolean)
    }

    var textSize = 0f
    var content = ""
    var listener: PageListener? = null

    fun loadContent(content: String) { this.content = content }
    fun getPageCount() = 1
    fun findPageForAnchor(anchor: String) = 0
}

class BookPageView(activity: Activity, private val resource: ResourceEntity?, private val listener: BookPageText.PageListener?) {
    private val textView = TextView(activity).apply { setPadding(48, 32, 48, 32); movementMethod = LinkMovementMethod.getInstance() }
    private val scrollView = ScrollView(activity).apply { addView(textView) }
    private var source = ""

    constructor(activity: Activity, section: BookPageText, page: Int) : this(activity, null, section.listener) {
        setTextSize(section.textSize)
        show(section.content)
    }

    /** The page of a book not open here: its name (a tap shows the resource's information) and copyright. */
    fun load() = show("<a href=\"copyright:\">${resource?.resourceName.orEmpty()}</a><br>${resource?.resourceCopyright.orEmpty()}")

    fun bindPage(pageId: String, textSize: Float) {
        setTextSize(textSize)
        show(ServiceLocator.getContainer().epubReader.getBookContent(resource?.resourceId.orEmpty(), pageId).content)
        listener?.onLoaded()
    }

    private fun show(html: String) {
        source = html
        // A link goes to the adapter's listener (a Bible link, a note in the book, the resource's information).
        val text = SpannableString(html(html))
        for (span in text.getSpans(0, text.length, URLSpan::class.java)) {
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) { listener?.onLinkClick(span.url) }
            }, text.getSpanStart(span), text.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            text.removeSpan(span)
        }
        textView.text = text
    }

    /** Scrolls to the element whose id is [anchor] (the text before it, laid out, gives its line). */
    fun scrollToAnchor(anchor: String) {
        val at = Regex("id=[\"']${Regex.escape(anchor)}[\"']").find(source)?.range?.first ?: return
        val offset = html(source.substring(0, source.lastIndexOf('<', at).coerceAtLeast(0))).length
        textView.post { textView.layout?.let { scrollView.scrollTo(0, it.getLineTop(it.getLineForOffset(offset.coerceAtMost(textView.text.length)))) } }
    }

    fun setTextSize(size: Float) = textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    fun attachTo(container: ViewGroup) = container.addView(scrollView)
    fun getView(): View = scrollView
}

/** A link to another place in the book (a note, a reference): that page's text, read through the SDK's EpubReader, in a dialog. */
class ReferenceDialog(private val activity: Activity, private val resourceId: String, private val uri: String) {
    private var pageIds: List<String> = emptyList()

    fun setPageIds(pageIds: List<String>?) { this.pageIds = pageIds.orEmpty() }

    fun show() {
        val path = uri.substringBefore('#').substringAfterLast('/')
        val page = pageIds.firstOrNull { it.substringAfterLast('/') == path } ?: return
        AlertDialog.Builder(activity).setMessage(html(ServiceLocator.getContainer().epubReader.getBookContent(resourceId, page).content)).show()
    }
}
