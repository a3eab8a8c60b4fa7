/*
 * Checks saved consumer payment details and payment methods against the codes from the billing
 * configuration's j(). An empty set allows any entry; otherwise the uppercased code taken from the
 * billing address via d() must be in the set, and a missing address or code rejects the entry.
 */
package app.core

import com.stripe.android.core.model.CountryCode
import com.stripe.android.model.ConsumerPaymentDetails
import com.stripe.android.model.PaymentMethod
import com.stripe.android.paymentsheet.PaymentSheet

fun ConsumerPaymentDetails.PaymentDetails.isAllowedForPaymentDetails(
    billingDetailsCollectionConfiguration: PaymentSheet.BillingDetailsCollectionConfiguration
): Boolean {
    val allowedCountryCodes = billingDetailsCollectionConfiguration.j()
    if (allowedCountryCodes.isEmpty()) return true

    // Passthrough details are always rejected once the set is non-empty.
    return when (this) {
        is ConsumerPaymentDetails.Card -> billingAddress?.d()?.value?.uppercase()
            ?.let { allowedCountryCodes.contains(it) } ?: false
        is ConsumerPaymentDetails.BankAccount -> {
            // Bank accounts are judged by the fixed code from CountryCode.Companion.b() rather
            // than by an address of their own.
            allowedCountryCodes.contains(CountryCode.Companion.b().value)
        }
        is ConsumerPaymentDetails.Generic -> billingAddress?.d()?.value?.uppercase()
            ?.let { allowedCountryCodes.contains(it) } ?: false
        is ConsumerPaymentDetails.Passthrough -> false
    }
}

fun PaymentMethod.isAllowedForPaymentMethod(
    billingDetailsCollectionConfiguration: PaymentSheet.BillingDetailsCollectionConfiguration
): Boolean {
    val allowedCountryCodes = billingDetailsCollectionConfiguration.j()
    if (allowedCountryCodes.isEmpty()) return true

    return billingDetails?.address?.d()?.uppercase()
        ?.let { allowedCountryCodes.contains(it) } ?: false
}
