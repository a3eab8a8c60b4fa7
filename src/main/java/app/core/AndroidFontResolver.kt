/*
 * Builds a Typeface from an optional family name, weight and style; both overrides delegate to
 * createTypeface, passing the name's e() value or null.
 */
package app.core

import android.graphics.Typeface

class AndroidFontResolver : qeg {
    override fun a(
        name: hf8,
        fontWeight: z38,
        fontStyle: Int
    ): Typeface = createTypeface(name.e(), fontWeight, fontStyle)

    override fun b(fontWeight: z38, fontStyle: Int): Typeface = createTypeface(null, fontWeight, fontStyle)

    // 正常字形、默认字重且没有字体族名时直接用系统默认字体
    fun createTypeface(genericFontFamily: String?, fontWeight: z38, fontStyle: Int): Typeface {
        if (
            u38.f(fontStyle, u38.b.b()) &&
            fontWeight == z38.b.d() &&
            genericFontFamily.isNullOrEmpty()
        ) {
            return Typeface.DEFAULT
        }
        // Otherwise the weight and italic flag go onto DEFAULT, or onto a NORMAL family when a
        // name is given, even an empty one.
        return Typeface.create(
            if (genericFontFamily == null) {
                Typeface.DEFAULT
            } else {
                Typeface.create(genericFontFamily, Typeface.NORMAL)
            },
            fontWeight.q(),
            u38.f(fontStyle, u38.b.a())
        )
    }
}
