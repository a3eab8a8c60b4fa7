/*
 * Forwards each emitted connection state to the client's state listener, when one is set.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector

class StateCollector(
    private val client: WebSocketClient,
) : FlowCollector<ConnectionState> {
    override suspend fun emit(value: ConnectionState) {
        client.stateListener?.invoke(value)
    }
}
