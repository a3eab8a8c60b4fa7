/*
 * Renders a form section as a header followed by its fields, skipping the whole section when the
 * element's identifier is in the hidden set and passing that set down so nested fields can hide
 * themselves too.
 */
package app.core

import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.stripe.android.uicore.elements.FormFieldId
import com.stripe.android.uicore.elements.k0
import com.stripe.android.uicore.elements.x

@Composable
fun SectionElementUI(
    enabled: Boolean,
    element: k0,
    hiddenIdentifiers: Set<FormFieldId>,
    id: FormFieldId?,
    modifier: Modifier = Modifier,
) {
    if (element.e() !in hiddenIdentifiers) {
        val controller = element.a()
        // Collecting the title as state recomposes the header whenever the controller emits a new
        // title.
        val title = controller.title.collectAsState()
        // The header takes the caller's modifier, while the fields render inside its content
        // lambda.
        SectionHeader(
            header = controller.header,
            title = title.unwrapState(),
            modifier = modifier,
        ) {
            SectionElementContents(
                element = element,
                hiddenIdentifiers = hiddenIdentifiers,
                enabled = enabled,
                id = id,
            )
        }
    }
}

private fun State<x?>.unwrapState(): x? = value

@Composable
private fun SectionElementContents(
    element: k0,
    hiddenIdentifiers: Set<FormFieldId>,
    enabled: Boolean,
    id: FormFieldId?,
) {
    val visibleFields = withoutHidden(element.b(), hiddenIdentifiers)
    // Each field gets the same enabled flag and id, so the whole section is enabled or disabled
    // together.
    visibleFields.forEachIndexed { index, formElement ->
        FormElementUI(
            enabled,
            formElement,
            hiddenIdentifiers = hiddenIdentifiers,
            id = id,
        )
        if (index != element.b().lastIndex) {
            Divider(color = FormTheme.colors.divider, thickness = FormTheme.dimens.dividerThickness.dp)
        }
    }
}
