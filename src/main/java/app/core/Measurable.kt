/*
 * Extends IntrinsicMeasurable with a measure call that takes its constraints as a raw Long.
 */
package app.core
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.Placeable

interface Measurable : IntrinsicMeasurable {

    fun measure(constraints: Long): Placeable
}
