package app.core

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * Draws decorative lines below a run of text fragments on one line.
 *
 * Decoration kinds, stroke widths and offsets are em-based. The run is split into
 * color segments, each drawn in its own color.
 */
internal class BackgroundDrawable(
    private val decorationKind: Decoration,
    private val startOffset: Int,
    private val endOffset: Int,
    private val fromX: Float,
    private val toX: Float,
    private val baseline: Float,
    private val textSize: Float,
    private val colorSegments: List<ColorSegment>,
) {

    class ColorSegment(val fromX: Float, val toX: Float, val color: Int)

    companion object {

        /**
         * Builds a [BackgroundDrawable] from the decorated fragments of one line,
         * split into one [ColorSegment] per color change.
         * Returns `null` when no fragment is left or none of them has a color.
         *
         * @param decorationKind Kind of decoration to draw.
         * @param fragments Fragment spans on this line.
         * @param baseline Baseline Y coordinate in layout coordinates.
         * @param textSize Text size in pixels.
         * @param textLine Text line used to convert positions to drawing coordinates.
         *   Pass `null` when positions are already in drawing coordinates.
         */
        fun create(
            decorationKind: Decoration,
            fragments: List<TextSpanInfo>,
            baseline: Float,
            textSize: Float,
            textLine: TextLine? = null,
        ): BackgroundDrawable? {
            // Fragments marked as skipped are trimmed from both ends.
            val viableFragments = fragments
                .dropWhile { it.isSkippedAtEnds }
                .dropLastWhile { it.isSkippedAtEnds }
            // Nothing is drawn for a line whose fragments are all skipped or absent.
            if (viableFragments.isEmpty()) return null

            val textStartX = viableFragments.first().start
            val textEndX = viableFragments.last().end
            // Inset both ends, by at most a quarter of the width for short words
            val shrink = minOf(0.06.emToPx(textSize), (textEndX - textStartX) * .5f / 2)
            // With textSize 20 the inset is min(1.2, width / 4), so a 4px run shrinks by 1px at
            // each end.
            val decoratorStart = textStartX + shrink
            val decoratorEnd = textEndX - shrink

            // A run where no fragment carries a color is not decorated at all.
            val firstWithColor = viableFragments.firstNotNullOfOrNull { it.color }
                ?: return null


            // Without a textLine the run is always treated as left-to-right.
            val isRtl = textLine?.isIndented() == true

            var segStartX = decoratorStart
            var activeColor = firstWithColor
            // The `?: activeColor` lookahead carries the current color across any
            // color-less fragment so the transition logic does not fire.
            val handleColor: Int = viableFragments.first().color ?: activeColor

            activeColor = handleColor

            val segments = mutableListOf<ColorSegment>()

            // The first fragment's color is already active, so transitions are checked from the
            // second fragment on, with each boundary at that fragment's start.
            viableFragments.drop(1).forEach {
                val color = it.color ?: activeColor
                if (color != activeColor) {
                    segments += segmentFromPosition(isRtl, textLine, segStartX, it.start, activeColor)
                    segStartX = it.start
                    activeColor = color
                }
            }
            // The last segment always closes at the inset end, so the list holds at least one
            // segment.
            segments += segmentFromPosition(isRtl, textLine, segStartX, decoratorEnd, activeColor)

            if (isRtl) {
                // Together with the swapped ends in segmentFromPosition, this keeps segments in
                // the order colorAt scans them.
                segments.reverse()
            }

            return BackgroundDrawable(
                decorationKind,
                viableFragments.first().sourceStart,
                viableFragments.last().sourceEnd,
                fromX = toDrawingPosition(textLine, if (isRtl) decoratorEnd else decoratorStart),
                toX = toDrawingPosition(textLine, if (isRtl) decoratorStart else decoratorEnd),
                baseline,
                textSize,
                segments
            )
        }

        /**
         * Returns the vertical offset from the baseline for the given decoration kind.
         * All text-size features are em-based.
         */
        fun decorationOffset(kind: Decoration, textSize: Float): Float {
            val lineWidth = strokeWidth(textSize)
            val halfLine = lineWidth / 2
            val halfDot = 0.06.emToPx(textSize) / 2

            // Each offset adds half the stroke or dot size to a baseline distance; with textSize
            // 20 and a 1px stroke, SINGLE gives 4 + 0.5 = 4.5.
            return when (kind) {
                Decoration.NONE -> 0f
                Decoration.SINGLE -> 0.2.emToPx(textSize) + halfLine
                Decoration.DOUBLE -> doubleLineOffset(textSize) + halfLine
                Decoration.DOTTED -> 0.2.emToPx(textSize) + halfDot
                Decoration.SINGLE_AND_DOTTED -> 0.3.emToPx(textSize) + halfDot
                Decoration.WAVY -> 0.28.emToPx(textSize) + halfLine
            }
        }

        private fun doubleLineOffset(textSize: Float): Float {
            val lineWidth = strokeWidth(textSize).toDouble()
            val gap = ScriptDetector.lineThickness(lineWidth, textSize.toDouble(), 1.0)
            return gapScale(textSize) + gap.toFloat()
        }

        private fun gapScale(textSize: Float) = 0.18.emToPx(textSize)

        /**
         * The 1px floor keeps the line visible at small sizes, e.g. 10px text gives 0.5, raised to
         * 1.
         */
        private fun strokeWidth(textSize: Float) = maxOf(0.05.emToPx(textSize), 1f)

        /** em → pixels. */
        private fun Double.emToPx(textSize: Float) = (this * textSize).toFloat()

        /** Maps an x position through [textLine] when one is given. */
        private fun toDrawingPosition(textLine: TextLine?, x: Float): Float =
            textLine?.offsetLeft(x) ?: x

        /**
         * In RTL the ends are swapped so that fromX stays the left drawing edge.
         */
        private fun segmentFromPosition(
            isRtl: Boolean,
            textLine: TextLine?,
            fromX: Float,
            toX: Float,
            color: Int,
        ): ColorSegment =
            if (isRtl)
                ColorSegment(
                    toDrawingPosition(textLine, toX),
                    toDrawingPosition(textLine, fromX),
                    color
                )
            else ColorSegment(
                toDrawingPosition(textLine, fromX),
                toDrawingPosition(textLine, toX),
                color
            )
    }

/**
 * Draws this drawable with a pre-configured [paint].
 * The existing paint state (color, style, stroke cap, stroke join, stroke width, path effect,
 * anti-alias) is mutated — callers are expected to restore any relevant settings.
 *
 * @param offsetX Horizontal offset added to all stored x positions (layout → canvas).
 */
    fun draw(canvas: Canvas, offsetX: Float, paint: Paint) {
        // An empty or inverted range draws nothing.
        if (fromX >= toX) return

        paint.isAntiAlias = true
        paint.pathEffect = null

        when (decorationKind) {
            Decoration.NONE -> return
            Decoration.SINGLE -> drawLines(canvas, offsetX, paint, 0.2.emToPx(textSize))
            Decoration.DOUBLE -> drawLines(
                canvas,
                offsetX,
                paint,
                gapScale(textSize),
                doubleLineOffset(textSize),
            )
            // Plain dots sit at 0.2em; the combined kind puts its line at 0.2em and its dots
            // lower, at 0.3em.
            Decoration.DOTTED -> drawDotted(canvas, offsetX, paint, 0.2)
            Decoration.SINGLE_AND_DOTTED -> drawSingleAndDotted(canvas, offsetX, paint, 0.2)
            Decoration.WAVY -> drawWavy(canvas, offsetX, paint)
        }
    }

    private fun drawLines(
        canvas: Canvas,
        offsetX: Float,
        paint: Paint,
        vararg lineOffsets: Float,
    ) {
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.BUTT
        paint.strokeWidth = strokeWidth(textSize)

        lineOffsets.forEach { extraOffset ->
            val y = baseline + extraOffset

            colorSegments.forEach { segment ->
                paint.color = segment.color
                canvas.drawLine(offsetX + segment.fromX, y, offsetX + segment.toX, y, paint)
            }
        }
    }

    private fun drawDotted(
        canvas: Canvas,
        offsetX: Float,
        paint: Paint,
        offsetEmScale: Double,
    ) {
        val diameter = 0.06.emToPx(textSize)
        val spacing = 0.12.emToPx(textSize)
        // This guards the division by spacing below.
        if (diameter <= 0f || spacing <= 0f) return

        val gap = toX - fromX
        // Dots are centred across the range; e.g. gap 10, diameter 1.2 and spacing 2.4 give 4
        // dots, the first at fromX + 1.4.
        val count = if (gap < diameter) 1 else 1 + ((gap - diameter) / spacing).toInt()
        val firstDotOffset = fromX + (gap - (count - 1) * spacing) / 2f
        val y = baseline + offsetEmScale.emToPx(textSize)

        paint.style = Paint.Style.FILL
        for (i in 0 until count) {
            val dotX = firstDotOffset + i * spacing
            // Each dot takes the color of the segment it falls in, not of the segment it was
            // counted from.
            paint.color = colorAt(dotX)
            canvas.drawCircle(offsetX + dotX, y, diameter / 2f, paint)
        }
    }

    private fun drawSingleAndDotted(
        canvas: Canvas,
        offsetX: Float,
        paint: Paint,
        singleOffsetEm: Double,
    ) {
        drawLines(canvas, offsetX, paint, singleOffsetEm.emToPx(textSize))
        drawDotted(canvas, offsetX, paint, 0.3)
    }

    private fun drawWavy(canvas: Canvas, offsetX: Float, paint: Paint) {
        val wavelength = 0.4.emToPx(textSize)
        val step = wavelength / 2f
        val amplitude = 0.06.emToPx(textSize)
        // This guards the division by step and the loop, which advances by one step per pass.
        if (step <= 0f) return

        val y = baseline + 0.22.emToPx(textSize)

        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.BUTT
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeWidth = strokeWidth(textSize)

        val path = Path()
        colorSegments.forEach { segment ->
            path.rewind()

            // Local x relative to fromX; start index aligned to period
            var startIdx = floor((segment.fromX - fromX) / step).toInt()
            // The start point of the first quadratic curve is `moveTo`, the end points are `quadTo`.
            var first = true
            // Each pass covers one half-wave cell, clipped to this segment, so a color change
            // mid-wave leaves the wave shape unbroken.
            while (fromX + startIdx * step < segment.toX) {
                val periodStartX = fromX + startIdx * step
                // localS and localT are the fractions of this cell, from 0 to 1, that the segment
                // covers.
                val localS = (max(segment.fromX, periodStartX) - periodStartX) / step
                val localT = (min(segment.toX, periodStartX + step) - periodStartX) / step
                // The parity of `startIdx` picks the sign of the amplitude.
                val amp = if (startIdx % 2 == 0) -amplitude else amplitude

                if (localT > localS) {
                    if (first) {
                        path.moveTo(
                            offsetX + periodStartX + step * localS,
                            y + parabola(amp, localS),
                        )
                        first = false
                    }
                    // The control point is taken from the full half-wave curve at localS and
                    // localT, so a clipped piece lies exactly on the unclipped parabola.
                    val line1 = localS + localT
                    val line2 = (1 - localT) * localS + (1 - localS) * localT
                    path.quadTo(
                        offsetX + (line1 * step / 2f + periodStartX),
                        y + 2f * amp * line2,
                        offsetX + periodStartX + step * localT,
                        parabola(amp, localT) + y,
                    )
                }
                startIdx++
            }
            paint.color = segment.color
            canvas.drawPath(path, paint)
        }
    }

    /**
     * Zero at both cell ends and equal to amplitude at t = 0.5, so adjacent half-waves meet on the
     * centre line.
     */
    private fun parabola(amplitude: Float, t: Float): Float =
        4f * amplitude * t * (1f - t)

    /** Returns the color for a drawing x coordinate. */
    private fun colorAt(x: Float): Int {
        // The first segment whose right edge lies beyond x wins; positions past every segment take
        // the last color.
        for (segment in colorSegments) if (x < segment.toX) return segment.color
        return colorSegments.last().color
    }
}
