/*
 * Renders a single-line form text field whose label, text and error are collected from flows on
 * the controller, optionally with a search icon as its trailing icon. An editable field takes
 * focus and sends each edit back to the controller; a non-editable one shows blank text, disables
 * the inner field and routes taps to onClick instead.
 */
package app.core

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import com.stripe.android.uicore.elements.d
import com.stripe.android.uicore.elements.v0

/**
 * Search icon button with no content description; taps do nothing while enabled is false.
 */
@Composable
fun SearchIconButton(
    onClick: () -> Unit,
    enabled: Boolean,
) {
    IconButton(onClick = onClick, enabled = enabled) {
        Icon(imageVector = Icons.Filled.Search, contentDescription = null)
    }
}

@Composable
fun AddressTextFieldUI(
    controller: d,
    modifier: Modifier = Modifier,
    enabled: Boolean,
    onSearchClick: (() -> Unit)?,
    onClick: () -> Unit = { controller.U() },
) {
    val label by controller.a().collectAsState()
    val fieldValue by controller.Q().collectAsState()
    val error by controller.m().collectAsState()
    // Remembered so the same requester survives recomposition and stays attached to the field.
    val focusRequester = remember { FocusRequester() }
    val fieldConfig = LocalTextFieldConfig.current
    val editable = controller.T()
    // Any non-null error value counts as an error, whatever its content.
    val hasError = error != null
    val fillModifier = modifier.fillMaxWidth()
    // An editable field takes focus; otherwise the whole field acts as a button.
    val interactionModifier = if (editable) {
        Modifier.focusRequester(focusRequester)
    } else {
        Modifier.clickable(enabled = enabled, onClick = { onClick() })
    }
    // A non-editable field always shows empty text, whatever value the controller holds.
    val value = if (editable) fieldValue else ""
    val trailingIcon: (@Composable () -> Unit)? = if (onSearchClick != null) {
        {
            // For an editable field, focus is requested before onSearchClick runs, so the field
            // is focused when the search starts.
            SearchIconButton(
                onClick = {
                    if (editable) focusRequester.requestFocus()
                    onSearchClick()
                },
                enabled = enabled,
            )
        }
    } else {
        null
    }
    // The status follows hasError, while the indicator takes the theme error color only when the
    // field is both non-editable and in error; otherwise it stays Unspecified.
    val colors = v0.R(
        if (hasError) FieldStatus.ERROR else FieldStatus.NORMAL,
        indicatorColor = if (!editable && hasError) MaterialTheme.colors.error else Color.Unspecified,
    )
    // The inner field accepts typing only when editable and enabled are both true, so a
    // non-editable field is always disabled here.
    FormTextField(
        value = value,
        onValueChange = { v -> controller.V(v) },
        modifier = fillModifier.then(interactionModifier),
        enabled = editable && enabled,
        label = { FieldLabel(resolveText(label)) },
        placeholder = null,
        trailingIcon = trailingIcon,
        isError = hasError,
        supportingText = null,
        singleLine = true,
        colors = colors,
        shape = fieldConfig.shape,
    )
}
