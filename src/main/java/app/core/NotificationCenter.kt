/*
 * Routes change notifications from callers to observers. dataChanged sends positive-count changes
 * to a bounded shared flow for each type, and those flows are merged into sharedDataChanges; types
 * without a flow fall back to the dataChanges state flow, which reportException and
 * reportNetworkSuccess also write. clientDataChanged first drops repeated foreground/background
 * events, then calls the handlers registered for that client type, then publishes to
 * clientDataChanges. The listener map and the last lifecycle type share one lock, which is not
 * held while handlers run.
 */
package app.core

import com.beltelix.app.wedevotebible.constants.ClientDataType
import com.beltelix.app.wedevotebible.constants.DataType
import com.beltelix.app.wedevotebible.model.ClientDataChangeEntity
import com.beltelix.app.wedevotebible.model.DataChangeEntity
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.merge
import kotlin.concurrent.withLock

class NotificationCenter(private val sdkConfig: SdkConfig) {
    /**
     * Starts with an Empty entity with count zero, so collectors get a value at once. As a
     * StateFlow it keeps only the latest value, so rapid writes can overwrite each other before a
     * collector sees them.
     */
    private val dataChangeState = MutableStateFlow(
        DataChangeEntity(DataType.Empty, 0)
    )

    val dataChanges: StateFlow<DataChangeEntity> = dataChangeState

    // ---- Per-type data flows ----
    // Each DataType gets its own bounded shared flow that drops the oldest events on overflow.
    private val dataChannels: Map<DataType, MutableSharedFlow<DataChangeEntity>> = ChannelCapacities.defaults()
        .mapValues { (_, capacity) ->
            MutableSharedFlow<DataChangeEntity>(
                extraBufferCapacity = capacity,
                onBufferOverflow = BufferOverflow.DROP_OLDEST
            )
        }

    /**
     * Merged flow from all per-type data flows.
     */
    val sharedDataChanges: Flow<DataChangeEntity> =
        dataChannels.values.map { it.asSharedFlow() }.merge()

    // ---- Client data ----
    /** Client data changes. */
    val clientDataChanges: MutableStateFlow<ClientDataChangeEntity> = MutableStateFlow(
        ClientDataChangeEntity(ClientDataType.Empty, "")
    )

    /** Tracks the last client lifecycle event to prevent duplicate enter/background transitions. */
    private var lastClientDataType: ClientDataType? = null

    /**
     * Guards both clientListeners and lastClientDataType.
     */
    private val lock = SyncLock()
    /**
     * Handlers for each client type, in registration order; a type's list stays in the map even
     * after all its handlers are removed.
     */
    private val clientListeners = mutableMapOf<ClientDataType, MutableList<ClientDataChangeHandler>>()

    /**
     * Deduplicates lifecycle events like [ClientDataType.AppEnteredForeground] and
     * [ClientDataType.AppEnteredBackground] — only notifies if the state changes.
     * Non-lifecycle events always pass through.
     *
     * @return true if the event should be processed, false if it's a duplicate.
     */
    fun changeClientState(clientDataType: ClientDataType): Boolean {
        // The check and the set happen under the lock, so two concurrent identical lifecycle
        // events cannot both pass. Example: Foreground, Foreground, Background returns true,
        // false, true.
        if (clientDataType == ClientDataType.AppEnteredForeground ||
            clientDataType == ClientDataType.AppEnteredBackground
        ) {
            lock.lock()
            try {
                if (lastClientDataType == clientDataType) {
                    return false // duplicate, skip
                }
                lastClientDataType = clientDataType
            } finally {
                lock.unlock()
            }
        }
        return true
    }

    /**
     * Register a handler for a specific client data type.
     * @return A function that removes this handler when called.
     */
    fun addClientListener(dataType: ClientDataType, listener: (ClientDataChangeEntity) -> Unit): () -> Unit {
        // Each call wraps the listener in a new handler, so registering the same lambda twice
        // means it is called twice per event.
        val handler = ClientDataChangeHandler(listener)
        lock.lock()
        try {
            val listeners = clientListeners.getOrPut(dataType) { mutableListOf() }
            listeners.add(handler)
        } finally {
            lock.unlock()
        }
        // The remover takes the lock itself, so it can be called from any thread.
        return {
            lock.lock()
            try {
                clientListeners[dataType]?.remove(handler)
            } finally {
                lock.unlock()
            }
        }
    }

    fun clientDataChanged(dataType: ClientDataType, value: String? = null, context: Any? = null) {
        if (!changeClientState(dataType)) {
            return
        }

        val notification = ClientDataChangeEntity(dataType, value).apply { this.context = context }
        // Listeners run synchronously on the caller's thread before the state flow is updated, so
        // a listener reading clientDataChanges still sees the previous event.
        notifyClientListeners(notification)
        clientDataChanges.value = notification
    }

    fun dataChanged(dataType: DataType = DataType.Empty, count: Int, value: String? = null) {
        // Counts of zero or less are dropped. Example: dataChanged(t, 3) builds an entity with
        // count 3L. With DROP_OLDEST, tryEmit never fails: a lagging subscriber loses the oldest
        // buffered entity for that type, and with no replay an event emitted while nobody collects
        // is lost.
        if (count > 0) {
            val entity = DataChangeEntity(dataType = dataType, count = count.toLong(), data = value)
            val channel = dataChannels[dataType]
            if (channel != null) {
                channel.tryEmit(entity)
            } else {
                // Fallback for data types without their own flow
                dataChangeState.value = entity
            }
        }
    }

    private fun notifyClientListeners(notification: ClientDataChangeEntity) {
        // Copies the handler list under the lock and calls the handlers outside it, so a handler
        // can add or remove listeners without altering the list being iterated.
        val handlers = lock.withLock {
            clientListeners[notification.dataType]?.toList() ?: emptyList()
        }
        for (handler in handlers) {
            // A throwing handler is logged and reported through the optional onEventHandler, and
            // the remaining handlers still run.
            try {
                handler.listener(notification)
            } catch (e: Throwable) {
                AppLogger.error("client data listener failed: ${notification.dataType}", e, "NotificationCenter")
                sdkConfig.onEventHandler?.invoke(
                    "client data listener failed: ${notification.dataType} ${e::class.simpleName}",
                    "NotificationCenter"
                )
            }
        }
    }

    fun reportException(t: Throwable, message: String?) {
        // Written straight to the state flow, bypassing dataChanged and its per-type flows, so
        // only dataChanges collectors see it, not sharedDataChanges ones.
        dataChangeState.value = DataChangeEntity(
            dataType = DataType.KMMException,
            count = 1,
            data = message,
            throwable = t
        )
    }

    fun reportNetworkSuccess() {
        dataChangeState.value = DataChangeEntity(
            dataType = DataType.NetworkSuccess,
            count = 1
        )
    }
}
