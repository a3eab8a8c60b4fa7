/*
 * Defines how the Boleto payment method is shown and which form it collects: name, email and a
 * numeric tax-id field, with countries limited to Brazil. c supplies the label and icon resources.
 * d adds the fields to the given FormBuilder in call order.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.lpmfoundations.paymentmethod.c
import com.stripe.android.ui.core.R
import com.stripe.android.uicore.elements.FormFieldId
import com.stripe.android.uicore.elements.k0
import com.stripe.android.uicore.elements.o0
import com.stripe.android.uicore.elements.p0
import com.stripe.android.uicore.elements.q0

object BoletoDefinition : c.c_2() {
    override fun c(metadata: PaymentMethodMetadata): PaymentMethodDisplay {
        return PaymentMethodDisplay(
            BoletoPaymentMethod,
            R.string.stripe_paymentsheet_payment_method_boleto,
            R.drawable.stripe_ic_paymentsheet_pm_boleto,
            null,
        )
    }

    override fun d(
        metadata: PaymentMethodMetadata,
        arguments: c.a_2,
        builder: FormBuilder,
    ) {
        // The same identifier keys both the field and the lookup in arguments.j(), so a change to
        // this string affects both.
        val taxIdIdentifier = FormFieldId.a("boleto[tax_id]")
        val taxIdElement = o0(
            taxIdIdentifier,
            q0(
                p0(
                    ResourceStringResolver.resolve(
                        R.string.stripe_boleto_tax_id_label,
                    ),
                    KeyboardKind.number(),
                    TextCapitalization.none(),
                ),
                arguments.j()[taxIdIdentifier],
            ),
        )

        builder.addContactField(ContactField.Name)
            .addContactField(ContactField.Email)
            .addElement(
                k0.a_2.c(k0.f, taxIdElement, null, 2, null)
            )
            .setAllowedCountries(setOf("BR"))
    }
}
