/*
 * Lays out an alert dialog's optional title and its content inside a full-width padded box,
 * handing both slots in order to AlertDialogFlowRow with 8.dp and 12.dp spacing arguments.
 */
package app.core

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class AlertDialogContent(val titleSlot: (@Composable () -> Unit)?, val contentSlot: @Composable () -> Unit) {
    @Composable
    fun Content() {
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 2.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            AlertDialogFlowRow(8.dp, 12.dp) {
                // A null title slot emits nothing, so only the content reaches the flow row.
                titleSlot?.invoke()
                contentSlot()
            }
        }
    }
}
