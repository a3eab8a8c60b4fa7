package app.core

import com.beltelix.app.wedevotebible.tools.textengine.css.CssElement

/** A paragraph's alignment; [useExactMetrics] measures the right edge from the last visible chunk. */
class AlignSpan(
    val alignment: CssElement.TextAlignType,
    private val useExactMetrics: Boolean,
    private val trailingAlignOk: Boolean,
) {
    constructor(alignment: CssElement.TextAlignType, useExactMetrics: Boolean) : this(alignment, useExactMetrics, false)
    constructor(alignment: CssElement.TextAlignType) : this(alignment, false, false)

    fun getAlign(): CssElement.TextAlignType = alignment
    fun isAlignOnEdge(): Boolean = useExactMetrics
    fun isTrailingAlignOk(): Boolean = trailingAlignOk
}
