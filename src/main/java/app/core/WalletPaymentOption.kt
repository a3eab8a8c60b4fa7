/*
 * Models what a wallet shows: a default payment built from payment details, else an email, else
 * nothing.
 */
package app.core

import com.stripe.android.link.ui.wallet.DefaultPaymentUI
import com.stripe.android.link.ui.wallet.a_2
import com.stripe.android.model.DisplayablePaymentDetails

sealed class WalletPaymentOption {
    object Empty : WalletPaymentOption()

    data class Email(val email: String) : WalletPaymentOption()

    data class DefaultPayment(val paymentUI: DefaultPaymentUI) : WalletPaymentOption()

    companion object {
        fun create(
            linkEmail: String?,
            paymentDetails: DisplayablePaymentDetails?,
            enableDefaultValues: Boolean,
        ): WalletPaymentOption {
            // Payment details win. If they are null or a_2.a returns null, a non-null email is
            // used, and Empty results only when both fail.
            return paymentDetails?.let { a_2.a(it, enableDefaultValues) }?.let { DefaultPayment(it) }
                ?: linkEmail?.let { Email(it) }
                ?: Empty
        }
    }
}
