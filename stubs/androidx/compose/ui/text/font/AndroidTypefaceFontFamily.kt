// Stands in for Compose Android's FontFamily(android.graphics.Typeface) (ui-text's AndroidTypeface), which the
// desktop Compose artifacts lack: the desktop composition cannot draw an Android typeface, so the family is the default.
package androidx.compose.ui.text.font

fun FontFamily(typeface: android.graphics.Typeface): FontFamily = FontFamily.Default
