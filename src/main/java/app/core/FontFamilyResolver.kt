/*
 * Builds a FontFamily of per-style FontSpec values for an imported font file. resolveFontFamily
 * first calls resolveLanguageCoverage, which decides which styles have a usable file and attaches
 * the normalized registered languages to them. If the file's resourceId is listed in the built-in
 * table, only which styles are present is kept from that result, and each present style's spec is
 * taken from the built-in family.
 */
package app.core

import com.beltelix.app.wedevotebible.model.FontFileEntity

/**
 * Resolves imported [FontFileEntity] records into [FontFamily] style and language coverage.
 */
internal object FontFamilyResolver {
    /**
     * Every spec built here is marked available; only noneSpec carries available = false.
     */
    fun createFontSpec(
        coveredLanguages: List<String>,
        smallCapsFeature: Boolean,
    ): FontSpec {
        return FontSpec(
            available = true,
            coveredLanguages = coveredLanguages,
            smallCapsFeature = smallCapsFeature,
        )
    }

    val noneSpec: FontSpec =
        FontSpec(
            available = false,
            coveredLanguages = emptyList(),
            smallCapsFeature = false,
        )

    /**
     * Family with every style set to noneSpec.
     */
    val EMPTY_FAMILY: FontFamily =
        FontFamily(
            regular = noneSpec,
            italic = noneSpec,
            bold = noneSpec,
            boldItalic = noneSpec,
        )

    // Built-in font metadata used when a resolved file exists on device.
    private val DEFAULT_LANGUAGES = listOf(
        "en", "es", "pt", "fr", "de", "it",
        "id", "ms", "nl", "sw", "tl",
        "pl", "cs", "tr", "ro", "hu",
    )

    /**
     * Regular covers the 16 base languages plus five more (21), bold covers the base plus "vi"
     * (17), and italic covers only the base but has small caps; bold italic is unavailable.
     */
    val DEFAULT_FAMILY: FontFamily =
        FontFamily(
            regular = createFontSpec(
                coveredLanguages = DEFAULT_LANGUAGES + listOf("vi", "ru", "uk", "bg", "el"),
                smallCapsFeature = false,
            ),
            italic = createFontSpec(
                coveredLanguages = DEFAULT_LANGUAGES,
                smallCapsFeature = true,
            ),
            bold = createFontSpec(
                coveredLanguages = DEFAULT_LANGUAGES + "vi",
                smallCapsFeature = false,
            ),
            boldItalic = noneSpec,
        )

    /**
     * Only resource ids in this table get built-in specs in resolveFontFamily; any other id keeps
     * the coverage derived from its registered languages.
     */
    private val FAMILY_BY_RESOURCE_ID: Map<String, FontFamily> = mapOf(
        "crimson_text" to DEFAULT_FAMILY,
    )

    /**
     * Resolves language coverage for one imported font from the presence of its style files.
     */
    fun resolveLanguageCoverage(
        fontFile: FontFileEntity,
        coveredLanguages: List<String>,
    ): FontFamily {
        // Drops codes that normalize to empty and keeps only the first of any codes that normalize
        // to the same value, preserving order.
        val languages = coveredLanguages
            .map(LanguageNormalizer::normalize)
            .filter { it.isNotEmpty() }
            .distinct()

        // Regular needs only a file name that passes isNotBlankPath; italic and bold must also not
        // name the regular file, and bold italic is always noneSpec here.
        return FontFamily(
            regular = if (fontFile.regular.isNotBlankPath) {
                createFontSpec(languages, smallCapsFeature = false)
            } else {
                noneSpec
            },

            italic = resolveStyleSpec(
                fontFile,
                languages,
                fontFile.italic,
            ),

            bold = resolveStyleSpec(
                fontFile,
                languages,
                fontFile.bold,
            ),

            boldItalic = noneSpec,
        )
    }

    fun resolveStyleSpec(
        fontFile: FontFileEntity,
        languages: List<String>,
        styleFileName: String,
    ): FontSpec {
        // A style file that equals the regular file after trimming counts as absent, so italic
        // "a.ttf " with regular "a.ttf" yields noneSpec.
        return if (styleFileName.isNotBlankPath && styleFileName.trim() != fontFile.regular.trim()) {
            createFontSpec(languages, smallCapsFeature = false)
        } else {
            noneSpec
        }
    }

    // True when the file name after the last path separator is not blank.
    val String.isNotBlankPath: Boolean
        get() = substringAfterLast('/').substringAfterLast('\\').isNotBlank()

    /**
     * For a listed resource id the registered languages do not affect the result: the files decide
     * which styles exist, and the built-in family supplies their coverage.
     */
    fun resolveFontFamily(
        fontFile: FontFileEntity,
        registeredLanguages: List<String>
    ): FontFamily {
        val resolved =
            resolveLanguageCoverage(
                fontFile = fontFile,
                coveredLanguages = registeredLanguages,
            )

        // The elvis return exits resolveFontFamily with the derived family when resourceId has no
        // table entry.
        val defaults =
            FAMILY_BY_RESOURCE_ID[fontFile.resourceId]
                ?: return resolved

        fun pickFontStyle(
            resolved: FontFamily,
            defaults: FontFamily,
            selector: FontStyle
        ): FontSpec {
            // A style absent from the derived family stays noneSpec even when the built-in family
            // has it, so built-in data never adds a style the file lacks.
            return if (!resolved.hasStyle(selector)) {
                noneSpec
            } else {
                defaults.styleSpec(selector)
            }
        }

        return FontFamily(
            regular = pickFontStyle(resolved, defaults, FontStyle.REGULAR),
            italic = pickFontStyle(resolved, defaults, FontStyle.ITALIC),
            bold = pickFontStyle(resolved, defaults, FontStyle.BOLD),
            boldItalic = pickFontStyle(resolved, defaults, FontStyle.BOLD_ITALIC),
        )
    }
}
