package app.core

/**
 * Resolves font-face choices through [TypesettingFonts.smallCapsChoice].
 */
internal class SmallCapsChoiceProvider(
    private val typesettingFonts: TypesettingFonts,
) : ReaderSettingsProvider.FontFactory {

    /**
     * Path, bold and italic pass through unchanged; the small-caps choice comes from
     * typesettingFonts.
     */
    override fun loadFont(
        path: String,
        bold: Boolean,
        italic: Boolean,
    ): TypesettingFontFaceChoice {
        return typesettingFonts.smallCapsChoice(path, bold, italic)
    }
}
