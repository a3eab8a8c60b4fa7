/*
 * Composable factory that gives a DimensionConverter state for a text style config.
 */
package app.core

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

fun interface StateFlowFactory {
    @Composable
    fun createState(allowPrepaint: Boolean, config: TextStyleConfig): State<DimensionConverter>
}
