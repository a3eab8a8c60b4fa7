/*
 * Defines a presenter for one saved payment method: observers read a StateFlow holding the method,
 * its Link brand and a form of elements with an enabled flag, and call close when done.
 */
package app.core

import com.stripe.android.model.LinkBrand
import com.stripe.android.paymentsheet.DisplayableSavedPaymentMethod
import com.stripe.android.paymentsheet.model.PaymentSelection
import kotlinx.coroutines.flow.StateFlow

interface PaymentFormPresenter {
    val state: StateFlow<State>

    fun close()

    fun interface Factory {
        // Each instance starts from a saved selection and reports replacements, or null, through
        // updateSelection.
        fun create(
            initialSelection: PaymentSelection.Saved,
            updateSelection: (PaymentSelection.Saved?) -> Unit
        ): PaymentFormPresenter
    }

    data class State(
        val displayableSavedPaymentMethod: DisplayableSavedPaymentMethod,
        val linkBrand: LinkBrand,
        val form: Form,
    ) {
        data class Form(val elements: List<FormElement>, val enabled: Boolean)
    }
}
