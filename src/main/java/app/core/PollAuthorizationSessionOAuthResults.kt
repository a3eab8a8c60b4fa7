/*
 * Fetches the OAuth results of an authorization session through the repository inside
 * retryOnException, configured with a Backoff and a shouldRetry check on each thrown error.
 */
package app.core

import com.stripe.android.financialconnections.FinancialConnectionsSheetConfiguration
import com.stripe.android.financialconnections.model.FinancialConnectionsAuthorizationSession
import kotlin.time.Duration.Companion.seconds

internal class PollAuthorizationSessionOAuthResults(
   private val repository: AuthorizationSessionRepository,
   private val configuration: FinancialConnectionsSheetConfiguration,
) {

   suspend fun poll(
      session: FinancialConnectionsAuthorizationSession
   ) = retryOnException(
      Backoff(0L, 300, 2.seconds.inWholeMilliseconds),
      { error: Throwable -> shouldRetry(error) },
   ) {
      repository.fetchOAuthResults(
         clientSecret = configuration.a(),
         sessionId = session.id,
      )
   }
}
