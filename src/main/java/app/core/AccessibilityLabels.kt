// Spoken labels of the Bible screens' cells.
package app.core

object AccessibilityLabels {
    val instance get() = this

    fun chapterLabel(position: Int) = "Chapter ${position + 1}"
}

/** The spoken label of a catalog cell at a position. */
object AccessibilityInfo {
    fun forPosition(position: Int) = "Item ${position + 1}"
}
