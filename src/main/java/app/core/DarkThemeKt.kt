package app.core

import app.core.b84

/**
 * @return value whether the system is in dark theme.
 */
@androidx.compose.runtime.Composable
public fun isSystemInDarkTheme(): kotlin.Boolean {
  // Reads the current system setting on each composition.
  return b84.a()
}
