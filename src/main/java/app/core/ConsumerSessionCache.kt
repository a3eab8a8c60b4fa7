package app.core

import com.stripe.android.financialconnections.repository.CachedConsumerSession
import com.stripe.android.model.ConsumerSession
import kotlinx.coroutines.flow.Flow

/**
 * Cache for ConsumerSession entity.
 */
internal interface ConsumerSessionCache : ConsumerSessionProvider {

    /**
     * Stores the active ConsumerSession.
     */
    fun storeSession(consumerSession: ConsumerSession, publishableKey: String)

    /**
     * Updates the active ConsumerSession.
     */
    fun updateSession(consumerSession: ConsumerSession)

    /**
     * Emits the cached ConsumerSession.
     */
    fun getCachedSession(): Flow<CachedConsumerSession?>
}
