package app.core

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope

/**
 * Shared lambda instance reused across compositions instead of a new one each time.
 */
internal object SavedPaymentMethodRowSingletons {
    // Empty row content for the saved payment method row button.
    val lambda1: @Composable RowScope.() -> Unit = {}
}
