package app.core

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable

/**
 * Composable lambdas held once in an object, so every caller reuses the same instances.
 */
@OptIn(ExperimentalMaterial3Api::class)
object ModalSheetSingletons {
    // Default drag handle shown at the top of the sheet.
    val lambda1: @Composable () -> Unit = { BottomSheetDefaults.DragHandle() }

    // Empty content slot.
    val lambda2: @Composable () -> Unit = {}
}
