/*
 * Data class form element whose default controller is built from its initial value, which defaults
 * to an empty string.
 */
package com.stripe.android.uicore.elements

import com.stripe.android.core.strings.ResolvableString

data class EmailElement(
    override val identifier: FormFieldId = FormFieldId.o(),
    val initialValue: String? = "",
    override val controller: r0 = q0(v(), initialValue),
) : m0(identifier) {

    override val g = true
    override var f: ResolvableString? = null
}
