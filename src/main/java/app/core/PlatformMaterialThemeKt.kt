/*
 * Applies no theming of its own; it just runs the given content.
 */
package app.core

import androidx.compose.runtime.Composable

@Composable
internal fun PlatformMaterialTheme(content: @Composable () -> Unit) = content()
