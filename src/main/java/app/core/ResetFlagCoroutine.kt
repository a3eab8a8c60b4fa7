/*
 * Clears a Boolean flag; FeedTileCoroutine uses it to end its saving state.
 */
package app.core

import androidx.compose.runtime.MutableState

internal fun resetFlagCoroutine(flag: MutableState<Boolean>) {
    setBooleanState(flag, false)
}
