/*
 * Adapts TypesettingFonts to the FontFactory interface, passing the path and italic and bold flags
 * through unchanged and returning the resolved spec.
 */
package app.core

/**
 * Resolves font-face choices through [TypesettingFonts.resolveFont].
 */
internal class SmallCapsChoiceProvider(
    private val typesettingFonts: TypesettingFonts,
) : ReaderSettingsProvider.FontFactory {

    override fun loadFont(
        path: String,
        italic: Boolean,
        bold: Boolean,
    ): TypesettingFontSpec {
        return typesettingFonts.resolveFont(path, italic, bold)
    }
}
