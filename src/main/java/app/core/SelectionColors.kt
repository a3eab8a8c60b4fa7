/*
 * Pairs the color of text-selection handles with the selection background color.
 */
package app.core

import androidx.compose.ui.graphics.Color

data class SelectionColors(
  val selectionHandleColor: Color,
  val selectionBackgroundColor: Color,
)
