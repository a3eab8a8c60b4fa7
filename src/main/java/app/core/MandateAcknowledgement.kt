/*
 * Reads a Boolean flag from a new payment selection through a chained call.
 */
package app.core

import com.stripe.android.paymentsheet.model.PaymentSelection

internal val PaymentSelection.New.customerAcknowledgedMandate: Boolean
    get() = o().I()
