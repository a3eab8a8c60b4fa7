package app.core

/** Space before a blank paragraph's first line. */
class SpacingSpan(private val spacing: Double) {
    fun spacingAt(lineCount: Int): Double = if (lineCount == 0) spacing else 0.0
}
