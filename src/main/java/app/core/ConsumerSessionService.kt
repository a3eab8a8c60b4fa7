/*
 * Declares the suspending calls for consumer sessions: looking up a consumer by email, signing one
 * up with contact and consent details, and refreshing a session by its client secret. Each call
 * wraps its outcome in a Result.
 */
package app.core

import com.stripe.android.model.ConsumerSessionLookup
import com.stripe.android.model.ConsumerSessionRefresh
import com.stripe.android.model.ConsumerSessionSignup

internal interface ConsumerSessionService {
   suspend fun lookupConsumer(
      email: String,
      emailSource: EmailSource,
      linkAuthIntentId: String?,
      customerId: String?,
      sessionId: String,
      supportedVerificationTypes: List<String>?,
      linkAuthTokenClientSecret: String?,
   ): Result<ConsumerSessionLookup>

   suspend fun signUpConsumer(
      email: String,
      phoneNumber: String,
      country: String,
      countryInferringMethod: String,
      name: String?,
      consentAction: ConsentAction,
   ): Result<ConsumerSessionSignup>

   /**
    * Unlike lookup, this call takes a non-nullable list of verification types.
    */
   suspend fun refreshSession(
      consumerSessionClientSecret: String,
      supportedVerificationTypes: List<String>,
   ): Result<ConsumerSessionRefresh>
}
