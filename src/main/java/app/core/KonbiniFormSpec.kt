/*
 * Defines the Konbini payment method for the payment sheet. Its display uses a label and one
 * bundled icon, with both theme icon URLs null. Its form adds name and email, then a section
 * holding an optional confirmation-number field.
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

object KonbiniFormSpec : c.c_2() {
    override fun c(metadata: PaymentMethodMetadata): DisplayInfo {
        return DisplayInfo(
            pmType = KonbiniDefinition.INSTANCE,
            labelResource = R.string.stripe_paymentsheet_payment_method_konbini,
            iconResource = R.drawable.stripe_ic_paymentsheet_pm_konbini,
            lightThemeIconUrl = null,
            darkThemeIconUrl = null
        )
    }

    override fun d(metadata: PaymentMethodMetadata, arguments: c.a_2, builder: FormElementBuilder) {
        val fieldId = FormFieldId
        // The field is keyed by fieldId.p(). It is built with a label from a string resource with
        // no format arguments, a number keyboard, no capitalization and optional set, and it is
        // passed the entry under that same key from arguments.j().
        val section = o0(
            fieldId.p(),
            q0(
                p0(
                    ResourceStringResolver.identifierWithArgs(
                        R.string.stripe_konbini_confirmation_number_label, arrayOf<Any>()
                    ),
                    KeyboardType.Number,
                    CapitalizationType.None,
                    optional = true
                ),
                arguments.j()[fieldId.p()]
            )
        )
        // Name and email are added to the builder before the confirmation section.
        builder.addIdentifier(IdentifierSpec.Name)
            .addIdentifier(IdentifierSpec.Email)
            .add(k0.f.c(section))
    }
}
