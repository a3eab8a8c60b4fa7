/*
 * Calls onClear once each time the shared flag is set, resetting the flag first so that repeated
 * invocations do nothing.
 */
package app.core

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class SearchClearStateEffect(
    private val onClear: () -> Unit,
    private val flag: MutableState<Boolean>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if (flag.value) {
            flag.value = false
            onClear()
        }
    }
}
