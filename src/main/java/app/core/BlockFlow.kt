/*
 * Wraps a suspending block as a Flow that runs the block against each collector inside
 * AbstractFlow's context-checked collection.
 */
package app.core

import kotlinx.coroutines.flow.AbstractFlow
import kotlinx.coroutines.flow.FlowCollector

internal class BlockFlow<T>(
    private val block: suspend FlowCollector<T>.() -> Unit,
) : AbstractFlow<T>() {
    override suspend fun collectSafely(collector: FlowCollector<T>) {
        collector.block()
    }
}
