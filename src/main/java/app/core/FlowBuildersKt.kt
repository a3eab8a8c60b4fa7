/*
 * Builds Flow values from a suspend block, a single value or an iterable. The last two are
 * anonymous flows that do their emitting inside collect, so they emit again to each new collector.
 */
package app.core

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public fun <T> safeFlow(block: suspend FlowCollector<T>.() -> Unit): Flow<T> = BlockFlow(block)

public fun <T> unsafeFlow(block: suspend ProducerScope<T>.() -> Unit): Flow<T> = BlockChannelFlow(block)

/**
 * Each collect call emits the same value once and then completes.
 */
public fun <T> flowOfValue(value: T): Flow<T> = object : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) {
        collector.emit(value)
    }
}

/**
 * Takes a new iterator on each collect and emits elements in iteration order.
 */
public inline fun <T> asFlow(iterable: Iterable<T>): Flow<T> =
    object : Flow<T> {

        override suspend fun collect(collector: FlowCollector<T>) {
            for (element in iterable) {
                collector.emit(element)
            }
        }
    }
