package app.core

import android.text.Spanned

class WrapSpan(val start : Int, val end : Int) {
    companion object {
        @JvmStatic
        fun Spanned.hasWordSpan(): Boolean {
            // True when any WrapSpan lies anywhere in the text.
            return hasSpans(this)
        }

        /**
         * Returns the span that starts exactly at location, if any.
         */
        @JvmStatic
        fun Spanned.findWordSpan(location : Int): WrapSpan? {
            return findSpanAt(this, location)
        }

        fun hasSpans(word: Spanned): Boolean {
            return getSpans(word).isNotEmpty()
        }

        private fun getSpans(word: Spanned): Array<WrapSpan> {
            return word.getSpans(0, word.length, WrapSpan::class.java)
        }

        /**
         * Find the first span that starts at location and ends no earlier than location + word length
         */
        fun findSpanAt(word: Spanned, location: Int): WrapSpan? {
            return getSpans(word).firstOrNull {
                // The span must start exactly at location and reach the whole text length beyond
                // it. For example, text of length 5 at location 3 needs end ≥ 8.
                it.start == location && location + word.length <= it.end
            }
        }
    }
}
