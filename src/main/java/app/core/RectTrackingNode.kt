/*
 * Tracks one screen rectangle per node in a store that subclasses supply. On each placement the
 * node works out a rectangle in root coordinates: either its whole bounds, or the area its
 * provider picks, enclosed by the four mapped corners. It then swaps its previous rectangle in the
 * store for the new one and passes the whole store to applyRects. Detaching removes the rectangle
 * the same way. lastRect links successive updates, so each update must follow the one before.
 */
package app.core

import android.graphics.Rect
import android.view.View
import androidx.compose.ui.layout.LayoutCoordinates
import kotlin.math.max
import kotlin.math.min

internal abstract class RectTrackingNode(open var rectProvider: ((LayoutCoordinates) -> TargetPosition)?) :
    Modifier2.BaseItem(), OnPlacedModifier {
    /**
     * The rect from the last updateRect call, or null; the next update removes it from the store
     * before adding a new one.
     */
    private var lastRect: Rect? = null
    abstract val rectStore: RectStore<Rect>

    abstract fun applyRects(rects: RectStore<Rect>)

    fun getHostView(): View {
        return asView(this)
    }

    override fun onPlaced(coordinates: LayoutCoordinates) {
        val bounds: Rect
        val provider = this.rectProvider
        // Without a provider, the node's full bounds in root coordinates are rounded to whole
        // pixels.
        if (provider == null) {
            val bounds2 = boundsInRoot(coordinates)
            bounds = Rect(
                SpanMath.roundToInt(bounds2.left),
                SpanMath.roundToInt(bounds2.top),
                SpanMath.roundToInt(bounds2.right),
                SpanMath.roundToInt(bounds2.bottom)
            )
        } else {
            // With a provider, only the provider's target area is tracked, mapped into root space.
            bounds = computeBoundingRect(coordinates, provider.invoke(coordinates))
        }
        updateRect(bounds)
    }

    override fun onDetach() {
        super.onDetach()
        // Null removes this node's rect without adding another, and applyRects still runs.
        updateRect(null)
    }

    // Axis-aligned bounds, in root coordinates, enclosing all four corners of the given rect.
    fun computeBoundingRect(coords: LayoutCoordinates, rect: TargetPosition): Rect {
        // Mapping all four corners covers rotation and scaling. For example, mapped x values 10,
        // 30, 5 and 25 give left 5 and right 30.
        val root = findRoot(coords)
        val localPositionOf = root.localPositionOf(coords, rect.topLeft)
        val localPositionOf2 = root.localPositionOf(coords, rect.topRight)
        val localPositionOf3 = root.localPositionOf(coords, rect.bottomLeft)
        val localPositionOf4 = root.localPositionOf(coords, rect.bottomRight)
        return Rect(
            SpanMath.roundToInt(
                min(
                    min(localPositionOf.x, localPositionOf2.x),
                    min(localPositionOf3.x, localPositionOf4.x)
                )
            ),
            SpanMath.roundToInt(
                min(
                    min(localPositionOf.y, localPositionOf2.y),
                    min(localPositionOf3.y, localPositionOf4.y)
                )
            ),
            SpanMath.roundToInt(
                max(
                    max(localPositionOf.x, localPositionOf2.x),
                    max(localPositionOf3.x, localPositionOf4.x)
                )
            ),
            SpanMath.roundToInt(
                max(
                    max(localPositionOf.y, localPositionOf2.y),
                    max(localPositionOf3.y, localPositionOf4.y)
                )
            )
        )
    }

    // Replaces the previously tracked rect with the new one (empty rects are not added) and publishes the result.
    fun updateRect(newRect: Rect?) {
        val rects = this.rectStore
        val old = this.lastRect
        if (old != null) {
            rects.remove(old)
        }
        // Rects with zero or negative area are left out of the store, yet still become lastRect.
        if (newRect != null && !newRect.isEmpty()) {
            rects.add(newRect)
        }
        // applyRects always receives the whole store, not just this node's rect.
        applyRects(rects)
        this.lastRect = newRect
    }
}
