/*
 * Holds one composable function that receives another composable, in a class marked @Stable for
 * Compose.
 */
package app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable

@Stable
internal class ContentSlotHolder(
    provider: @Composable (@Composable () -> Unit) -> Unit,
) {
    val provider: @Composable (@Composable () -> Unit) -> Unit = provider
}
