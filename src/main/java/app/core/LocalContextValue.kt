package app.core

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * 默认值为 null 的 CompositionLocal。
 */
val LocalContextValue: ProvidableCompositionLocal<ContextValue?> = staticCompositionLocalOf { null }
