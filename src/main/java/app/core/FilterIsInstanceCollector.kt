/*
 * Forwards only SearchEvent values to the wrapped collector; other values and null are dropped.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector

class FilterIsInstanceCollector(private val collector: FlowCollector<SearchEvent>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is SearchEvent) collector.emit(value)
    }
}
