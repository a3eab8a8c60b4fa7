package app.core

import androidx.compose.runtime.Composable
import com.stripe.android.core.strings.ResolvableString
import com.stripe.android.uicore.elements.FormFieldId
import kotlinx.coroutines.flow.StateFlow

/**
 * Базовое поле формы, реализующее FormElement для одного идентификатора.
 *
 * @param allowsUserInteraction `true`, если поле доступно (enabled) для пользовательского взаимодействия.
 */

abstract class AbstractFormField(
    override val identifier: FormFieldId,
    override val allowsUserInteraction: Boolean
) : FormElement {
    /**
     * Both overrides defer to the FormElement defaults and keep them open for subclasses.
     */
    override val identifiers: StateFlow<List<FormFieldId>>
        get() = super.identifiers
    override var label: ResolvableString? = null

    override fun setFocus(focus: Boolean) {
        super.setFocus(focus)
    }
    /**
     * Each call receives the enabled flag, the hidden identifiers and the focused identifier, and
     * runs inside composition.
     */
    @Composable
    abstract fun updateState(
        enabled: Boolean,
        hiddenIdentifiers: Set<FormFieldId>,
        focusedIdentifier: FormFieldId
    )

}
