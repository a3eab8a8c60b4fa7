/*
 * Turns horizontal swipes into page results. For each gesture it waits until the drag passes touch
 * slop, tracks the drag to its end, and gives the total movement to SwipeResolver. A non-null
 * result goes to onResult.
 */
package app.core

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitHorizontalTouchSlopOrCancellation
import androidx.compose.foundation.gestures.horizontalDrag
import androidx.compose.ui.input.pointer.PointerInputScope

private suspend fun PointerInputScope.RoomSwipePagingFling(
    swipeState: SwipeState,
    page: Int,
    velocity: Float,
    onResult: (SwipeResult) -> Unit,
) {
    awaitEachGesture {
        // With requireUnconsumed = false, a down that another handler has already consumed can
        // still start a swipe here.
        val down = awaitFirstDown(requireUnconsumed = false)
        // This is null if the pointer lifts or the slop crossing is consumed elsewhere, and the
        // gesture then ends with no result.
        val firstDrag = awaitHorizontalTouchSlopOrCancellation(down.id) { change, _ -> change.consume() }
            ?: return@awaitEachGesture
        var lastDragChange = firstDrag.position

        val dragCompleted = horizontalDrag(firstDrag.id) { change ->
            lastDragChange = change.position
            change.consume()
        }

        // Only a drag that ends normally is resolved into a page change.
        if (dragCompleted) {
            // Movement is measured from the down point, so travel inside the slop counts too. For
            // example, a down at (100,50) and a last point at (20,60) give x -80 and y 10.
            val dragVector = lastDragChange - down.position
            // The velocity is the value passed in; it is not measured from this drag.
            val result = SwipeResolver.resolve(
                swipeState = swipeState,
                startPage = page,
                horizontalIntent = dragVector.x,
                verticalIntent = dragVector.y,
                velocity = velocity,
            )
            if (result != null) {
                onResult(result)
            }
        }
    }
}
