/*
 * Carries a footnote's title, content, referenced passages, display attributes and reference
 * spans.
 */
package com.beltelix.app.wedevotebible.model

import app.core.FootnoteReferences

data class BibleFootnoteDetails(
    val title: String,
    val noteContent: String,
    val references: List<BibleFootnotePassage>,
    val ranges: List<BibleTextRange> = emptyList(),
    val style: String = "",
    val caller: String = "",
    val category: String = "",
    val referenceSpans: List<BibleFootnoteReferenceSpan> = emptyList()
) {
    /**
     * Searches referenceSpans for formatName through FootnoteReferences.findSpanIndex and returns
     * the index that call yields.
     */
    fun referenceIndexOfLink(formatName: String): Int = FootnoteReferences.findSpanIndex(referenceSpans, formatName)
}
