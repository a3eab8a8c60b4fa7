/*
 * Wraps a single typeface or a list of font sources into a FontFamily.
 */
package app.core

fun fromTypeface(typeface: FontTypeface): FontFamily =
    KotlinFontFamily(typeface)

fun fromFonts(vararg fonts: ConfigSource): FontFamily =
    ProviderFontFamily(fonts.toList())
