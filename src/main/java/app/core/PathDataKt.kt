/*
 * Replays a list of PathCommand values as drawing calls on a Path2. It tracks the pen position,
 * the last control point and the start of the current subpath, so relative, shorthand and
 * reflective commands can be resolved. Arc commands go through appendArc, which turns an
 * endpoint-style elliptical arc into a center, a start angle and a sweep. appendArcCurves then
 * approximates that arc with a chain of cubic curves. toPath rewinds its target first, so every
 * call rebuilds the path while keeping its fill type.
 */
package app.core

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

@JvmField
val EMPTY_FLOATS = FloatArray(0)

/**
 * Appends cubic curves approximating an elliptical arc with center (ox0, oy0), radii rx and ry,
 * and rotation theta in radians. The arc starts at point (x0, y0), which must lie at angle start
 * on the ellipse, and runs through sweep radians. No moveTo is issued, so the path's current point
 * must already be (x0, y0).
 */
internal fun Path2.appendArcCurves(
    ox0: Double,
    oy0: Double,
    rx: Double,
    ry: Double,
    x0: Double,
    y0: Double,
    theta: Double,
    start: Double,
    sweep: Double
) {
    var cx0 = x0
    var cy0 = y0
    var start = start
    // Split the arc into cubic segments spanning at most 45 degrees each
    val count = ceil(abs(sweep * 4 / PI)).toInt()
    val cosTheta = cos(theta)
    val sinTheta = sin(theta)
    val cosStart = cos(start)
    val sinStart = sin(start)
    // (dx, dy) is the derivative of the rotated ellipse's parametric form at the start angle,
    // giving the tangent direction at the first point.
    val dx = (-rx * cosTheta * sinStart - ry * sinTheta * cosStart)
    val dy = (-rx * sinTheta * sinStart + ry * cosTheta * cosStart)
    val segSweep = sweep / count
    var tdx = dx
    var tdy = dy
    for (i in 0 until count) {
        val end = start + segSweep
        val sinNext = sin(end)
        val cosNext = cos(end)
        val nextCx = ox0
        val nextCy = oy0
        // The segment's end point on the rotated ellipse, at angle end.
        val x1 = nextCx + rx * cosTheta * cosNext - ry * sinTheta * sinNext
        val y1 = nextCy + rx * sinTheta * cosNext + ry * cosTheta * sinNext
        // The tangent at the segment end; it becomes the starting tangent of the next segment.
        val dxNext = -rx * cosTheta * sinNext - ry * sinTheta * cosNext
        val dyNext = -rx * sinTheta * sinNext + ry * cosTheta * cosNext
        val segment = end - start
        val tanHalfAlpha = tan(segment / 2)
        // This factor scales the tangents into control-point offsets. For a PI/2 segment,
        // tan(PI/4) = 1, so alpha = 1 * (sqrt(7) - 1) / 3, which is about 0.549.
        val alpha = sin(segment) * (sqrt(4.0 + 3.0 * tanHalfAlpha * tanHalfAlpha) - 1) / 3
        // The first control point leaves the start along its tangent; the second approaches the
        // end against the end tangent, so each curve meets the ellipse tangentially at both ends.
        val q1x = cx0 + alpha * tdx
        val q1y = cy0 + alpha * tdy
        val q2x = x1 - alpha * dxNext
        val q2y = y1 - alpha * dyNext
        cubicTo(
            q1x.toFloat(),
            q1y.toFloat(),
            q2x.toFloat(),
            q2y.toFloat(),
            x1.toFloat(),
            y1.toFloat()
        )
        // Carrying the end point and end tangent forward keeps consecutive segments joined with no
        // gap or kink.
        cx0 = x1
        cy0 = y1
        start = end
        tdx = dxNext
        tdy = dyNext
    }
}

/**
 * Converts an arc given by its end points, radii a and b, rotation theta in degrees and the two
 * arc flags into center form, then draws it with appendArcCurves.
 */
