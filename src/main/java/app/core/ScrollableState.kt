/*
 * Declares a scroll contract: scroll runs a suspending block in a ScrollScope at a given priority,
 * dispatchRawDelta takes raw deltas, and c and e default to true.
 */
package app.core

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.ScrollScope

interface ScrollableState {
    suspend fun scroll(
        scrollPriority: MutatePriority = MutatePriority.Default,
        block: suspend ScrollScope.() -> Unit,
    )

    fun dispatchRawDelta(delta: Float): Float

    fun isScrollInProgress(): Boolean

    fun c(): Boolean = true

    fun e(): Boolean = true
}
