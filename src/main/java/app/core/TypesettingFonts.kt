/*
 * Picks a FontSet for each language tag and turns a style request into a TypesettingFontSpec.
 * Chinese and English sets come from font ids stored in preferences. Each id is loaded through the
 * repository into a FontFamily, whose capability depends on which face files exist on disk. Failed
 * loads fall back to system faces or to bundled Crimson Text. Each set is built on first request
 * and cached in a synchronized field until its clear call, so a changed setting applies only after
 * clearing.
 */
package app.core

import android.graphics.Typeface
import com.ralterix.lib.tools.singleton.SPSingleton
import java.io.File

/**
 * Owns typesetting font assets, routing, and shared capability resolution.
 */
object TypesettingFonts {

    /**
     * A bundled family must support all three of these faces; BOLD_ITALIC is not listed, and
     * loadFaces maps no path for it.
     */
    val supportedFaces: List<TypesettingFontFace> = listOf(
        TypesettingFontFace.REGULAR,
        TypesettingFontFace.BOLD,
        TypesettingFontFace.ITALIC
    )

    /**
     * Wildcard code point entry with no synthesis, used where the system font is treated as
     * covering a whole face.
     */
    private val anyCapability = TypesettingFontStyleCapability(
        available = true,
        codePoints = listOf("*"),
        synthesize = false
    )

    private val defaultCapability = TypesettingFontCapability(
        regular = FontFamilyResolver.DEFAULT_FAMILY.regular,
        bold = FontFamilyResolver.noneSpec,
        italic = FontFamilyResolver.noneSpec,
        boldItalic = FontFamilyResolver.noneSpec
    )

    private class FontFamily(
        val capability: TypesettingFontCapability,
        val paths: Map<TypesettingFontFace, String>
    ) {
        // Returns null if the face has no path, the path is not a regular file, or the provider
        // throws a RuntimeException.
        fun load(face: TypesettingFontFace): Typeface? {
            val path = paths[face] ?: return null
            val file = File(path)
            if (!file.isFile) return null
            return try {
                return fontProvider.fromFile(path)
            } catch (error: RuntimeException) {
                null
            }
        }

        // Gives null unless the capability allows REGULAR and that file loads; the regular
        // typeface becomes the fallback, and other faces load through typefaceFor on each request.
        fun toFontSet(): FontSet? {
            if (!capability.supports(TypesettingFontFace.REGULAR)) return null
            val regular = load(TypesettingFontFace.REGULAR) ?: return null
            return FontSet(
                capabilityForLanguage = { capability },
                typefaceFor = { load(it) },
                fallbackFaces = regular
            )
        }
    }

    private var systemFaces: FontSet? = null

    @Synchronized @JvmStatic
    fun getSystemFaces(): FontSet {
        return systemFaces ?: createSystemFaces().also { systemFaces = it }
    }

    private var chineseFaces: FontSet? = null

    /**
     * User-selected Chinese typesetting font configured in Settings.
     * Falls back to system fonts when unavailable.
     */
    @Synchronized @JvmStatic
    fun getChineseFaces(): FontSet {
        return chineseFaces ?: chineseFacesFromSettings().also { chineseFaces = it }
    }

    /**
     * Clears cached Chinese font faces so the next call to [getChineseFaces]
     * re-reads the user selection from settings.
     */
    @Synchronized @JvmStatic
    fun clearChineseFaces() {
        chineseFaces = null
    }

    private var englishFaces: FontSet? = null

    /**
     * User-selected English typesetting font configured in Settings.
     * Falls back to Crimson Text and then to the Crimson Text regular asset when unavailable.
     */
    @Synchronized @JvmStatic
    fun getEnglishFaces(): FontSet {
        return englishFaces ?: englishFacesFromSettings().also { englishFaces = it }
    }

    /**
     * Clears cached English font faces so the next call to [getEnglishFaces]
     * re-reads the user selection from settings.
     */
    @Synchronized @JvmStatic
    fun clearEnglishFaces() {
        englishFaces = null
    }

    /**
     * System sets read this on every typefaceFor call, but each set's fallbackFaces value is fixed
     * when the set is built.
     */
    var fontProvider: FontProvider = DefaultFontProvider

