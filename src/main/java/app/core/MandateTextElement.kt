/*
 * Defines a form element that only shows a mandate text, built from a string resource and its
 * format arguments, and adds no form values. The text is resolved once at construction. Equality
 * and hashing cover the constructor inputs, and topPadding is both compared and hashed through
 * DimensionConverter so the two stay consistent.
 */
package app.core

import com.stripe.android.core.strings.ResolvableString
import com.stripe.android.uicore.elements.FormFieldId

class MandateTextElement(
    private val identifier: FormFieldId = FormFieldId.fromName("mandate"),
    val stringResId: Int,
    val args: List<String>,
    val topPadding: Float = DimensionConverter.fromInt(8),
    val controller: ElementController? = null,
) : FormElement {

    /**
     * Built once from stringResId and args, and left out of equals and hashCode because it is
     * derived from them.
     */
    private val text: ResolvableString =
        ResourceStringResolver.fromResource(stringResId, *args.toTypedArray())

    /**
     * Starts false, and isEnabled reports this flag.
     */
    private var enabled: Boolean = false

    override fun isEnabled() = enabled
    override fun updateState(value: Boolean) {
        super.updateState(value)
    }

    /**
     * Always emits an empty list, so this element adds no entries to the form's collected values.
     */
    override fun formFieldValues(): ValueStream<List<Pair<FormFieldId, FormFieldEntry>>> = ValueStreams.of(emptyList())

    override fun textFieldIds(): ValueStream<List<FormFieldId>> = super.textFieldIds()

    override fun fieldIdentifier(): FormFieldId = identifier

    override fun displayText(): ResolvableString = text

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MandateTextElement) return false
        if (identifier != other.identifier) return false
        if (stringResId != other.stringResId) return false
        if (args != other.args) return false
        if (!DimensionConverter.areEqual(topPadding, other.topPadding)) return false
        return controller == other.controller
    }

    override fun hashCode(): Int {
        var result = identifier.hashCode()
        result = 31 * result + stringResId.hashCode()
        result = 31 * result + args.hashCode()
        result = 31 * result + DimensionConverter.hash(topPadding)
        result = 31 * result + (controller?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MandateTextElement(identifier=$identifier, stringResId=$stringResId, args=$args, topPadding=${DimensionConverter.format(topPadding)}, controller=$controller)"
    }
}
