/*
 * Builds a table of named text styles once for every script block and looks styles up by trimmed
 * name. Each style is a copy of the script's default with a few fields overridden. Han and Thai
 * get their own variants of some styles, and scripts that prefer upright text force "nd" and "sc"
 * upright.
 */
package app.core

object ScriptStyles {
    /**
     * Built eagerly for every ScriptBlock entry. The 35 names in each list are distinct, so
     * associateBy drops nothing; if two shared a name, the later one would win.
     */
    private val stylesByScript: Map<ScriptBlock, Map<String, TextStyleSpec>> =
        ScriptBlock.entries.associateWith { script ->
            createStyles(script).associateBy { it.styleName }
        }

    /**
     * getValue cannot miss, because the map covers every entry. The name is trimmed, so " it "
     * finds "it", while an unknown or differently cased name gives null.
     */
    fun findStyle(styleName: String, script: ScriptBlock): TextStyleSpec? =
        stylesByScript.getValue(script)[styleName.trim()]

    /**
     * The returned list follows createStyles order, since associateBy keeps insertion order.
     */
    fun stylesFor(script: ScriptBlock): List<TextStyleSpec> =
        stylesByScript.getValue(script).values.toList()

    private fun createStyles(script: ScriptBlock): List<TextStyleSpec> {
        val isHan = script == ScriptBlock.HAN
        val isThai = script == ScriptBlock.THAI
        val upright = ScriptClassifier.scriptInfo(script).prefersUpright
        // "sup" is the base for "ord", "fv" and "fm", so they share its 0.65 size and superscript
        // flag.
        val superscript = createStyle(script, "sup").copy(size = 0.65, superscript = true)
        val italic = createStyle(script, "it").copy(italic = true)
        val bold = createStyle(script, "bd").copy(bold = true)
        // Keeps the "bd" name; only used as a base for derived styles
        val boldItalic = bold.copy(italic = true)
        // Han swaps italics for decorations: for HAN, "add" is upright with a dotted decoration,
        // while other scripts get it italic with no decoration. "fq" is bold for Han and italic
        // elsewhere, and "fk" is bold for Thai and bold italic elsewhere.
        return listOf(
            createStyle(script, "wj").copy(color = StyleColor.RED_LETTER),
            createStyle(script, "nd").copy(forceUpright = upright),
            createStyle(script, "sc").copy(forceUpright = upright),
            createStyle(script, "pn").copy(decoration = decorationIf(isHan, Decoration.SINGLE)),
            createStyle(script, "png").copy(decoration = decorationIf(isHan, Decoration.DOUBLE)),
            createStyle(script, "add").copy(italic = !isHan, decoration = decorationIf(isHan, Decoration.DOTTED)),
            createStyle(script, "addpn").copy(italic = !isHan, decoration = decorationIf(isHan, Decoration.SINGLE_AND_DOTTED)),
            italic,
            italic.copy(styleName = "tl"),
            italic.copy(styleName = "qt"),
            createStyle(script, "em").copy(italic = !isHan),
            createStyle(script, "bk").copy(italic = !isHan, decoration = decorationIf(isHan, Decoration.WAVY)),
            bold,
            createStyle(script, "bdit").copy(bold = true, italic = !isHan),
            createStyle(script, "k"),
            superscript,
            superscript.copy(styleName = "ord"),
            createStyle(script, "rq").copy(italic = true, size = 0.85, entryBorder = true),
            createStyle(script, "qs").copy(italic = true, entryBorder = true),
            createStyle(script, "ior").copy(italic = true),
            createStyle(script, "vp").copy(size = 0.62, superscript = true, verticalOffsetEm = 0.33, color = StyleColor.SECONDARY),
            createStyle(script, "rb").copy(copyrightStyle = isHan),
            createStyle(script, "w"),
            createStyle(script, "pro"),
            createStyle(script, "xt").copy(color = StyleColor.LINK),
            bold.copy(styleName = "fr"),
            bold.copy(styleName = "xo"),
            (if (isHan) bold else italic).copy(styleName = "fq"),
            italic.copy(styleName = "fqa"),
            (if (isThai) bold else boldItalic).copy(styleName = "fk"),
            boldItalic.copy(styleName = "fl"),
            createStyle(script, "ft"),
            italic.copy(styleName = "xta"),
            superscript.copy(styleName = "fv"),
            superscript.copy(styleName = "fm"),
        )
    }

    /**
     * Returns NONE when disabled, so non-Han scripts get no decoration from these calls.
     */
    private fun decorationIf(enabled: Boolean, decoration: Decoration): Decoration =
        if (enabled) decoration else Decoration.NONE

    /**
     * Because every style starts from defaultStyle, a style differs from the default only in its
     * name and the fields copied over after this call.
     */
    private fun createStyle(script: ScriptBlock, styleName: String): TextStyleSpec =
        defaultStyle(script).copy(styleName = styleName)

    /**
     * Plain text at size 1.0 with no offset, no decoration and inherited color. createStyle
     * replaces the empty styleName.
     */
    fun defaultStyle(script: ScriptBlock): TextStyleSpec =
        TextStyleSpec(
            styleName = "",
            script = script,
            bold = false,
            italic = false,
            forceUpright = false,
            size = 1.0,
            superscript = false,
            verticalOffsetEm = 0.0,
            decoration = Decoration.NONE,
            color = StyleColor.INHERIT,
            entryBorder = false,
            copyrightStyle = false,
        )
}
