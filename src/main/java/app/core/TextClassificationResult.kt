/*
 * Bundles a text, its selected range as a Compose TextRange, and the platform classification
 * result.
 */
package app.core

import android.view.textclassifier.TextClassification
import androidx.compose.ui.text.TextRange

data class TextClassificationResult(
  val text: CharSequence,
  val selection: TextRange,
  val textClassification: TextClassification
)
