/*
 * Mutable holder of a line index, a position in that line and two Dp maxima; reset overwrites all
 * four together so one instance can be reused.
 */
package app.core

import androidx.compose.ui.unit.Dp

internal class FlowLineMetrics(
    var lineIndex: Int,
    var positionInLine: Int,
    var maxMainAxisSize: Dp,
    var maxCrossAxisSize: Dp
) {
    fun reset(
        lineIndex: Int, positionInLine: Int, maxMainAxisSize: Dp,
        maxCrossAxisSize: Dp
    ) {
        this.lineIndex = lineIndex
        this.positionInLine = positionInLine
        this.maxMainAxisSize = maxMainAxisSize
        this.maxCrossAxisSize = maxCrossAxisSize
    }
}
