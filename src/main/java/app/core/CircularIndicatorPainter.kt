/*
 * Draws one path up to twice: first with trackBrush, then stroked with indicatorBrush, both using
 * arcPath. Property setters only set dirty flags and call invalidate, and draw does the rebuilding
 * later. When segmentsDirty is set, draw converts segments into trackPath and trims it again. When
 * only arcDirty is set, it just recomputes the trimmed arcPath. When strokeDirty is set, it
 * recreates the StrokeStyle. arcPath points at trackPath itself when no trim applies, and
 * otherwise is a separate path filled from pathMeasure segments.
 */
package app.core

/**
 * A [VectorNode] that draws a path with an optional fill and an optional stroke, trimmed to a range.
 */
class CircularIndicatorPainter : VectorNode() {

    private val trackPath = emptyPath()
    /**
     * Starts as the same object as trackPath; rebuildArc swaps in a separate path only when the
     * trim range is not the full 0 to 1.
     */
    private var arcPath = trackPath
    /**
     * True at first, so the first draw converts segments into trackPath.
     */
    private var segmentsDirty = true
    private var arcDirty = false
    private var strokeDirty = true
    private var strokeStyle: StrokeStyle? = null
    /**
     * Scratch path that rebuildArc reuses for the two pieces of a wrapping range.
     */
    private var cachedPath: Path? = null
    private val pathMeasure: PathMeasure by lazy(LazyThreadSafetyMode.NONE) {
        createPathMeasure()
    }

    var segments: List<PathNode> = EmptyPathData
        set(value) {
            field = value
            segmentsDirty = true
            invalidate()
        }

    var fillType: Int = DefaultFillType
        set(value) {
            field = value
            // Set on whichever path arcPath refers to at the moment.
            arcPath.fillType = value
            invalidate()
        }

    var trackBrush: Brush? = null
        set(value) { field = value; invalidate() }
    var trackAlpha: Float = 1f
        set(value) { field = value; invalidate() }

    var indicatorBrush: Brush? = null
        set(value) { field = value; invalidate() }
    var indicatorAlpha: Float = 1f
        set(value) { field = value; invalidate() }
    /**
     * The four stroke properties only set strokeDirty; draw rebuilds the StrokeStyle from them.
     */
    var strokeWidth: Float = 0f
        set(value) { field = value; strokeDirty = true; invalidate() }
    var strokeCap: Int = DefaultStrokeCap
        set(value) { field = value; strokeDirty = true; invalidate() }
    var strokeJoin: Int = DefaultStrokeJoin
        set(value) { field = value; strokeDirty = true; invalidate() }
    var strokeMiter: Float = 4f
        set(value) { field = value; strokeDirty = true; invalidate() }

    /**
     * Trim and rotation are fractions of the path length; changing them rebuilds only arcPath, not
     * trackPath.
     */
    var trimStart: Float = 0f
        set(value) { field = value; arcDirty = true; invalidate() }
    var trimEnd: Float = 1f
        set(value) { field = value; arcDirty = true; invalidate() }
    var rotation: Float = 0f
        set(value) { field = value; arcDirty = true; invalidate() }

    var label: String = ""
        set(value) { field = value; invalidate() }

    override fun draw(drawScope: DrawScope) {
        // Rebuild paths if needed and cache draw attributes.
        if (segmentsDirty) rebuildSegments()
        else if (arcDirty) rebuildArc()

        // Both flags are cleared together because rebuildSegments already calls rebuildArc.
        segmentsDirty = false
        arcDirty = false

        trackBrush?.let { brush ->
            drawScope.drawPath(
                path = arcPath,
                brush = brush,
                alpha = trackAlpha
            )
        }

        indicatorBrush?.let { indicator ->
            var style = strokeStyle
            // Reuses the cached style across draws until a stroke property changes.
            if (strokeDirty || style == null) {
                style = StrokeStyle(strokeWidth, strokeMiter, strokeCap, strokeJoin)
                strokeStyle = style
                strokeDirty = false
            }

            drawScope.drawPath(
                path = arcPath,
                brush = indicator,
                alpha = indicatorAlpha,
                style = style
            )
        }
    }

    override fun toString(): String = trackPath.toString()

    private fun rebuildSegments() {
        segments.toPath(trackPath)
        rebuildArc()
    }

    private fun rebuildArc() {
        val start = trimStart
        val end = trimEnd

        // With the full range, trackPath is drawn as is, so rotation has no effect in this case.
        if (start == 0f && end == 1f) {
            arcPath = trackPath
            return
        }

        // The first time, a new path is allocated so that trackPath is not changed; later rebuilds
        // rewind arcPath and keep its fill type.
        if (arcPath == trackPath) {
            arcPath = emptyPath()
        } else {
            val fillType = arcPath.fillType
            arcPath.rewind()
            arcPath.fillType = fillType
        }

        pathMeasure.setPath(trackPath, false)
        val length = pathMeasure.length
        // Offsets wrap modulo 1. For example, with length 100, start 0.8, end 0.2 and rotation
        // 0.1, the offsets are 90 and 30.
        val startAbsolute = ((start + rotation) % 1f) * length
        val endAbsolute = ((end + rotation) % 1f) * length

        // A range that wraps past the end is built from two segments: start to length, then 0 to
        // end (90..100 and then 0..30 in the example above).
        if (startAbsolute > endAbsolute) {
            val edge = cachedPath ?: emptyPath().also { cachedPath = it }
            edge.reset()
            pathMeasure.getSegment(startAbsolute, length, edge, true)
            arcPath.addPath(edge)

            edge.reset()
            pathMeasure.getSegment(0f, endAbsolute, edge, true)
            arcPath.addPath(edge)
        } else {
            pathMeasure.getSegment(startAbsolute, endAbsolute, arcPath, true)
        }
    }
}
