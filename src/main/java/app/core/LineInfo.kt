package app.core

/** One laid-out line as the page breaker sees it ([PageBreaker.layoutLines]). */
data class LineInfo(
    val extra: Int,
    val isEmpty: Boolean,
    val height: Int,
    val isFlagS: Boolean,
    val isFlagR: Boolean,
    val isFlagT: Boolean,
    val isInRange: Boolean,
)
