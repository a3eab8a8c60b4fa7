/*
 * Contract exposing a label, enabled flag and density-dependent height.
 */
package app.core

import androidx.compose.ui.unit.Density

internal interface Sizable {
    val label: String
    val isEnabled: Boolean
    fun measureHeight(density: Density): Float
}
