/*
 * Gathers the Stripe type codes of Klarna, Affirm and Afterpay Clearpay into one read-only set.
 */
package app.core

import com.stripe.android.model.PaymentMethod

object BnplTypes {
    val BNPL_TYPES: Set<String> = setOf(
        PaymentMethod.Type.Klarna.code,
        PaymentMethod.Type.Affirm.code,
        PaymentMethod.Type.AfterpayClearpay.code,
    )
}
