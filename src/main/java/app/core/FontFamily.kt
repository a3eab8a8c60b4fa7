package app.core

/** One style of an imported font: whether its file is there, the languages it covers, small caps. */
data class FontSpec(override val available: Boolean, val coveredLanguages: List<String>, val smallCapsFeature: Boolean) : StyleAvailability

enum class FontStyle { REGULAR, ITALIC, BOLD, BOLD_ITALIC }

/** An imported font's four styles (FontFamilyResolver). */
data class FontFamily(val regular: FontSpec, val italic: FontSpec, val bold: FontSpec, val boldItalic: FontSpec) {
    fun styleSpec(style: FontStyle): FontSpec = when (style) {
        FontStyle.REGULAR -> regular
        FontStyle.ITALIC -> italic
        FontStyle.BOLD -> bold
        FontStyle.BOLD_ITALIC -> boldItalic
    }

    fun hasStyle(style: FontStyle): Boolean = styleSpec(style).available
}

/** Language codes as the font metadata writes them ("zh_CN" is "zh-CN"). */
object LanguageNormalizer {
    fun normalize(code: String): String = code.trim().replace('_', '-')
}
