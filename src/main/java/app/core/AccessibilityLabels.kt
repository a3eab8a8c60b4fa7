// Spoken labels of the Bible screens' cells.
package app.core

object AccessibilityLabels {
    val instance get() = this

    fun chapterLabel(position: Int) = "Chapter ${position + 1}"
}
