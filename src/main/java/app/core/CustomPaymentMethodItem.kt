/*
 * Turns one custom payment method into an entry in the payment form. It builds the selectable
 * option from the method's id, display name, subtitle and logo URL, and adds the form elements
 * that method needs.
 */
package app.core

import com.stripe.android.lpmfoundations.paymentmethod.DisplayableCustomPaymentMethod
import com.stripe.android.lpmfoundations.paymentmethod.PaymentMethodMetadata
import com.stripe.android.lpmfoundations.paymentmethod.UiDefinitionFactory
import com.stripe.android.uicore.elements.FormFieldId

internal class CustomPaymentMethodItem(
	private val displayableCustomPaymentMethod: DisplayableCustomPaymentMethod
) : UiDefinitionFactory.Simple()
{
	override var selected: Boolean = false

	/**
	 * No bundled icon resource is used, since both icon ids are 0; the logo URL is placed in the
	 * day and night tint-color fields instead.
	 */
	override fun createSupportedPaymentMethod(metadata: PaymentMethodMetadata): PaymentMethodOption {
		return PaymentMethodOption(
			id = displayableCustomPaymentMethod.id,
			label = ResourceStringResolver.staticResolvable(displayableCustomPaymentMethod.displayName),
			iconResourceId = 0,
			iconResourceIdNight = 0,
			iconTintColorResourceId = displayableCustomPaymentMethod.logoUrl,
			iconTintColorResourceIdNight = displayableCustomPaymentMethod.logoUrl,
			showAtEnd = false,
			subLabel = displayableCustomPaymentMethod.subtitle
		)
	}

	override fun createFormElements(
		metadata: PaymentMethodMetadata,
		arguments: UiDefinitionFactory.Arguments,
		builder: FormElementsCollector
	) {
		// A header element is added only when the method has a subtitle.
		displayableCustomPaymentMethod.subtitle?.let { subtitle ->
			builder.add(
				FormHeaderElement(
					id = FormFieldId.of("CustomPaymentMethodHeader"),
					label = subtitle
				)
			)
		}
		// Methods that collect no billing details skip both the contact information and billing
		// address sections.
		if (displayableCustomPaymentMethod.doesNotCollectBillingDetails)
		{
			builder.skipContactInformation()
			builder.skipBillingAddress()
		}
	}
}
