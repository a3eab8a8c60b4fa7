/*
 * Bridges Compose focus nodes and Android views. The short wrappers at the top forward to
 * implementations below, which walk view parents, shift the focus rectangle by screen positions
 * and resolve a node to its view.
 */
package app.core

import android.graphics.Rect
import android.view.View
import android.view.ViewParent

internal fun isWithinSameParent(view: View, other: View): Boolean = isWithinSameParentChain(view, other)
internal fun Modifier.findFocusNodes(): Modifier =
    FocusTarget.focusTarget(then(FocusGroupElement.INSTANCE)).then(FocusPropertiesElement.INSTANCE).then(FocusTargetElement.INSTANCE)

internal fun getEmbeddedBounds(focusOwner: FocusOwner, hostView: View, embeddedView: View): Rect? =
    computeEmbeddedBounds(focusOwner, hostView, embeddedView)

internal val Modifier.BaseItem.interopView: View get() = findInteropView()

internal fun isWithinSameParentChain(view: View, other: View): Boolean {
    // Climbs from other's parent, comparing each ancestor by identity with view's direct parent;
    // siblings match on the first step.
    var parent: ViewParent? = other.parent
    while (parent != null) {
        if (parent === view.parent) return true
        parent = parent.parent
    }
    return false
}

internal fun computeEmbeddedBounds(focusOwner: FocusOwner, hostView: View, embeddedView: View): Rect? {
    val location = IntArray(2)
    hostView.getLocationOnScreen(location)
    val windowOffsetX = location[0]
    val windowOffsetY = location[1]
    val embeddedLocation = IntArray(2)
    embeddedView.getLocationOnScreen(embeddedLocation)
    val windowOffsetZeroX = embeddedLocation[0]
    val windowOffsetZeroY = embeddedLocation[1]

    // Returns null when no focus rect exists. Each edge is shifted by the difference between the
    // host and embedded screen positions: with the host at x 100 and the embedded view at 40, a
    // left edge of 10 becomes 70.
    val bounds = focusOwner.focusRect() ?: return null
    return Rect(
        bounds.left().toInt() + windowOffsetX - windowOffsetZeroX,
        bounds.top().toInt() + windowOffsetY - windowOffsetZeroY,
        bounds.right().toInt() + windowOffsetX - windowOffsetZeroX,
        bounds.bottom().toInt() + windowOffsetY - windowOffsetZeroY,
    )
}

internal fun Modifier.BaseItem.findInteropView(): View {
    // Calls error when the layout node has no interop view.
    return NodeCoordinator.requireLayoutNode(this.node()).interopViewOrNull() ?: error("Could not fetch interop view")
}
