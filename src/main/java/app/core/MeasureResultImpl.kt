package app.core

/**
 * Plain holder for a layout result's size, alignment lines and rulers.
 */
class MeasureResultImpl(
    override val width: Int,
    override val height: Int,
    override val alignmentLines: Map<AlignmentLine, Int>,
    override val rulers: RulerScope2.() -> Unit,
) : MeasureResult {
    // no placement block is kept, so nothing is placed
    override fun placeChildren() {
    }
}
