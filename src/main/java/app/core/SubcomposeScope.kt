/*
 * Measure scope that composes slot content and returns its measurers.
 */
package app.core

import androidx.compose.runtime.Composable

interface SubcomposeScope : MeasureScope {

    fun subcompose(slotId: Any?, content: @Composable () -> Unit): List<ConstraintsMeasurer>
}
