/*
 * Defines how the SEPA Debit payment method is displayed and which form elements collect it. Name
 * and email are required, phone is allowed, and an IBAN field is added. Extra elements follow when
 * the metadata has any, and a mandate text follows when the method is available.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.ui.core.R
import com.stripe.android.uicore.elements.FormFieldId
import com.stripe.android.uicore.elements.o0
import com.stripe.android.uicore.elements.q0

internal object SepaDebitDefinition2 : com.stripe.android.lpmfoundations.paymentmethod.c.c_2() {
  /**
   * Key of the IBAN field; the same key indexes the initial value given to the field.
   */
  val ibanFieldId: FormFieldId = FormFieldId.a("sepa_debit[iban]")

  /**
   * lightThemeIconUrl is null, so no remote icon URL is supplied and only the bundled drawable and
   * name resource describe the method.
   */
  override fun c(metadata: PaymentMethodMetadata): PaymentMethodDisplay {
    return PaymentMethodDisplay(
      code = SepaDebitDefinition,
      displayNameResource = R.string.stripe_paymentsheet_payment_method_sepa_debit,
      iconResource = R.drawable.stripe_ic_paymentsheet_pm_sepa_debit,
      lightThemeIconUrl = null
    )
  }

  override fun d(
    metadata: PaymentMethodMetadata,
    arguments: com.stripe.android.lpmfoundations.paymentmethod.c.a_2,
    builder: FormElementsBuilder
  ) {
    // Name and email are each both required and allowed, while phone is only allowed. The two
    // apply blocks run in order, so any extra elements are added before the mandate text.
    builder
      .requireField(ContactField.Name)
      .allowField(ContactField.Name)
      .requireField(ContactField.Email)
      .allowField(ContactField.Email)
      .allowField(ContactField.Phone)
      .section(
        com.stripe.android.uicore.elements.k0.a_2.c(
          o0(
            ibanFieldId,
            q0(
              fieldConfig = IbanConfig(),
              initialValue = arguments.j()[ibanFieldId]
            )
          )
        )
      )
      .withDefaults()
      .apply {
        // Extra elements are first collected into a list and then added one by one; nothing is
        // added when the metadata has none for this type.
        if (hasExtraElements(SepaDebitDefinition.type.type, metadata)) {
          buildList<FormElement> { addExtraElements(this, metadata, arguments) }
            .forEach { element ->
              addElement(element)
            }
        }
      }.apply {
        // The mandate text is added only when the method is available for this metadata, and its
        // single format argument comes from the arguments.
        if (SepaDebitDefinition.isAvailable(metadata)) {
          addElement(
            element = MandateTextElement(
              stringResId = R.string.stripe_sepa_mandate,
              args = listOf(arguments.m())
            )
          )
        }
      }
  }
}
