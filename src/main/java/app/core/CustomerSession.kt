package app.core

import android.content.Context
import com.stripe.android.customersheet.CustomerAdapter
import com.stripe.android.model.PaymentMethod

/**
 * The donor as the card sheet's customer: its ephemeral key comes from the payment server. The
 * saved cards live with the payment service, which is not here, so a customer has none.
 */
class CustomerSession private constructor(
    private val customerEphemeralKeyProvider: suspend () -> Result<EphemeralKey>,
) : CustomerAdapter {
    sealed class Result<out T> {
        class Success<T>(val value: T) : Result<T>()
        class Failure(val cause: Throwable, val displayMessage: String?) : Result<Nothing>()

        companion object {
            fun <T> success(value: T): Result<T> = Success(value)
            fun failure(cause: Throwable, displayMessage: String?): Result<Nothing> = Failure(cause, displayMessage)
        }
    }

    /** The customer's saved payment methods; fails when no ephemeral key could be had. */
    suspend fun retrievePaymentMethods(): Result<List<PaymentMethod>> =
        when (val key = customerEphemeralKeyProvider()) {
            is Result.Success -> Result.success(emptyList())
            is Result.Failure -> key
        }

    companion object {
        fun create(
            context: Context,
            customerEphemeralKeyProvider: suspend () -> Result<EphemeralKey>,
            setupIntentClientSecretProvider: (suspend (String) -> Result<String>)?,
        ) = CustomerSession(customerEphemeralKeyProvider)
    }
}
