/*
 * Adapts a save-for-future-use controller into a form element, publishing the controller's value
 * as a one-entry list keyed by this element's field id.
 */
package app.core

import com.stripe.android.core.strings.ResolvableString
import com.stripe.android.uicore.elements.FormFieldId
import kotlinx.coroutines.flow.StateFlow

/**
 * Form element for the save-for-future-use checkbox.
 */
internal data class SaveForFutureUseElement(
    val initialValue: Boolean,
    val merchantName: String?
) : FormElement {
    override val isEnabled: Boolean = true
    /**
     * Created once per instance from the constructor values; a copy() builds its own controller.
     */
    val controller = SaveForFutureUseController(merchantName, initialValue)
    override val fieldId: FormFieldId = FormFieldId.z()
    override val fieldValues: StateFlow<List<Pair<FormFieldId, FormFieldEntry>>>
        get() = mapAsStateFlow(controller.formFieldValue) {
            listOf(
                fieldId to it
            )
        }

    override var label: ResolvableString? = null
}
