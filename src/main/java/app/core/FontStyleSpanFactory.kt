/*
 * Adapts the DimenUtils font-span lookup to the reader's TypefaceResolver interface.
 */
package app.core

internal object FontStyleSpanFactory : ReaderSettingsProvider.TypefaceResolver {
    override fun loadTypeface(nameOrPath: String, style: Int): TypefaceSpan? =
        DimenUtils.getFontStyleSpan(nameOrPath, style)
}
