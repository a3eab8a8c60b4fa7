/*
 * Modifier extension that appends a bzb element built from the service adapter, the legacy text
 * field state and the selection manager.
 */
package app.core

import app.core.aql
import app.core.bzb
import app.core.uzb
import androidx.compose.ui.Modifier

internal object TextFieldAdapterBinder {
    fun Modifier.applyServiceAdapter(
        serviceAdapter: ServiceAdapter,
        legacyTextFieldState: uzb,
        textFieldSelectionManager: aql
    ) = then(
        bzb(
            serviceAdapter,
            legacyTextFieldState,
            textFieldSelectionManager,
        )
    )
}
