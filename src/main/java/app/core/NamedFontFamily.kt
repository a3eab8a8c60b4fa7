/*
 * Font family carrying two names, whose string form is the family name alone.
 */
package app.core

class NamedFontFamily(val name: String, val fontFamilyName: String) : FontFamilyBase() {
    override fun toString(): String = fontFamilyName
}
