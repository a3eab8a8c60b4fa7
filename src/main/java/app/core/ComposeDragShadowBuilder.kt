/*
 * Draws a drag shadow with a Compose-style draw block. onDrawShadow wraps the platform Canvas,
 * points a fresh CanvasDrawScope at it with the given density, left-to-right direction and packed
 * size, and runs drawBlock between save and restore. onProvideShadowMetrics unpacks the same size
 * for the shadow bounds.
 */
package app.core

import android.graphics.Canvas
import android.graphics.Point
import android.view.View

class ComposeDragShadowBuilder(
    val density: Density,
    val packedSize: Long,
    val drawBlock: DrawScope.() -> Unit,
) : View.DragShadowBuilder() {

    override fun onDrawShadow(canvas: Canvas) {
        val drawScope = CanvasDrawScope()
        val density = density
        val size = packedSize
        val layoutDirection = LayoutDirection.Ltr
        val wrappedCanvas = CanvasFactory.wrap(canvas)
        // Draw with temporary parameters, then put the previous ones back.
        val previousParams = drawScope.drawParams
        val previousDensity = previousParams.density
        val previousLayoutDirection = previousParams.layoutDirection
        val previousCanvas = previousParams.canvas
        val previousSize = previousParams.size
        val params = drawScope.drawParams
        params.density = density
        params.layoutDirection = layoutDirection
        params.canvas = wrappedCanvas
        params.size = size
        wrappedCanvas.save()
        drawBlock(drawScope)
        wrappedCanvas.restore()
        val restoredParams = drawScope.drawParams
        restoredParams.density = previousDensity
        restoredParams.layoutDirection = previousLayoutDirection
        restoredParams.canvas = previousCanvas
        restoredParams.size = previousSize
    }

    override fun onProvideShadowMetrics(outShadowSize: Point, outShadowTouchPoint: Point) {
        val density = density
        // The size is packed as float bits: width in the high 32 bits, height in the low 32 bits.
        outShadowSize.set(
            density.roundToPx(density.toDp(Float.fromBits((packedSize shr 32).toInt()))),
            density.roundToPx(density.toDp(Float.fromBits((packedSize and 0xffffffffL).toInt())))
        )
        // The touch point is the shadow's center, using integer halves: a 201 x 100 shadow gives
        // (100, 50).
        outShadowTouchPoint.set(outShadowSize.x / 2, outShadowSize.y / 2)
    }
}
