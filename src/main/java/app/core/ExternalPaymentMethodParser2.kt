/*
 * Turns an external payment method data string into a list of specs, reporting parse failures
 * instead of passing them on.
 */
package app.core

import com.stripe.android.ui.core.elements.ExternalPaymentMethodSpec

/**
 * Parses the supplied external payment method data and notifies [errorReporter] when the
 * parsing fails.
 */
internal class ExternalPaymentMethodParser2(
    private val errorReporter: ErrorReporter
) {
    fun parseExternalPaymentMethods(externalPaymentMethodData: String?): List<ExternalPaymentMethodSpec> {
        // Null or empty input skips parsing and yields an empty list, and a failed parse also
        // falls back to an empty list after reporting.
        return externalPaymentMethodData
            ?.takeIf { it.isNotEmpty() }
            ?.let { ExternalPaymentMethodParser.parseSpecs(it) }
            ?.onFailure {
                // The failure is wrapped with SdkException.create before being reported.
                errorReporter.report(
                    errorEvent = ErrorReporter.ErrorEvent.EXTERNAL_PAYMENT_METHOD_SERIALIZATION_FAILURE,
                    stripeException = SdkException.create(it)
                )
            }
            ?.getOrDefault(emptyList())
            ?: emptyList()
    }
}
