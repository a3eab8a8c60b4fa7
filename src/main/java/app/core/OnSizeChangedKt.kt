package app.core

import androidx.compose.ui.Modifier

/**
 * Chains after this modifier, so earlier modifiers apply first.
 */
fun Modifier.onSizeChanged(onSizeChanged: (WithData6) -> Unit): Modifier =
    this then OnSizeChangedElement(onSizeChanged)
