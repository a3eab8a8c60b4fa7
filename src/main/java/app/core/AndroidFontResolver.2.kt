/*
 * Resolves Android typefaces from a family name, a weight and a style int. createTypeface first
 * tries a weight-qualified name through createFamilyTypeface, which returns null on a miss, and
 * only then uses the plain family name. createSystemTypeface is the shared step: it maps weight
 * and style to an Android style constant and chooses between the default typeface and a named
 * family.
 */
package app.core

import android.graphics.Typeface

class AndroidFontResolver : FontResolver {
    /**
     * 根据字体族名称、粗细和样式创建 Android Typeface。
     */
    override fun createTypeface(
        name: PlatformFamily,
        fontWeight: TypefaceWeight,
        fontStyle: Int,
    ): Typeface {
        // The weight-qualified family is tried first. If it returns null, the elvis below retries
        // with the unqualified name.
        val familyName = FontFamilyNames.withWeight(name.familyName, fontWeight)
        val familyTypeface = createFamilyTypeface(familyName, fontWeight, fontStyle)
        return familyTypeface ?: createSystemTypeface(name.familyName, fontWeight, fontStyle)
    }

    /**
     * 创建默认字体。
     */
    override fun createDefaultTypeface(
        fontWeight: TypefaceWeight,
        fontStyle: Int,
    ): Typeface {
        return createSystemTypeface(null, fontWeight, fontStyle)
    }

    /**
     * 根据字体名称、粗细和样式创建 Android Typeface。
     */
    fun createSystemTypeface(
        genericFontFamily: String?,
        fontWeight: TypefaceWeight,
        fontStyle: Int,
    ): Typeface {
        if (TypefaceStyle.areEqual(fontStyle, TypefaceStyle.normal()) &&
            fontWeight == TypefaceWeight.normal() &&
            genericFontFamily.isNullOrEmpty()
        ) {
            return Typeface.DEFAULT
        }
        val typefaceStyle = TypefaceStyleMapper.toAndroidStyle(fontWeight, fontStyle)
        return if (genericFontFamily.isNullOrEmpty()) {
            Typeface.defaultFromStyle(typefaceStyle)
        } else {
            Typeface.create(genericFontFamily, typefaceStyle)
        }
    }

    /**
     * 尝试创建指定字体名称对应的 Typeface。
     */
    fun createFamilyTypeface(
        familyName: String,
        weight: TypefaceWeight,
        style: Int,
    ): Typeface? {
        if (familyName.isEmpty()) return null
        val typeface = createSystemTypeface(familyName, weight, style)
        val typefaceStyle = TypefaceStyleMapper.toAndroidStyle(weight, style)
        val styledDefault = Typeface.create(Typeface.DEFAULT, typefaceStyle)
        val defaultFallback = createSystemTypeface(null, weight, style)
        // A result equal to either default means the name gave no distinct font. Returning null
        // then makes the caller fall back.
        return if (typeface == styledDefault || typeface == defaultFallback) {
            null
        } else {
            typeface
        }
    }
}
