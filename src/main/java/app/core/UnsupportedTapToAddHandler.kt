/*
 * Supplies the TapToAddHandler used when tap-to-add cannot run, and handle returns an Error
 * wrapping an IllegalStateException, keyed by AttemptedTapToAddWhenUnsupported.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata

/**
 * Tap-to-add handler that reports every attempt as not handled.
 */
class UnsupportedTapToAddHandler : TapToAddHandler {
    override suspend fun handle(metadata: PaymentMethodMetadata): TapToAddHandler.Result {
        val error = IllegalStateException("Not handled!")
        return TapToAddHandler.Result.Error(
            cause = error,
            params = AttemptedTapToAddWhenUnsupported,
            message = TapToAddErrorMessage.from(error)
        )
    }

    /**
     * Its fixed value identifies these failed attempts in the error's params.
     */
    object AttemptedTapToAddWhenUnsupported : TapToAddHandler.Key {
        override val value: String = "attemptedTapToAddWhenUnsupported"
    }
}
