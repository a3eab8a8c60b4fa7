/*
 * Decides whether mobile instant debits can be used by combining a metadata check with whether the
 * bank form has prefilled or editable fields.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.paymentsheet.PaymentSheet

internal fun canUseMobileInstantDebits(metadata: PaymentMethodMetadata): Boolean {
    return metadata.supportsMobileInstantDebitsFlow()
}

internal fun PaymentMethodMetadata.canShowBankForm(): Boolean {
    val showPrefilled = N().A() != PaymentSheet.BillingDetailsCollectionConfiguration.b.Never

    // A null from the safe call counts as blank, so hasEditableEmail is false when that value is
    // missing, empty or whitespace.
    val hasEditableEmail =
        N().m() &&
                e0()?.a().let {
                    !it.isNullOrBlank()
                }

    return showPrefilled || hasEditableEmail
}

internal fun PaymentMethodMetadata.supportsMobileInstantDebitsFlow(): Boolean {
    // The `== true` turns a null anywhere in the chain into false, and canShowBankForm runs only
    // when that first check passes.
    return v0()?.g()?.v0() == true && canShowBankForm()
}
