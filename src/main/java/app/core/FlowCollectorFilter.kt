/*
 * Sets the shared flag to true on every emission and ignores the emitted value itself.
 */
package app.core

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class FlowCollectorFilter<T>(
    private val flag: MutableState<Boolean>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        flag.value = true
    }
}
