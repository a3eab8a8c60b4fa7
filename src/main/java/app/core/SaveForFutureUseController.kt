/*
 * Holds the on/off choice for saving payment details for a merchant and derives what a form reads
 * from it. The message is fixed at construction. The choice flows into saveText as "true" or
 * "false", which, together with the always-true saveEnabled, forms the mandate entry.
 */
package app.core

import com.stripe.android.core.strings.ResolvableString
import com.stripe.android.uicore.elements.x

class SaveForFutureUseController(
    merchantName: String,
    saveForFutureUseInitialValue: Boolean
) : FieldController {
    private val saveMessage = mutableFlowOf(
        ResolvableStrings.identifierWithArgs(
            com.stripe.android.ui.core.R.string.stripe_save_payment_details_to_merchant_name,
            merchantName
        )
    )

    fun getMessage(): ValueFlow<ResolvableString> = saveMessage

    private val saveForFutureUseState = mutableFlowOf(saveForFutureUseInitialValue)
    val saveForFutureUse: ValueFlow<Boolean>
        get() = saveForFutureUseState

    fun setSaveForFutureUse(saveForFutureUse: Boolean) {
        saveForFutureUseState.setValue(saveForFutureUse)
    }

    /**
     * Initializers run in declaration order, so saveText and mandateState must stay below the
     * flows they read.
     */
    val saveText: ValueFlow<String> = saveForFutureUse.mapState(::booleanToString)
    val displayText: ValueFlow<String> = saveText

    /**
     * Never emits an error; the flow is fixed at null.
     */
    override val errorFlow: ValueFlow<x?> =
        stateOf(null as x?)

    override val saveEnabled: ValueFlow<Boolean> = stateOf(true)
    override val mandateState: ValueFlow<FormFieldEntry> =
        combineStates(
            saveEnabled,
            displayText,
            ::buildMandateState
        )

    private fun booleanToString(value: Boolean) = value.toString()

    /**
     * The entry's first value is the display text and its second is saveEnabled, not the saved
     * choice.
     */
    private fun buildMandateState(value: Boolean, displayName: String) =
        FormFieldEntry(displayName, value)

    override fun isActive(): Boolean {
        return super.isActive()
    }

    override fun onRawValueChange(rawValue: String) {
        // Unparseable input falls back to saving
        val booleanValue = StringUtils.toBooleanOrNull(rawValue) ?: true
        setSaveForFutureUse(booleanValue)
    }

    override fun onStateChange(value: Boolean) {
        super.onStateChange(value)
    }
}
