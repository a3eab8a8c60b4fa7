/*
 * Two composable helpers: one hides the software keyboard once processing starts, the other
 * reserves bottom space equal to the navigation-bar inset minus an optional amount.
 */
package app.core

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp

@Composable
fun DismissKeyboardOnProcessing(isProcessing: Boolean) {
    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    if (isProcessing) {
        // Keyed on Unit, the effect launches when isProcessing turns true and stays idle while it
        // remains true; a later false-then-true cycle launches it again, and a null controller is
        // skipped.
        LaunchedEffect(Unit) {
            softwareKeyboardController?.hide()
        }
    }
}

@Composable
fun PaymentSheetContentPadding(extraBottomPadding: Dp = 0.dp) {
    val navSafePadding = WindowInsets.navigationBars.asPaddingValues()
        .calculateBottomPadding() - extraBottomPadding
    // Clamped at zero: a 48dp inset with 16dp extra gives 32dp, while a 0dp inset gives 0dp, not a
    // negative height.
    Spacer(Modifier.height(navSafePadding.coerceAtLeast(0.dp)))
}
