/*
 * Holds one footnote's location, note content, marker, reference content, display attributes and
 * the text ranges it covers.
 */
package com.beltelix.app.wedevotebible.model

data class BibleFootnote(
    val location: Int = 0,
    val noteContent: String = "",
    val marker: String = "",
    val referenceContent: String? = null,
    val style: String = "",
    val caller: String = "",
    val category: String = "",
    val ranges: List<BibleTextRange> = emptyList()
)
