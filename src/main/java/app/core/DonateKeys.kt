/*
 * Builds dotted string keys by appending an index or dollar amount to fixed prefixes, e.g.
 * stepBarSegmentKey(2) gives "intlDonate.stepBar.segment_2".
 */
package app.core

object DonateKeys {
    fun recordKey(index: Int): String = "intlDonate.record_$index"
    fun manageQuickKey(dollars: Long): String = "intlDonate.manage.quick.$dollars"
    fun stepBarSegmentKey(index: Int): String = "intlDonate.stepBar.segment_$index"
    fun stopSheetLineKey(index: Int): String = "intlDonate.stopSheet.line_$index"
}
