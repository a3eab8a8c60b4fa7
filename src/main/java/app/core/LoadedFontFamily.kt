/*
 * Wraps an already loaded Typeface as a FontFamily, passing true upward.
 */
package app.core

internal data class LoadedFontFamily(val typeface: Typeface) : FontFamily(true)