internal fun Path2.appendArc(
    x0: Double, y0: Double,
    x1: Double, y1: Double,
    a: Double, b: Double,
    theta: Double,
    isMoreThanHalf: Boolean,
    isPositiveArc: Boolean
) {
    val thetaD = theta / 180 * PI
    val cosTheta = cos(thetaD)
    val sinTheta = sin(thetaD)
    // Rotating by -theta and dividing by the radii maps both points into a space where the ellipse
    // is a unit circle.
    val x0p = (x0 * cosTheta + y0 * sinTheta) / a
    val y0p = (-x0 * sinTheta + y0 * cosTheta) / b
    val x1p = (x1 * cosTheta + y1 * sinTheta) / a
    val y1p = (-x1 * sinTheta + y1 * cosTheta) / b
    val dx = x0p - x1p
    val dy = y0p - y1p
    val xm = (x0p + x1p) / 2
    val ym = (y0p + y1p) / 2
    val dsq = dx * dx + dy * dy
    // Nothing is drawn for coincident points, since no unique arc joins them.
    if (dsq == 0.0) {
        return  // Points are coincident
    }
    // In unit-circle space, s * sqrt(dsq) equals sqrt(1 - dsq / 4), the distance from the chord
    // midpoint to the center. disc goes negative once the chord is longer than the diameter 2.
    val disc = 1.0 / dsq - 1.0 / 4.0
    if (disc < 0.0) {
        // Radii are too small for the two points; scale them up and retry
        val adjust = (sqrt(dsq) / 1.99999).toFloat()
        appendArc(
            x0, y0, x1, y1, a * adjust,
            b * adjust, theta, isMoreThanHalf, isPositiveArc
        )
        return
    }
    val s = sqrt(disc)
    val sdx = s * dx
    val sdy = s * dy
    val cx: Double
    val cy: Double
    // The center lies on the perpendicular bisector of the chord, on one side or the other. The
    // side is picked by whether the large-arc flag and the direction flag agree.
    if (isMoreThanHalf == isPositiveArc) {
        cx = xm - sdy
        cy = ym + sdx
    } else {
        cx = xm + sdy
        cy = ym - sdx
    }
    // Both angles are measured in unit-circle space, where the ellipse's parametric angle equals
    // the polar angle.
    val eta0 = atan2((y0p - cy), (x0p - cx))
    val etaPrime = atan2((y1p - cy), (x1p - cx))
    var sweep = etaPrime - eta0
    // The sweep's sign must match isPositiveArc; for example, a raw sweep of -PI/2 on a positive
    // arc becomes 3PI/2, taking the long way round.
    if (isPositiveArc != sweep >= 0) {
        if (sweep > 0) {
            sweep -= 2 * PI
        } else {
            sweep += 2 * PI
        }
    }
    // Scaling by the radii and then rotating by theta maps the center back to the original
    // coordinates.
    val rcx = cx * a
    val rcy = cy * b
    val cpx = rcx * cosTheta - rcy * sinTheta
    val cpy = rcx * sinTheta + rcy * cosTheta
    // The original start point is passed together with the angle in radians, not degrees.
    appendArcCurves(cpx, cpy, a, b, x0, y0, thetaD, eta0, sweep)
}

/**
 * Resets target, replays every command in order and returns the same target instance. ctrlPoint
 * holds the last absolute control point, for use by the reflective commands.
 */
