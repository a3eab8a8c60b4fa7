/*
 * Returns the wrapped drag event's x and y as an Offset, unchanged.
 */
package app.core

import androidx.compose.ui.geometry.Offset

fun DragEventWrapper.positionInRoot(): Offset {
    return Offset(dragEvent.x, dragEvent.y)
}
