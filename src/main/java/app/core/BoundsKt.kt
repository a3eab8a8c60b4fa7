/*
 * Extension functions on LayoutCoordinates that give a node's bounds and position relative to its
 * parent, the root or the window. The root and window bounds both start from findRoot, then ask
 * that root for the node's local bounding box. The suppression lets the code reach the internal
 * NodeCoordinator type and its wrappedBy link.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.node.NodeCoordinator

/**
 * Returns the rectangle of the node with origin at the top-left of the parent node.
 */
fun LayoutCoordinates.boundsInParent(): Rect {
  val parent = parentLayoutCoordinates
  // With no parent the node is its own frame, so a 100x40 node gives Rect(0, 0, 100, 40).
  var bounds = parent?.let { it.localBoundingBoxOf(this) }
  if (bounds == null) {
    val width = size.width.toFloat()
    val height = size.height.toFloat()
    bounds = Rect(0f, 0f, width, height)
  }
  return bounds
}

/**
 * Returns the rectangle of this layout coordinates bounds within the root container.
 */
fun LayoutCoordinates.boundsInRoot(): Rect {
  val root = findRoot()
  return root.localBoundingBoxOf(this@boundsInRoot)
}

/**
 * Returns this when there is no parent and it is not a NodeCoordinator; otherwise the climb stops
 * only once both parentLayoutCoordinates and wrappedBy are null.
 */
fun LayoutCoordinates.findRoot(): LayoutCoordinates {
  var current: LayoutCoordinates = this
  var parent = current.parentLayoutCoordinates
  while (parent != null) {
    current = parent
    parent = current.parentLayoutCoordinates
  }
  // The outermost parent may itself be wrapped by further coordinators; climb those as well.
  var rootCoordinator = current as? NodeCoordinator ?: return current
  var wrapper = rootCoordinator.wrappedBy
  while (wrapper != null) {
    rootCoordinator = wrapper
    wrapper = rootCoordinator.wrappedBy
  }
  return rootCoordinator
}

/**
 * Returns the bounds of the node, taken within the root and mapped to window coordinates.
 *
 * @param clipBounds Whether should clip all bounds beyond the root bounds.
 */
fun LayoutCoordinates.boundsInWindow(clipBounds: Boolean = true): Rect {
  val root = findRoot()
  val rootRight = root.size.width.toFloat()
  val rootBottom = root.size.height.toFloat()
  // clipBounds is also passed to localBoundingBoxOf, so the box may already be clipped before the
  // clamping below.
  val bounds = root.localBoundingBoxOf(this, clipBounds)
  var left = bounds.left
  // Each edge is clamped into zero to the root size on its axis; with a 300 wide root, left -20
  // and right 350 become 0 and 300.
  if (clipBounds) {
    if (left < 0f) {
      left = 0f
    }
    if (left > rootRight) {
      left = rootRight
    }
  }
  var top = bounds.top
  if (clipBounds) {
    if (top < 0f) {
      top = 0f
    }
    if (top > rootBottom) {
      top = rootBottom
    }
  }
  var right = bounds.right
  if (clipBounds) {
    if (right < 0f) {
      right = 0f
    }
    if (right > rootRight) {
      right = rootRight
    }
  }
  var bottom = bounds.bottom
  if (clipBounds) {
    if (bottom < 0f) {
      bottom = 0f
    }
    if (bottom > rootBottom) {
      bottom = rootBottom
    }
  }
  // A box that collapses to zero width or height, such as one lying wholly outside the root,
  // yields Rect.Zero instead of a mapped rectangle.
  if (left == right || top == bottom) {
    return Rect.Zero
  } else {
    // All four corners are mapped because the window transform may rotate or scale; the result is
    // the axis-aligned box enclosing them.
    val mappedTopLeft = root.localToWindow(Offset(left, top))
    val mappedTopRight = root.localToWindow(Offset(right, top))
    val mappedBottomRight = root.localToWindow(Offset(right, bottom))
    val mappedBottomLeft = root.localToWindow(Offset(left, bottom))
    val minimumLeft =
      minOf(
        mappedTopLeft.x,
        mappedTopRight.x,
        mappedBottomLeft.x,
        mappedBottomRight.x,
      )
    val maximumRight =
      maxOf(
        mappedTopLeft.x,
        mappedTopRight.x,
        mappedBottomLeft.x,
        mappedBottomRight.x,
      )
    val minimumTop =
      minOf(
        mappedTopLeft.y,
        mappedTopRight.y,
        mappedBottomLeft.y,
        mappedBottomRight.y,
      )
    val maximumBottom =
      maxOf(
        mappedTopLeft.y,
        mappedTopRight.y,
        mappedBottomLeft.y,
        mappedBottomRight.y,
      )
    return Rect(minimumLeft, minimumTop, maximumRight, maximumBottom)
  }
}

/**
 * Each position helper maps the node's own origin into the target space.
 */
fun LayoutCoordinates.positionInRoot(): Offset = localToRoot(Offset.Zero)

fun LayoutCoordinates.positionInWindow(): Offset = localToWindow(Offset.Zero)

fun LayoutCoordinates.positionOnScreen(): Offset = localToScreen(Offset.Zero)
