package app.core

/**
 * The paragraph styles of the Bible text (USX names: p, m, q1-q3, s, mt, ...), each as a TypesettingParagraphStyle for
 * a script; indents are in units of the body's first-line indent, spaces in em.
 */
object ParagraphStyleCatalog {
    private class Row(val name: String, val category: StyleType, val alignment: TypesettingAlignment, val first: Double,
        val wrap: Double, val scale: Double, val bold: Boolean, val italic: Boolean, val before: Double, val after: Double,
        val keep: Boolean, val level: Int = 0)

    private val rows = listOf(
        Row("p", StyleType.PARAGRAPH, TypesettingAlignment.JUSTIFY, 1.0, 0.0, 1.0, false, false, 0.0, 0.0, false),
        Row("m", StyleType.PARAGRAPH, TypesettingAlignment.JUSTIFY, 0.0, 0.0, 1.0, false, false, 0.0, 0.0, false),
        Row("pi", StyleType.PARAGRAPH, TypesettingAlignment.JUSTIFY, 2.0, 1.0, 1.0, false, false, 0.0, 0.0, false),
        Row("b", StyleType.PARAGRAPH, TypesettingAlignment.START, 0.0, 0.0, 1.0, false, false, 0.5, 0.0, false),
        Row("q", StyleType.POETRY, TypesettingAlignment.START, 1.0, 3.0, 1.0, false, false, 0.0, 0.0, false, 1),
        Row("q2", StyleType.POETRY, TypesettingAlignment.START, 2.0, 3.0, 1.0, false, false, 0.0, 0.0, false, 2),
        Row("q3", StyleType.POETRY, TypesettingAlignment.START, 3.0, 3.0, 1.0, false, false, 0.0, 0.0, false, 3),
        Row("li", StyleType.LIST, TypesettingAlignment.START, 1.0, 2.0, 1.0, false, false, 0.0, 0.0, false, 1),
        Row("mt", StyleType.TITLE, TypesettingAlignment.CENTER, 0.0, 0.0, 1.6, true, false, 1.0, 0.8, true),
        Row("ms", StyleType.TITLE, TypesettingAlignment.CENTER, 0.0, 0.0, 1.3, true, false, 1.0, 0.6, true),
        Row("s", StyleType.TITLE, TypesettingAlignment.START, 0.0, 0.0, 1.1, true, false, 0.8, 0.4, true),
        Row("mr", StyleType.TITLE, TypesettingAlignment.CENTER, 0.0, 0.0, 0.9, false, true, 0.0, 0.4, true),
        Row("r", StyleType.TITLE, TypesettingAlignment.START, 0.0, 0.0, 0.9, false, true, 0.0, 0.4, true),
        Row("d", StyleType.TITLE, TypesettingAlignment.START, 0.0, 0.0, 1.0, false, true, 0.0, 0.4, true),
        Row("ip", StyleType.INTRO, TypesettingAlignment.JUSTIFY, 1.0, 0.0, 1.0, false, false, 0.0, 0.0, false),
        Row("is", StyleType.INTRO, TypesettingAlignment.START, 0.0, 0.0, 1.1, true, false, 0.8, 0.4, true),
        Row("tr", StyleType.TABLE, TypesettingAlignment.START, 0.0, 0.0, 1.0, false, false, 0.0, 0.0, false),
    )

    /** Lowercase without a trailing level 1 ("Q1" -> "q", "mt1" -> "mt"); "s1" stays "s". */
    fun normalizeStyleName(styleName: String): String = styleName.trim().lowercase().removeSuffix("1")

    fun titleStyleNames(): Set<String> = rows.filter { it.category == StyleType.TITLE }.map { it.name }.toSet()

    /** Lines of a drop cap: one more than the deepest poetry level, at least two. */
    fun dropCapHeight(deepestLevel: Int): Double = maxOf(2, deepestLevel + 1).toDouble()

    fun indentForLevel(level: Int): Double = rows.firstOrNull { it.category == StyleType.POETRY && it.level == level }?.first
        ?: level.toDouble()

    fun styleFor(styleName: String, script: ScriptBlock): TypesettingParagraphStyle? =
        styleForProfile(styleName, ScriptProfiles.profileForScript(script))

    fun styleForProfile(styleName: String, profile: TypesettingScriptProfile): TypesettingParagraphStyle? {
        val r = rows.firstOrNull { it.name == normalizeStyleName(styleName) } ?: return null
        val indent = profile.bodyFirstLineIndentU
        return TypesettingParagraphStyle(r.name, profile.script, r.category, r.alignment, r.first * indent, r.wrap * indent,
            0.0, r.scale, r.bold, r.italic, r.before, r.after, r.keep, false, r.name == "b", false, r.level,
            r.category == StyleType.POETRY, RetainedSpacing.BOTH, firstLineIndentEm = r.first * profile.bodyFirstLineIndentEm)
    }
}
