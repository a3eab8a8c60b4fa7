/*
 * Converts Compose text-to-speech annotations into Android TtsSpan objects, building verbatim
 * annotations into a verbatim span from their text.
 */
package app.core

import android.text.style.TtsSpan
import androidx.compose.ui.text.TtsAnnotation
import androidx.compose.ui.text.VerbatimTtsAnnotation

internal fun TtsAnnotation.toTtsSpan(): TtsSpan = when (this) {
  is VerbatimTtsAnnotation -> toVerbatimTtsSpan()
}

internal fun VerbatimTtsAnnotation.toVerbatimTtsSpan(): TtsSpan = TtsSpan
  .VerbatimBuilder(verbatim)
  .build()
