package app.core

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Enforcement is on by default. Because this is a static local, providing a new value recomposes
 * the whole provided subtree.
 */
internal val LocalTouchTargetEnforcement = staticCompositionLocalOf { true }

internal val LocalMinimumInteractiveComponentSize2 =
    staticCompositionLocalOf { 48.dp }

// Appends the element that enforces the minimum interactive size.
internal fun Modifier.applyMinimumInteractiveComponentSize(): Modifier =
    this.then(MinimumInteractiveModifier)
