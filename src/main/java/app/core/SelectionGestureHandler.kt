package app.core

import androidx.compose.ui.geometry.Offset

/**
 * Interface for handling text selection gestures.
 */
internal interface SelectionGestureHandler {
  /**
   * Called when a drag gesture starts.
   */
  fun onDragStart(dragPosition: Offset, adjustment: SelectionAdjustment): Boolean

  /**
   * Called when a down gesture occurs.
   *
   * @param downPosition The position of the down gesture.
   */
  fun onDown(downPosition: Offset): Boolean

  /**
   * Called when a multi-click gesture is detected.
   *
   * @param downPosition The position of the multi-click gesture.
   * @param adjustment The selection adjustment to apply.
   * @param clickCount The number of clicks.
   */
  fun onMultiClick(
    downPosition: Offset,
    adjustment: SelectionAdjustment,
    clickCount: Int,
  ): Boolean

  /**
   * Called when a drag gesture occurs.
   */
  fun onDrag(dragPosition: Offset): Boolean

  /**
   * Called when the gesture is cancelled.
   */
  fun onCancel()
}
