/*
 * Exposes a CvcController as a form element under the given identifier, with no stored error and
 * no handling of raw values.
 */
package app.core

import com.stripe.android.core.strings.ResolvableString
import com.stripe.android.uicore.elements.FormFieldId
import com.stripe.android.uicore.elements.m0

data class CvcElement(
    private val _identifier: FormFieldId,
    private val controller: CvcController
) : m0(_identifier) {
    /**
     * This is never assigned after construction, so f always returns null.
     */
    private val errorMessage: ResolvableString? = null

    override fun b(rawValuesMap: Map<FormFieldId, String>) {
    }

    override fun f(): ResolvableString? {
        return errorMessage
    }

    override fun g(): Boolean {
        return true
    }

    override fun l(): CvcController {
        return controller
    }
}
