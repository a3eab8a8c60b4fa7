package app.core

import android.graphics.Typeface
import com.beltelix.app.wedevotebible.base.APP

/** The four faces a typesetting font family may have. */
enum class TypesettingFontFace { REGULAR, BOLD, ITALIC, BOLD_ITALIC }

/** Whether one face of a family can be used ([FontSpec] and [TypesettingFontStyleCapability]). */
interface StyleAvailability { val available: Boolean }

/** A face that renders the listed code points ("*" for all), drawn by synthesis when [synthesize]. */
data class TypesettingFontStyleCapability(override val available: Boolean, val codePoints: List<String>, val synthesize: Boolean) : StyleAvailability

/** Which faces of a family are usable. */
data class TypesettingFontCapability(val regular: StyleAvailability, val bold: StyleAvailability, val italic: StyleAvailability, val boldItalic: StyleAvailability) {
    fun supports(face: TypesettingFontFace): Boolean = styleOf(face).available
    fun styleOf(face: TypesettingFontFace): StyleAvailability = when (face) {
        TypesettingFontFace.REGULAR -> regular
        TypesettingFontFace.BOLD -> bold
        TypesettingFontFace.ITALIC -> italic
        TypesettingFontFace.BOLD_ITALIC -> boldItalic
    }
}

/** A downloaded family's capability: a face counts only when its metadata has it and its file [exists]. */
object CapabilityFactory {
    fun create(policy: FontFamily, exists: (TypesettingFontFace) -> Boolean): TypesettingFontCapability {
        fun spec(s: FontSpec, face: TypesettingFontFace): StyleAvailability = if (s.available && exists(face)) s else FontFamilyResolver.noneSpec
        return TypesettingFontCapability(spec(policy.regular, TypesettingFontFace.REGULAR), spec(policy.bold, TypesettingFontFace.BOLD),
            spec(policy.italic, TypesettingFontFace.ITALIC), spec(policy.boldItalic, TypesettingFontFace.BOLD_ITALIC))
    }
}

/** Where typefaces come from: a font file, an asset, or the system's styles (Typeface.NORMAL..BOLD_ITALIC). */
interface FontProvider {
    fun fromFile(path: String): Typeface?
    fun fromAsset(path: String): Typeface?
    fun systemTypeface(style: Int): Typeface?
}

object DefaultFontProvider : FontProvider {
    override fun fromFile(path: String): Typeface? = Typeface.createFromFile(path)
    override fun fromAsset(path: String): Typeface? = try { Typeface.createFromAsset(APP.getContext().assets, path) } catch (e: RuntimeException) { null }
    override fun systemTypeface(style: Int): Typeface? = Typeface.defaultFromStyle(style)
}

/** The face chosen for a run: its own face, or the regular typeface drawn bold/slanted when the family lacks it. */
data class TypesettingFontSpec(val face: TypesettingFontFace, val typeface: Typeface?, val fakeBold: Boolean, val fakeItalic: Boolean,
    val smallCaps: SmallCapsRendering = SmallCapsRendering.UNCHANGED, val scale: Double = 1.0)

class FontFace(val face: TypesettingFontFace, val typeface: Typeface?, val wanted: TypesettingFontFace, val smallCaps: SmallCapsRendering = SmallCapsRendering.UNCHANGED) {
    fun isMissing(): Boolean = typeface == null
    fun toSpec(): TypesettingFontSpec = TypesettingFontSpec(face, typeface,
        fakeBold = wanted != face && (wanted == TypesettingFontFace.BOLD || wanted == TypesettingFontFace.BOLD_ITALIC) && face != TypesettingFontFace.BOLD,
        fakeItalic = wanted != face && (wanted == TypesettingFontFace.ITALIC || wanted == TypesettingFontFace.BOLD_ITALIC) && face != TypesettingFontFace.ITALIC,
        smallCaps = smallCaps, scale = if (smallCaps == SmallCapsRendering.SCALED_CAPITALS) .75 else 1.0)
}

/** A typeface loaded for typesetting. */
class FontHandle(val typeface: Typeface) {
    companion object {
        @JvmStatic fun from(face: FontFace): FontHandle = FontHandle(face.typeface!!)
    }
}

/** A family's faces for a language: the wanted face when the family has it, else its regular one, else [fallbackFaces]. */
class FontSet(
    val capabilityForLanguage: (String) -> TypesettingFontCapability,
    val typefaceFor: (TypesettingFontFace) -> Typeface?,
    val fallbackFaces: Typeface?
) {
    fun select(language: String, italic: Boolean, bold: Boolean, smallCaps: Boolean): FontFace {
        val wanted = when {
            bold && italic -> TypesettingFontFace.BOLD_ITALIC
            bold -> TypesettingFontFace.BOLD
            italic -> TypesettingFontFace.ITALIC
            else -> TypesettingFontFace.REGULAR
        }
        val capability = capabilityForLanguage(language)
        // Small capitals: the face's smcp feature when it has one, else capitals at three quarters size.
        fun smallCapsIn(face: TypesettingFontFace) = when {
            !smallCaps || !ScriptDetector.languageProfile(language).smallCapsApplicable -> SmallCapsRendering.UNCHANGED
            (capability.styleOf(face) as? FontSpec)?.smallCapsFeature == true -> SmallCapsRendering.FONT_FEATURE
            else -> SmallCapsRendering.SCALED_CAPITALS
        }
        if (capability.supports(wanted)) typefaceFor(wanted)?.let { return FontFace(wanted, it, wanted, smallCapsIn(wanted)) }
        return FontFace(TypesettingFontFace.REGULAR, typefaceFor(TypesettingFontFace.REGULAR) ?: fallbackFaces, wanted, smallCapsIn(TypesettingFontFace.REGULAR))
    }

    fun findFace(language: String, bold: Boolean, italic: Boolean, smallCaps: Boolean): FontFace = select(language, italic, bold, smallCaps)

    fun defaultTypeface(): Typeface = typefaceFor(TypesettingFontFace.REGULAR) ?: fallbackFaces ?: Typeface.DEFAULT
}
