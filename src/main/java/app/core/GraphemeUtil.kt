/*
 * Returns the first non-whitespace index inside the first GraphemeUtil-typed span of a Spanned
 * text. It returns firstVerseLocation when the text is not Spanned, has no such span, or that span
 * holds only whitespace.
 */
package app.core

import android.text.Spanned

class GraphemeUtil {
    companion object {
        @JvmStatic
        fun findContentStart(text: CharSequence, firstVerseLocation: Int): Int {
            if (text is Spanned) {
                val firstMarker = text.getSpans(0, text.length, GraphemeUtil::class.java).firstOrNull() as GraphemeUtil?
                if (firstMarker != null) {
                    val markerEnd = text.getSpanEnd(firstMarker)
                    var index = text.getSpanStart(firstMarker)
                    while (index < markerEnd && Character.isWhitespace(text[index])) index++
                    if (index < markerEnd) {
                        return index
                    }

                }
            }
            return firstVerseLocation

        }
    }
}
