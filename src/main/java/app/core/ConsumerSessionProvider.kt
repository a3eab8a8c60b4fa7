/*
 * Supplies the cached consumer session; the nullable return allows none.
 */
package app.core

import com.stripe.android.financialconnections.repository.CachedConsumerSession

interface ConsumerSessionProvider {

    fun getConsumerSession(): CachedConsumerSession?
}
