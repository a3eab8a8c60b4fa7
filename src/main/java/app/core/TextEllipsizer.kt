/*
 * Shortens a TextView's text so that the text plus a colored suffix fits in maxLines.
 * truncateWhenLaidOut waits for a layout, then posts truncateToFit, which binary-searches a prefix
 * length with findFitIndex and applies it through setTruncatedText. Each measurement writes a
 * candidate into the view and reads lineCount, so the view's text is final only after
 * setTruncatedText runs.
 */
package app.core

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

class TextEllipsizer(val textView: TextView, val maxLines: Int) {

    /**
     * Full source text, read once at construction; candidates are built from it because measuring
     * overwrites the view's text.
     */
    var text: CharSequence = textView.text
    var suffix: String = "... ${LocalizedStrings.moreTitle}"

    fun truncateWhenLaidOut() {
        val changeListener = object: View.OnLayoutChangeListener {

            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int,
                                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Removes itself first so truncation runs once; with no layout it stops without
                // truncating.
                textView.removeOnLayoutChangeListener(this)
                if (textView.layout == null)
                    return
                textView.post {
                    truncateToFit()
                }
            }

        }
        textView.addOnLayoutChangeListener(changeListener)
        textView.requestLayout()
    }

    private fun truncateToFit() {
        val fitIndex = findFitIndex()
        truncateTo(this, fitIndex)
    }

    /**
     * Binary-searches for the prefix length whose text plus suffix fills maxLines while one more
     * character spills to maxLines + 1. Example: with maxLines 2, prefix 50 gives 2 lines and 51
     * gives 3, so 50 is returned; -1 if there is no such boundary.
     */
    fun findFitIndex(): Int {
        val counter = MeasureCounter()
        val measureCache = mutableMapOf<Int,Int>()

        if (textView.layout == null) return -1

        if (measureLineCount(measureCache, counter, this, 0, text.length) <= maxLines) {
            textView.text = text
            return text.length
        }

        var lower = 0
        var upper = text.length
        while (lower <= upper) {
            val middle = (lower + upper) / 2
            val measuredLines = measureLineCount(measureCache, counter, this, 0, middle)
            if (measuredLines < maxLines) {
                lower = middle + 1
            }
            else if (measuredLines == maxLines) {
                // Probing middle + 1 separates the exact boundary from a shorter prefix that also
                // fits.
                val surplusLines = measureLineCount(measureCache, counter, this, 0, middle + 1)
                if (surplusLines < maxLines + 1) {
                    lower = middle + 1
                }
                else if (surplusLines == maxLines + 1) {
                    return middle
                }
                else
                    break
            }
            else {
                upper = middle - 1
            }
        }

        // Fail if there is no index where subrange-plus-ellipsis has maxLines but subrange+1 does not.
        return -1
    }

    companion object {

        @JvmStatic
        private fun ellipsizedText(ellipsizer: TextEllipsizer, index: Int): CharSequence {
            val truncatedText = SpannableString(ellipsizer.text.subSequence(0, index).toString() + ellipsizer.suffix)
            // With the default suffix, the offset of 3 leaves the dots uncolored and colors the
            // rest in the link color.
            val spanStart = truncatedText.length - ellipsizer.suffix.length + 3
            val spanEnd = truncatedText.length
            truncatedText.setSpan(ForegroundColorSpan(ellipsizer.textView.linkTextColors.defaultColor), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return truncatedText
        }

        /**
         * Packs both indexes into one key, for example begin 0 and end 300 give 300; a cache miss
         * bumps the counter and sets the candidate on the view to read lineCount.
         */
        @JvmStatic
        fun measureLineCount(measureCache: MutableMap<Int,Int>, measureCounter: MeasureCounter, ellipsizer: TextEllipsizer, beginIndex: Int, endIndex: Int): Int {
            // Require beginIndex >= 0, endIndex <= 65535 and beginIndex <= endIndex.
            val cacheKey = (beginIndex shl 16) or endIndex
            return measureCache.getOrPut(cacheKey) {
                measureCounter.count++
                val charSeq = ellipsizer.text.subSequence(beginIndex, endIndex).toString() + ellipsizer.suffix
                ellipsizer.textView.text = charSeq
                ellipsizer.textView.lineCount
            }
        }

        @JvmStatic
        fun fitIndexOf(ellipsizer: TextEllipsizer): Int {
            return ellipsizer.findFitIndex()
        }

        @JvmStatic
        fun truncateTo(ellipsizer: TextEllipsizer, index: Int) {
            setTruncatedText(ellipsizer, index)
        }

        @JvmStatic
        fun setTruncatedText(ellipsizer: TextEllipsizer, index: Int) {
            // A negative index means no fit was found, so the original text is put back in the
            // view.
            if (index < 0) {
                ellipsizer.textView.text = ellipsizer.text
                return
            }
            // An index at or past the end means everything fits, so no suffix is added.
            if (index >= ellipsizer.text.length)
                ellipsizer.textView.text = ellipsizer.text
            else
                ellipsizer.textView.text = ellipsizedText(ellipsizer, index)
        }
    }

}
