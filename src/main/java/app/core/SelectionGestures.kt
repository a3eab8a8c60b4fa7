/*
 * Builds a pointer input modifier that feeds gestures into a SelectionManager for one selectable
 * id. Each call creates two stateful objects. A listener anchors a selection in onAdjust and then
 * turns accumulated move deltas into updates. A handler starts a selection on multi-click and
 * extends it on down and drag from the last position the manager accepted. Events that use layout
 * coordinates read them anew and skip the manager when they are detached. Both objects are the
 * pointerInput keys, so each call restarts input handling.
 */
package app.core

import androidx.compose.ui.geometry.Offset

/**
 * A [Modifier] that handles drag and click selection gestures for a selectable.
 */
fun selectionDragModifier(
    selectionManager: SelectionManager,
    selectableId: Long,
    layoutCoordinates: () -> LayoutCoordinates?
) : Modifier {
    val mouseSelectionListener = object : SelectionGestureListener {

        // Last point the manager accepted; moves are measured from it.
        private var lastPosition: Offset = Offset.Zero
        // Deltas not yet accepted by an update; rejected moves keep adding up here.
        private var totalDrag = Offset.Zero

        private var selectionAdjustment: SelectionAdjustment = SelectionAdjustment.None

        override fun onStart(position: Offset) {
        }

        override fun onAdjust(
            point: Offset,
            adjustment: SelectionAdjustment,
        ) {
            // Stored before the coordinate checks, so later moves use it either way.
            selectionAdjustment = adjustment
            layoutCoordinates()?.let {
                if (!it.isAttached) {
                    return
                }
                // The start handle is anchored at this point, which becomes the base for onMove.
                selectionManager.startSelection(
                    layoutCoordinates = it,
                    position = point,
                    adjustment = selectionAdjustment,
                    isStartHandle = true
                )
                lastPosition = point
            }
            // Runs when coordinates are null but not when they are detached, which returns above.
            if (selectionManager.isSelectable(selectableId)) {
                totalDrag = Offset.Zero
            }
        }

        override fun onStop() {
        }

        // Clears only while this id is selectable, like onCancel below.
        override fun onReset() {
            if (selectionManager.isSelectable(selectableId)) {
                selectionManager.clearSelection()
            }
        }

        override fun onMove(delta: Offset) {
            layoutCoordinates()?.let {
                if (it.isAttached) {
                    if (selectionManager.isSelectable(selectableId)) {
                        totalDrag += delta
                        // Example: with lastPosition (10,10), a rejected delta (2,0) asks for
                        // (12,10), and a following delta (3,0) asks for (15,10). If the second
                        // update is consumed, lastPosition becomes (15,10) and totalDrag is zero.
                        val newPoint = lastPosition + totalDrag
                        val consume = selectionManager.updateSelection(
                            layoutCoordinates = it,
                            previousPosition = lastPosition,
                            position = newPoint,
                            isStartHandle = false,
                            adjustment = selectionAdjustment,
                            isInTouchMode = true
                        )
                        if (consume) {
                            lastPosition = newPoint
                            totalDrag = Offset.Zero
                        }
                    }
                }
            }
        }

        override fun onCancel() {
            if (selectionManager.isSelectable(selectableId)) {
                selectionManager.clearSelection()
            }
        }

    }

    val touchSelectionGestureHandler = object : SelectionGestureHandler {

        // Starts at Offset.Zero, so a down or drag before any multi-click uses the origin as the
        // previous position.
        private var lastPosition: Offset = Offset.Zero

        // Returns true when coordinates are null or the update is rejected; returns false only
        // when detached or not selectable.
        override fun onDragStart(dragPosition: Offset, adjustment: SelectionAdjustment): Boolean {
            layoutCoordinates()?.let {
                if (!it.isAttached) {
                    return false
                }
                if (!selectionManager.isSelectable(selectableId)) {
                    return false
                }
                // Passes the caller's adjustment, whereas onDrag always uses None.
                val consume = selectionManager.updateSelection(
                    isStartHandle = false,
                    adjustment = adjustment,
                    layoutCoordinates = it,
                    previousPosition = lastPosition,
                    position = dragPosition,
                    isInTouchMode = false
                )
                if (consume) {
                    lastPosition = dragPosition
                }
            }
            return true
        }

        // Same checks and result as onDragStart, with no adjustment.
        override fun onDrag(dragPosition: Offset): Boolean {
            layoutCoordinates()?.let {
                if (!it.isAttached) {
                    return false
                }
                if (!selectionManager.isSelectable(selectableId)) {
                    return false
                }
                val consume = selectionManager.updateSelection(
                    isStartHandle = false,
                    adjustment = SelectionAdjustment.None,
                    layoutCoordinates = it,
                    previousPosition = lastPosition,
                    position = dragPosition,
                    isInTouchMode = false
                )
                if (consume) {
                    lastPosition = dragPosition
                }
            }
            return true
        }

        // Starts a new selection before checking selectability, then returns that check; null or
        // detached coordinates give false.
        override fun onMultiClick(
            downPosition: Offset,
            adjustment: SelectionAdjustment,
            count: Int,
        ): Boolean {
            layoutCoordinates()?.let {
                if (it.isAttached) {
                    selectionManager.startSelection(
                        layoutCoordinates = it,
                        position = downPosition,
                        adjustment = adjustment,
                        isStartHandle = false
                    )
                    lastPosition = downPosition
                    return selectionManager.isSelectable(selectableId)
                }
            }
            return false
        }

        override fun onDown(downPosition: Offset): Boolean {
            layoutCoordinates()?.let {
                if (it.isAttached) {
                    // Updated even when the id is not selectable; the result then reports
                    // selectability.
                    val consume = selectionManager.updateSelection(
                        isStartHandle = false,
                        adjustment = SelectionAdjustment.None,
                        layoutCoordinates = it,
                        previousPosition = lastPosition,
                        position = downPosition,
                        isInTouchMode = false
                    )
                    if (consume) {
                        lastPosition = downPosition
                    }
                    return selectionManager.isSelectable(selectableId)
                }
            }
            return false
        }

        override fun onCancel() {
            // Clears without the selectability check the listener uses.
            selectionManager.clearSelection()
        }
    }

    return Modifier.pointerInput(touchSelectionGestureHandler, mouseSelectionListener) {
        selectionGestureInput(touchSelectionGestureHandler, mouseSelectionListener)
    }
}
