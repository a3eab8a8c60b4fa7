/*
 * Defines the Cash App Pay payment method in two steps: one override builds its display item from
 * a name string, a light-theme icon and the eligibility object, and the other adds a mandate text
 * element to the form.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.ui.core.R
import com.stripe.android.uicore.elements.FormFieldId

object CashAppPayDefinition : com.stripe.android.lpmfoundations.paymentmethod.c.c_2() {
    override fun c(metadata: PaymentMethodMetadata): PaymentMethodDisplayItem =
        PaymentMethodDisplayItem(
            eligible = CashAppEligibility,
            nameNumber = R.string.stripe_paymentsheet_payment_method_cashapp,
            lightThemeIcon = R.drawable.stripe_ic_paymentsheet_pm_cash_app_pay,
            null,
        )

    override fun d(
        metadata: PaymentMethodMetadata,
        arguments: com.stripe.android.lpmfoundations.paymentmethod.c.a_2,
        builder: FormElementCollector,
    ) {
        // When no mandate is required, the method returns here and the form gets no mandate
        // element at all.
        if (!CashAppEligibility.requiresMandate(metadata)) return
        builder.add(
            element =
                MandateTextElement(
                    identifier = FormFieldId.a("cashapp_mandate"),
                    stringResId = R.string.stripe_cash_app_pay_mandate,
                    args = listOf(arguments.m(), arguments.m()),
                ),
        )
    }
}
