/*
 * Bundle helpers that store and read a PaymentSelection.New parcelable. Null and other selection
 * types are not written, and the write key comes from f.e.
 */
package app.core

import android.os.Bundle
import com.stripe.android.paymentsheet.model.PaymentSelection
import com.stripe.android.paymentsheet.model.f

fun Bundle.getNewSelection(code: String) =
    getParcelable<PaymentSelection.New?>(code)

fun Bundle.putNewSelection(selection: PaymentSelection?) {
    val newCardSelection = selection as? PaymentSelection.New

    if (newCardSelection != null) {
        putParcelable(f.e(newCardSelection), newCardSelection)
    }
}