internal fun List<PathCommand>.toPath(target: Path2): Path2 {
    // Rewinding must not lose the target's fill type
    val fillType = target.fillType
    target.rewind()
    target.fillType = fillType
    var currentX = 0f
    var currentY = 0f
    var ctrlPointX = 0f
    var ctrlPointY = 0f
    var pathStartX = 0f
    var pathStartY = 0f
    // previousNode is seeded with the first command and then updated after each step. The empty
    // case needs a value only because the variable is non-null; the loop does not run then.
    var previousNode: PathCommand = if (isEmpty()) PathCommand.Close else this[0]
    for (index in 0 until size) {
        val node = this[index]
        when (node) {
            is PathCommand.Close -> {
                // Closing moves the tracked pen and control point back to the start of the current
                // subpath.
                currentX = pathStartX
                currentY = pathStartY
                ctrlPointX = pathStartX
                ctrlPointY = pathStartY
                target.close()
            }
            is PathCommand.RelativeMove -> {
                currentX += node.dx
                currentY += node.dy
                target.relativeMoveTo(node.dx, node.dy)
                // A move opens a new subpath, so its end becomes the point that a later Close
                // returns to.
                pathStartX = currentX
                pathStartY = currentY
            }
            is PathCommand.Move -> {
                currentX = node.x
                currentY = node.y
                target.moveTo(node.x, node.y)
                pathStartX = currentX
                pathStartY = currentY
            }
            is PathCommand.RelativeLine -> {
                target.relativeLineTo(node.dx, node.dy)
                currentX += node.dx
                currentY += node.dy
            }
            is PathCommand.Line -> {
                target.lineTo(node.x, node.y)
                currentX = node.x
                currentY = node.y
            }
            is PathCommand.RelativeHorizontalLine -> {
                target.relativeLineTo(node.dx, 0f)
                currentX += node.dx
            }
            is PathCommand.HorizontalLine -> {
                // Horizontal and vertical commands depend on the tracked pen position to supply
                // the coordinate they omit.
                target.lineTo(node.x, currentY)
                currentX = node.x
            }
            is PathCommand.RelativeVerticalLine -> {
                target.relativeLineTo(0f, node.dy)
                currentY += node.dy
            }
            is PathCommand.VerticalLine -> {
                target.lineTo(currentX, node.y)
                currentY = node.y
            }
            is PathCommand.RelativeCubic -> {
                target.relativeCubicTo(
                    node.dx1, node.dy1,
                    node.dx2, node.dy2,
                    node.dx3, node.dy3
                )
                // The second control point is stored in absolute coordinates so that a following
                // reflective cubic can mirror it.
                ctrlPointX = currentX + node.dx2
                ctrlPointY = currentY + node.dy2
                currentX += node.dx3
                currentY += node.dy3
            }
            is PathCommand.Cubic -> {
                target.cubicTo(
                    node.x1, node.y1,
                    node.x2, node.y2,
                    node.x3, node.y3
                )
                ctrlPointX = node.x2
                ctrlPointY = node.y2
                currentX = node.x3
                currentY = node.y3
            }
            is PathCommand.RelativeReflectiveCubic -> {
                val reflectiveCtrlPointX: Float
                val reflectiveCtrlPointY: Float
                if (previousNode.isCurve) {
                    // The offset from the last control point to the pen mirrors that control point
                    // about the pen. For example, pen (10,10) and control (8,6) give a relative
                    // first control point of (2,4).
                    reflectiveCtrlPointX = currentX - ctrlPointX
                    reflectiveCtrlPointY = currentY - ctrlPointY
                } else {
                    reflectiveCtrlPointX = 0f
                    reflectiveCtrlPointY = 0f
                }
                target.relativeCubicTo(
                    reflectiveCtrlPointX,
                    reflectiveCtrlPointY,
                    node.dx1, node.dy1,
                    node.dx2, node.dy2
                )
                // dx1 is this command's second control point, stored in absolute form for further
                // reflection.
                ctrlPointX = currentX + node.dx1
                ctrlPointY = currentY + node.dy1
                currentX += node.dx2
                currentY += node.dy2
            }
            is PathCommand.ReflectiveCubic -> {
                // Reflect the previous control point about the current point
                if (previousNode.isCurve) {
                    // currentX and currentY briefly hold the reflected first control point and are
                    // overwritten with the end point below. Without a preceding curve, that
                    // control point is the pen itself.
                    currentX = 2 * currentX - ctrlPointX
                    currentY = 2 * currentY - ctrlPointY
                }
                target.cubicTo(
                    currentX,
                    currentY,
                    node.x1, node.y1,
                    node.x2, node.y2
                )
                ctrlPointX = node.x1
                ctrlPointY = node.y1
                currentX = node.x2
                currentY = node.y2
            }
            is PathCommand.RelativeQuad -> {
                target.relativeQuadTo(
                    node.dx1, node.dy1,
                    node.dx2, node.dy2
                )
                ctrlPointX = currentX + node.dx1
                ctrlPointY = currentY + node.dy1
                currentX += node.dx2
                currentY += node.dy2
            }
            is PathCommand.Quad -> {
                target.quadTo(
                    node.x1, node.y1,
                    node.x2, node.y2
                )
                ctrlPointX = node.x1
                ctrlPointY = node.y1
                currentX = node.x2
                currentY = node.y2
            }
            is PathCommand.RelativeReflectiveQuad -> {
                val reflectiveCtrlPointX: Float
                val reflectiveCtrlPointY: Float
                // Only a preceding quadratic counts here, unlike the cubic case, which tests
                // isCurve.
                if (previousNode.isQuad) {
                    reflectiveCtrlPointX = currentX - ctrlPointX
                    reflectiveCtrlPointY = currentY - ctrlPointY
                } else {
                    reflectiveCtrlPointX = 0f
                    reflectiveCtrlPointY = 0f
                }
                target.relativeQuadTo(
                    reflectiveCtrlPointX,
                    reflectiveCtrlPointY,
                    node.dx, node.dy
                )
                // The reflected control point is kept in absolute form, so a chain of smooth
                // quadratics keeps mirroring it.
                ctrlPointX = currentX + reflectiveCtrlPointX
                ctrlPointY = currentY + reflectiveCtrlPointY
                currentX += node.dx
                currentY += node.dy
            }
            is PathCommand.ReflectiveQuad -> {
                // Without a preceding quad the control point stays at the current point
                if (previousNode.isQuad) {
                    // As in the cubic case, currentX and currentY temporarily carry the reflected
                    // control point until the end point replaces them.
                    currentX = 2 * currentX - ctrlPointX
                    currentY = 2 * currentY - ctrlPointY
                }
                target.quadTo(
                    currentX,
                    currentY,
                    node.x, node.y
                )
                ctrlPointX = currentX
                ctrlPointY = currentY
                currentX = node.x
                currentY = node.y
            }
            is PathCommand.RelativeArc -> {
                // ctrlPoint first serves as the arc's absolute end point; after the arc, both it
                // and the pen sit on that end point.
                ctrlPointX = node.dx + currentX
                ctrlPointY = node.dy + currentY
                target.appendArc(
                    currentX.toDouble(), currentY.toDouble(),
                    ctrlPointX.toDouble(), ctrlPointY.toDouble(),
                    node.radiusX.toDouble(), node.radiusY.toDouble(),
                    node.theta.toDouble(),
                    node.isMoreThanHalf, node.isPositiveArc
                )
                currentX = ctrlPointX
                currentY = ctrlPointY
            }
            is PathCommand.Arc -> {
                target.appendArc(
                    currentX.toDouble(), currentY.toDouble(),
                    node.x.toDouble(), node.y.toDouble(),
                    node.radiusX.toDouble(), node.radiusY.toDouble(),
                    node.theta.toDouble(),
                    node.isMoreThanHalf, node.isPositiveArc
                )
                // After an arc, the control point is the end point, so a following reflective
                // command mirrors nothing.
                ctrlPointX = node.x
                ctrlPointY = node.y
                currentX = ctrlPointX
                currentY = ctrlPointY
            }
        }
        // Reflective commands check only the command immediately before them.
        previousNode = node
    }
    return target
}
