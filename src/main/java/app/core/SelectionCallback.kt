/*
 * Receives payment selection changes, flagged by whether the user made them.
 */
package app.core

import com.stripe.android.paymentsheet.model.PaymentSelection

interface SelectionCallback {
    fun onSelectionChanged(selection: PaymentSelection, isUserInput: Boolean)
}
