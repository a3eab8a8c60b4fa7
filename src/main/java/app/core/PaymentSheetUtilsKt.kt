/*
 * Chooses a title and a flag by checking whether the list holds exactly one payment option and
 * whether that option is a card.
 */
package app.core

import com.stripe.android.R
import com.stripe.android.core.strings.ResolvableString
import com.stripe.android.model.PaymentMethod

internal fun resolveTitle(
    paymentMethods: List<PaymentOption>
): ResolvableString {
    // singleOrNull gives null for an empty or multi-item list, so those fall to the generic title.
    val paymentOption = paymentMethods.singleOrNull()
    return if (paymentOption?.type == PaymentMethod.Type.Card.code) {
        resolvableString(R.string.stripe_title_add_a_card)
    } else {
        resolvableString(com.stripe.android.paymentsheet.R.string.stripe_paymentsheet_choose_payment_method)
    }
}

internal val List<PaymentOption>.isSingleNonCardMethod
    get() :Boolean {
        // The size check runs first, so first() never runs on an empty list.
        return (this.size) == 1 && (
                first().type != PaymentMethod.Type.Card.code)
    }
