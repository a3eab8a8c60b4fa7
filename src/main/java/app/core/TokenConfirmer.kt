/*
 * Confirms a Stripe confirmation token asynchronously, returning a ConfirmationResult.
 */
package app.core

import com.stripe.android.model.ConfirmationToken

interface TokenConfirmer {
    suspend fun confirm(token: ConfirmationToken): ConfirmationResult
}
