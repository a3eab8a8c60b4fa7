/*
 * Keeps one boolean checkbox state and exposes it as read-only flows. onCheckedChange and
 * onRawValueChange write the state, which is mapped to the text "true" or "false" and then into a
 * FieldEntry for the form. The label is fixed and the error flow never reports an error.
 */
package app.core

import com.stripe.android.core.strings.ResolvableString
import com.stripe.android.uicore.R
import com.stripe.android.uicore.elements.x

class BillingAddressToggle(
    initialValue: Boolean
) : CheckboxFieldController {

    override val label: ValueFlow<ResolvableString> =
        valueFlowOf(ResolvableStrings.identifierWithArgs(R.string.stripe_billing_same_as_shipping))

    private val checkedState = mutableValueFlowOf(initialValue)

    val checkedFlow: ValueFlow<Boolean> = checkedState.asReadOnly()

    /**
     * The displayed and raw values are this same text, so formFieldValue follows every change of
     * the checked state.
     */
    override val fieldValue: ValueFlow<String> = checkedFlow.mapValue(::booleanToText)

    override val rawFieldValue: ValueFlow<String> = fieldValue

    override val error: ValueFlow<x?> = valueFlowOf(null)

    private val enabledFlow: ValueFlow<Boolean> = valueFlowOf(true)

    override val formFieldValue: ValueFlow<FieldEntry> = rawFieldValue.mapValue { it.toAddressValue() }

    fun onCheckedChange(value: Boolean) {
        checkedState.value = value
    }

    // Unparseable input counts as checked
    override fun onRawValueChange(rawValue: String) {
        onCheckedChange(rawValue.toBooleanOrNull() ?: true)
    }


    companion object {
        private fun booleanToText(value: Boolean) = value.toString()

        private fun String.toAddressValue() =
            FieldEntry(
                this,
                true
            )
    }
}
