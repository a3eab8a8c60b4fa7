/*
 * Describes the BLIK payment method to the payment sheet: one override returns its display entry
 * with the BLIK label string, the BLIK icon and a null last argument, and the other adds a single
 * BLIK code field to the form builder.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.lpmfoundations.paymentmethod.c
import com.stripe.android.ui.core.R
import com.stripe.android.uicore.elements.FormFieldId
import com.stripe.android.uicore.elements.k0
import com.stripe.android.uicore.elements.q0

internal object BlikPaymentMethodDefinition : c.c_2() {
    override fun c(metadata: PaymentMethodMetadata): PaymentMethodDisplay {
        return PaymentMethodDisplay(
            BlikPaymentMethod,
            R.string.stripe_paymentsheet_payment_method_blik,
            R.drawable.stripe_ic_paymentsheet_pm_blik,
            null,
        )
    }

    override fun d(
        metadata: PaymentMethodMetadata,
        arguments: c.a_2,
        builder: FormElementsBuilder,
    ) {
        val field =
            q0(
                BlikCodeConfig(),
                arguments.j()[FormFieldId.e()] as String?,
            )
        val element = BlikCodeElement(controller = field)
        builder.add(k0.c(element))
    }
}
