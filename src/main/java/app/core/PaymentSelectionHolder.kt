/*
 * Holds a PaymentSelection exposed as a stream, takes updates, and keeps it across recreation
 * through saveState and restoreState Bundles.
 */
package app.core

import android.os.Bundle
import com.stripe.android.paymentsheet.model.PaymentSelection

interface PaymentSelectionHolder {
    val selectionFlow: DataStream<PaymentSelection>

    fun createNewSelection(code: String): PaymentSelection.New?

    fun updateSelection(updatedSelection: PaymentSelection?)

    fun restoreState(savedInstanceState: Bundle)

    fun saveState(): Bundle
}
