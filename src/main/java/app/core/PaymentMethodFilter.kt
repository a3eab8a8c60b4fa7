/*
 * Moves one preferred payment method to the front: the default id when that setting is enabled,
 * otherwise the last used saved selection.
 */
package app.core

import com.stripe.android.model.PaymentMethod
import com.stripe.android.paymentsheet.model.SavedSelection

internal suspend fun List<PaymentMethod>.withDefaultPaymentMethodOrLastUsedPaymentMethodFirst(
    savedSelection: Awaitable<SavedSelection>?,
    isPaymentMethodSetAsDefaultEnabled: Boolean,
    defaultPaymentMethodId: String?
): List<PaymentMethod> {
    val defaultPmId = when {
        isPaymentMethodSetAsDefaultEnabled -> defaultPaymentMethodId
        else -> {
            // Otherwise we sort the list with the last used PM first
            savedSelection?.await().let { (it as? SavedSelection.PaymentMethod)?.id }
        }
    }

    // With no match, including a null id, the list comes back unchanged; minus drops only the
    // first equal element.
    firstOrNull { it.id == defaultPmId }?.let {
        return listOf(it) + minus(it)
    }
    return this
}
