/*
 * Measures the on-screen width of one text lazily and caches each result for later calls. width
 * prefers the boring-layout metrics and falls back to measuring the whole display text, rounded
 * up, then may add half a pixel. longestLine uses a line BreakIterator to collect up to ten of the
 * longest spans between break opportunities. It then returns the widest of these in pixels. The
 * display text is the ellipsized text when TextFit calls for it, else the raw text.
 */
package app.core

import android.text.BoringLayout
import android.text.TextPaint
import java.text.BreakIterator
import java.util.PriorityQueue
import kotlin.math.ceil

internal class LineMeasure(
    private val text: CharSequence,
    private val paint: TextPaint,
    private val textDirection: Int
) {
    /**
     * A separate flag is needed because null is a valid cached result for metrics, for text that
     * is not boring.
     */
    private var metricsComputed = false
    private var metrics: BoringLayout.Metrics? = null
    /**
     * NaN marks a value not yet computed, since any real width, 0 included, can be a valid result.
     */
    private var cachedWidth = Float.NaN
    private var cachedLongestLine = Float.NaN
    private var ellipsizedText: CharSequence? = null

    val width: Float
        get() {
            if (!cachedWidth.isNaN()) return cachedWidth
            cachedWidth = measureWidth()
            return cachedWidth
        }

    val longestLine: Float
        get() {
            if (!cachedLongestLine.isNaN()) return cachedLongestLine
            cachedLongestLine = measureLongestLine()
            return cachedLongestLine
        }

    private fun measureWidth(): Float {
        val metrics = getMetrics()
        var width = metrics?.width?.toFloat() ?: -1f
        // A missing metrics object yields -1 and so selects the full measure; for example, a
        // measured 12.3 becomes 13.
        if (width < 0f) width = ceil(measureRange())
        if (TextFit.needsHalfPixel(width, text, paint)) width += 0.5f
        return width
    }

    private fun measureLongestLine(): Float {
        val topSpans = topLongestSpans()
        if (topSpans.isEmpty()) return 0f
        // Span length counts characters, not pixels, so every kept span is measured and the widest
        // in pixels wins.
        return topSpans.maxOf { span -> measureRange(span.first, span.second) }
    }

    // Keeps the 10 longest segments between line break opportunities.
    private fun topLongestSpans(): PriorityQueue<Pair<Int, Int>> {
        val hesitantIterator = hesitantIterator()
        // Shorter spans sort first, so peek returns the shortest kept span, the one to evict.
        val spans = PriorityQueue(10, LineMeasure.Companion::compareSpanLengths)
        var start = 0
        var end = hesitantIterator.next()
        while (end != BreakIterator.DONE) {
            if (spans.size < 10) {
                spans.add(start to end)
            } else {
                val shortest = spans.peek()
                // Only a strictly longer span replaces the shortest, so on a tie the earlier span
                // stays.
                if (shortest != null && shortest.second - shortest.first < end - start) {
                    spans.poll()
                    spans.add(start to end)
                }
            }
            start = end
            end = hesitantIterator.next()
        }
        return spans
    }

    private fun hesitantIterator(): BreakIterator {
        val breakIterator = BreakIterator.getLineInstance(paint.textLocale)
        val displayText = getDisplayText()
        breakIterator.setText(TextCharacterIterator(displayText, 0, displayText.length))
        return breakIterator
    }

    fun getMetrics(): BoringLayout.Metrics? {
        if (metricsComputed) return metrics
        val dir = TextDirections.toHeuristic(textDirection)
        metrics = TextLayouts.measureBoring(text, paint, dir)
        metricsComputed = true
        return metrics
    }

    fun getDisplayText(): CharSequence = getEllipsizedText() ?: text

    private fun getEllipsizedText(): CharSequence? {
        val ellipsized = ellipsizedText
        if (ellipsized != null) return ellipsized
        // When no ellipsizing is needed, the raw text is returned but not cached, so the check
        // runs again on each call.
        if (!TextFit.shouldEllipsize()) return text
        ellipsizedText = TextFit.ellipsize(text)
        return ellipsizedText
    }

    fun measureRange(start: Int = 0, end: Int = getDisplayText().length): Float =
        android.text.Layout.getDesiredWidth(getDisplayText(), start, end, paint)

    private companion object {
        // Negative when a is shorter; for example, (0,5) against (5,7) gives 5 - 2 = 3.
        fun compareSpanLengths(a: Pair<Int, Int>, b: Pair<Int, Int>): Int =
            (a.second - a.first) - (b.second - b.first)
    }
}
