/*
 * One page of search output with a total, words to highlight and verses, all empty by default.
 */
package com.beltelix.app.wedevotebible.model

data class BibleSearchPage(
    val total: Long = 0L,
    val highlightWords: List<String> = emptyList(),
    val verses: List<BibleVerseEntity> = emptyList(),
) {
    companion object {
        /**
         * A total of -1 marks a count that was not computed, distinct from a real zero.
         */
        const val TOTAL_NOT_COMPUTED = -1L
    }
}
