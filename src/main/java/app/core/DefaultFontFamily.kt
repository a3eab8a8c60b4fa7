/*
 * A FontFamily subclass that only overrides toString with a fixed label.
 */
package app.core

class DefaultFontFamily : FontFamily() {
    override fun toString() = "FontFamily.Default"
}
