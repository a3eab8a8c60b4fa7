/*
 * Composable callback mapping a frame value and a scale to a Long.
 */
package app.core

import androidx.compose.runtime.Composable

fun interface FrameTimeProvider {
    @Composable
    operator fun invoke(
        frame: Long,
        scale: Float,
    ): Long
}
