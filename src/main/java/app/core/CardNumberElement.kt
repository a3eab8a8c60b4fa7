package app.core

import com.stripe.android.core.strings.ResolvableString
import com.stripe.android.uicore.elements.FormFieldId
import com.stripe.android.uicore.elements.m0

/**
 * Form element for the card number, backed by its controller.
 */
internal data class CardNumberElement(
    private val _identifier: FormFieldId,
    private val controller: CardNumberController,
) : m0(_identifier) {

    /**
     * Never assigned here, so f() returns null unless errorMessage is set elsewhere.
     */
    private var errorMessage: ResolvableString? = null

    override fun f(): ResolvableString? {
        return errorMessage
    }

    override fun b(rawValuesMap: Map<FormFieldId, String>) {
        // Raw values are not used by this element.
    }

    /**
     * Always returns true, independent of the controller's state.
     */
    override fun g(): Boolean = true

    override fun l(): CardNumberController = controller
}
