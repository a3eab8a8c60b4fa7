package app.core

import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.RulerScope

/**
 * Plain holder for a layout result's size, alignment lines and rulers.
 */
class MeasureResultImpl(
    override val width: Int,
    override val height: Int,
    override val alignmentLines: Map<AlignmentLine, Int>,
    override val rulers: RulerScope.() -> Unit,
) : MeasureResult {
    // no placement block is kept, so nothing is placed
    override fun placeChildren() {
    }
}
