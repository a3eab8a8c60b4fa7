/*
 * Renders the fields of a CardFieldsController in order, each as a FieldElementUI sharing the same
 * enabled flag, modifier, hidden set and id, with dividers placed between them.
 */
package app.core

import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.stripe.android.uicore.elements.FormFieldId

@Composable
internal fun CardDetailsElementUI(
    enabled: Boolean,
    controller: CardFieldsController,
    hiddenIdentifiers: Set<FormFieldId>,
    id: FormFieldId?,
    modifier: Modifier = Modifier,
) {
    // collectAsState subscribes to the controller's flow, so each new field list recomposes the
    // whole group.
    val fields by controller.fields.collectAsState()

    fields.forEachIndexed { index, field ->
        FieldElementUI(
            enabled = enabled,
            field = field,
            modifier = modifier,
            hiddenIdentifiers = hiddenIdentifiers,
            lastTextFieldIdentifier = id,
        )
        // Dividers go only between fields: three fields give two dividers, one field gives none,
        // and an empty list draws nothing.
        if (index != fields.lastIndex) {
            Divider(
                color = MaterialTheme.appColors.dividerColor,
                thickness = MaterialTheme.appShapes.borderWidth.dp,
            )
        }
    }
}
