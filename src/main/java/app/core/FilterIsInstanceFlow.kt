/*
 * Exposes an untyped source flow as SearchEvent values by collecting it through a new
 * FilterIsInstanceCollector.
 */
package app.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilterIsInstanceFlow(private val source: Flow<Any?>) : Flow<SearchEvent> {
    override suspend fun collect(collector: FlowCollector<SearchEvent>) {
        source.collect(FilterIsInstanceCollector(collector))
    }
}
