package app.core

import android.text.Spannable

/** Marks a run of a chapter's text that carries a reading above it (ruby): [phoneticText]. */
class RangeSpan(val phoneticText: String) {
    companion object {
        @JvmStatic
        fun applySpan(text: Spannable, phoneticText: String, start: Int, end: Int, flags: Int) =
            text.setSpan(RangeSpan(phoneticText), start, end, flags)
    }
}
