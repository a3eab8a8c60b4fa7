/*
 * Memoizes Android link spans in three weak-keyed maps, one per kind of key, so an equal range or
 * annotation gets back the same span object until its key is garbage collected.
 */
package app.core

import android.text.style.ClickableSpan
import android.text.style.URLSpan
import java.util.WeakHashMap

/**
 * A cache of the spans created for links.
 */
internal class LinkSpanCache {
    val urlSpansByAnnotation = WeakHashMap<UrlAnnotation, URLSpan>()
    val urlSpansByRange = WeakHashMap<AnnotatedText.Range<LinkTarget.Url>, URLSpan>()
    val clickableSpans = WeakHashMap<AnnotatedText.Range<LinkTarget>, LinkSpan>()

    fun getClickableSpan(linkRange: AnnotatedText.Range<LinkTarget>): ClickableSpan {
        // getOrPut builds a LinkSpan only on the first request for an equal range, and later calls
        // return the cached instance.
        return clickableSpans.getOrPut(linkRange) {
            LinkSpan(linkRange.item)
        }
    }
    fun getUrlSpan(urlRange: AnnotatedText.Range<LinkTarget.Url>): URLSpan {
        return urlSpansByRange.getOrPut(urlRange) {
            URLSpan(urlRange.item.url)
        }
    }

    fun getAnnotationUrlSpan(urlAnnotation: UrlAnnotation): URLSpan {
        return urlSpansByAnnotation.getOrPut(urlAnnotation) {
            URLSpan(urlAnnotation.url)
        }
    }
}
