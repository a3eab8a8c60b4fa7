/*
 * Supplies the Wero payment method's display entry and form. c returns its definition with a name
 * string and icon. d adds a country field limited to Germany, Belgium and France, then name, email
 * and phone contact fields in that order.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.lpmfoundations.paymentmethod.c
import com.stripe.android.ui.core.R
import com.stripe.android.uicore.elements.FormFieldId

internal object WeroDefinition : c.c_2() {

    override fun c(metadata: PaymentMethodMetadata) =
        SupportedPaymentMethod(
            WeroPaymentMethodDefinition,
            R.string.stripe_paymentsheet_payment_method_wero,
            R.drawable.stripe_ic_paymentsheet_pm_wero,
            null,
        )

    override fun d(
        metadata: PaymentMethodMetadata,
        arguments: c.a_2,
        builder: FormElementsBuilder,
    ) {
        builder
            .addCountryField(
                validCountryCodes = setOf("DE", "BE", "FR"),
                initialCountryCode = arguments.j()[
                    FormFieldId.m,
                ] as String?,
            )
            .addContactField(ContactField.Name)
            .addContactField(ContactField.Email)
            .addContactField(ContactField.Phone)
    }
}
