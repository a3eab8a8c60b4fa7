/*
 * Builds a DefaultFormHelper from values taken from the parent component. It also passes a
 * FormElementsBuilder that shares the same host bridge, card brand source and metadata, and wires
 * in fixed callbacks.
 */
package app.core

import com.stripe.android.paymentsheet.addresselement.m
import com.stripe.android.paymentsheet.g
import com.stripe.android.paymentsheet.model.PaymentSelection
import com.stripe.android.uicore.elements.j

class PaymentElementFactory(private val parentComponent: LinkComponentProvider) {

    /**
     * The card brand source and metadata are read once, so the helper and the builder share the
     * same instances.
     */
    fun createForm(): FormHelper {
        val ccBrandsFlow = CardBrandSource.create()
        val metadata = parentComponent.paymentMethodMetadata()
        return DefaultFormHelper(
            HostBridge.from(parentComponent.host()),
            ccBrandsFlow, metadata,
            ::ignoreSelection,
            parentComponent.configuration(),
            parentComponent.host().savedSelection(),
            FormElementsBuilder(
                HostBridge.from(parentComponent.host()),
                ccBrandsFlow,
                parentComponent.passiveCaptchaParams(),
                metadata,
                ::noLookup,
                null,
                false,
                createAddressElement(),
                true,
                null,
                null,
                null,
                null,
            )
        )
    }

    private fun createAddressElement(): j.c {
        // The autocomplete key from the payment config is passed along with
        // AddressCountries.all().
        val config = parentComponent.paymentConfig().autocompleteKey()
        return m.a_2(
            parentComponent.addressIdentifier(),
            j.a_2(config, AddressCountries.all(), false, true, false),
            null,
            null,
            null,
            ::errorCallbackBlock,
            AddressFormDefaults
        )
    }

    /**
     * These callbacks are fixed: selections are ignored, every token lookup returns null, and the
     * error callback always returns false.
     */
    private fun ignoreSelection(selection: PaymentSelection) = Unit

    private fun noLookup(token: String): g? = null

    private fun errorCallbackBlock(): Boolean = false

}