    private fun systemCapability(language: String): TypesettingFontCapability {
        val script = ScriptDetector.languageScript(language)
        // Example: an ALPHABETIC-script language gets wildcard bold and bold-italic, and any other
        // script gets noneSpec for both; regular and italic are always wildcard.
        val regular = if (script == ScriptBlock.ALPHABETIC) anyCapability else FontFamilyResolver.noneSpec
        return TypesettingFontCapability(
            regular = anyCapability,
            bold = regular,
            italic = anyCapability,
            boldItalic = regular
        )
    }

    private fun defaultCapabilityFor(language: String): TypesettingFontCapability = defaultCapability

    private fun fallbackTypeface(face: TypesettingFontFace): Typeface? = null

    private fun faceIndex(face: TypesettingFontFace): Int = when (face) {
        TypesettingFontFace.REGULAR -> 0
        TypesettingFontFace.BOLD -> 1
        TypesettingFontFace.ITALIC -> 2
        TypesettingFontFace.BOLD_ITALIC -> 3
    }

    private fun loadBundledCrimsonText(): FontSet? {
        val family = try {
            loadFaces("crimson_text")
        } catch (error: RuntimeException) {
            return null
        }
        // A family missing any of the three supported faces is rejected, so the caller falls
        // through to createFallbackFaces.
        if (!supportedFaces.all { family.capability.supports(it) }) return null
        return family.toFontSet()
    }

    private fun crimsonOrFallback(): FontSet {
        return loadBundledCrimsonText() ?: createFallbackFaces()
    }

    /**
     * typefaceFor always answers null here, so every style ends at the bundled regular asset.
     */
    @Synchronized
    private fun createFallbackFaces(): FontSet = FontSet(
        capabilityForLanguage = { defaultCapabilityFor(it) },
        typefaceFor = { fallbackTypeface(it) },
        fallbackFaces = fontProvider.fromAsset("fonts/CrimsonText-Regular.ttf")
    )

    private fun createSystemFaces(): FontSet = FontSet(
        capabilityForLanguage = { systemCapability(it) },
        typefaceFor = { fontProvider.systemTypeface(faceIndex(it)) },
        fallbackFaces = fontProvider.systemTypeface(0)
    )

    /**
     * Matches whole tags only, so "zh" or "en-US" get system faces.
     */
    fun facesForLanguage(language: String): FontSet = when (language) {
        "zh-Hans", "zh-Hant" -> getChineseFaces()
        "en" -> getEnglishFaces()
        else -> getSystemFaces()
    }

    fun resolveFont(language: String, italic: Boolean, bold: Boolean): TypesettingFontSpec {
        // Small caps is always requested.
        val route = facesForLanguage(language).select(language, italic = italic, bold = bold, smallCaps = true)
        return route.toSpec()
    }

    private fun chineseFacesFromSettings(): FontSet {
        val resourceId = SPSingleton.getInstance().getString("ChineseFont", "").orEmpty()
        // An unset preference reads as empty; an id without a loadable regular face also yields
        // system faces.
        if (resourceId.isEmpty()) return getSystemFaces()
        return loadFaces(resourceId).toFontSet() ?: getSystemFaces()
    }

    private fun englishFacesFromSettings(): FontSet {
        val resourceId = SPSingleton.getInstance().getString("EnglishFont", "").orEmpty()
        if (resourceId.isEmpty()) return crimsonOrFallback()
        // The literal id "system" skips custom fonts; other ids fall back to Crimson Text when no
        // FontSet results.
        if (resourceId == "system") return getSystemFaces()
        return loadFaces(resourceId).toFontSet() ?: crimsonOrFallback()
    }

    private fun faceFileExists(paths: Map<TypesettingFontFace, String>, face: TypesettingFontFace): Boolean {
        val path = paths[face] ?: return false
        return File(path).isFile
    }

    private fun loadFaces(resourceId: String): FontFamily {
        val repository = ServiceLocator.fontRepository()
        val record = repository.buildFontFileEntity(resourceId)
        val paths = mapOf(
            TypesettingFontFace.REGULAR to record.regular,
            TypesettingFontFace.ITALIC to record.italic,
            TypesettingFontFace.BOLD to record.bold
        )
        val policy = repository.createFontFamily(resourceId)
        // Capability combines the repository policy with which mapped face files exist.
        val capability = CapabilityFactory.create(policy) { faceFileExists(paths, it) }
        return FontFamily(capability, paths)
    }
}
