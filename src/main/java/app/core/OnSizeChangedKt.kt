/*
 * Modifier extension that appends an OnSizeChangedElement wrapping the given IntSize callback.
 */
package app.core

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntSize

fun Modifier.onSizeChanged(onSizeChanged: (IntSize) -> Unit): Modifier =
    this then OnSizeChangedElement(onSizeChanged)
