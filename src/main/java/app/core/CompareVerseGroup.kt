/*
 * Holds one resource's verses for comparison, together with nested lists of text ranges and the
 * ids of verses marked as highlighted or noted.
 */
package app.core

import com.beltelix.app.wedevotebible.model.BibleTextRange
import com.beltelix.app.wedevotebible.model.BibleVerseEntity

data class CompareVerseGroup(
    val resourceId: String,
    val resourceAbbr: String,
    val verses: List<BibleVerseEntity>,
    val ranges: List<List<BibleTextRange>>,
    val highlightIds: Set<Int>,
    val noteIds: Set<Int>
)
