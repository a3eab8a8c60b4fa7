/*
 * Works out which Link payment options to offer for an account, configuration and launch mode, and
 * which one to preselect. paymentOptions is computed once at construction, and
 * defaultPaymentOption only reads it.
 */
package app.core

import com.stripe.android.link.LinkConfiguration
import com.stripe.android.link.LinkLaunchMode
import com.stripe.android.link.model.LinkAccount

internal class LinkPaymentOptions(
    val linkAccount: LinkAccount,
    val configuration: LinkConfiguration,
    val linkLaunchMode: LinkLaunchMode,
) {
    val paymentOptions = run {
        // Only the type strings listed by both the configuration and the account survive the
        // intersection.
        val intersectedPaymentTypes = configuration.u0().intersect(linkAccount.H())
        // This is null unless the launch mode is payment method selection. A null filter admits
        // every type, because the checks below compare with != false.
        val paymentTypes = (linkLaunchMode as? LinkLaunchMode.PaymentMethodSelection)?.d()
        val result = mutableListOf<PaymentOption>()

        val bank = configuration.W()
        // Bank is offered only when both r() and W() are non-null and bank_account passes both
        // filters. It is added before Card.
        if (linkAccount.r() != null &&
            bank != null &&
            intersectedPaymentTypes.contains("bank_account") &&
            (paymentTypes?.contains(PaymentMethodType.BankAccount) != false)
        ) {
            result.add(PaymentOption.BankAccount(bank))
        }

        if (
            intersectedPaymentTypes.contains("card") &&
            (paymentTypes?.contains(PaymentMethodType.Card) != false)
        ) {
            result.add(PaymentOption.Card)
        }

        result.toList()
    }

    /**
     * Size 2 means both bank and card were added, so Card wins. With one option that option is
     * returned, and with none the result is null.
     */
    fun defaultPaymentOption(): PaymentOption? {
        return when (paymentOptions.size) {
            in 2..Int.MAX_VALUE -> PaymentOption.Card // There are multiple payment options, default to card
            else -> paymentOptions.firstOrNull() // There are no payment options or only one payment option, return the first one
        }
    }

    internal interface Factory {
        fun create(linkAccount: LinkAccount): LinkPaymentOptions
    }
}
