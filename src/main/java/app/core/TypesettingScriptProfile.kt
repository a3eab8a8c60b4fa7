package app.core

/**
 * Typesetting settings for one [ScriptBlock].
 *
 * @property script The [ScriptBlock] this profile targets.
 * @property bodyAlignment Body text alignment.
 * @property bodyFirstLineIndentU Body first-line indent in the formatter's `u` units.
 * @property italicRendering Font type used when italic styling is applied.
 * @property smallCapsApplicable Whether small-caps features are applicable to this script.
 * @property lineBreak Line-break strictness.
 * @property justifyMaxWordStretchEm Largest em width a space may be stretched to when justifying.
 * @property rightToLeft Whether text renders right-to-left (RTL).
 * @property iosBodyAlignment iOS body alignment. Defaults to [bodyAlignment].
 * @property iosParagraphFallbackRatio iOS paragraph fallback ratio.
 * @property iosParagraphFallbackMinLines Minimum wrapped-line count for the iOS paragraph fallback.
 * @property bodyFirstLineIndentEm Body first-line indent in em.
 * @property paragraphStartVerseNumberInIndent Whether a paragraph-start verse number sits inside the indent.
 */
public data class TypesettingScriptProfile(
    val script: ScriptBlock,
    val bodyAlignment: Alignment,
    val bodyFirstLineIndentU: Double,
    val italicRendering: FontType,
    val smallCapsApplicable: Boolean,
    val lineBreak: LineBreak,
    val justifyMaxWordStretchEm: Double,
    val rightToLeft: Boolean,
    val iosBodyAlignment: Alignment = bodyAlignment,
    val iosParagraphFallbackRatio: Double = 0.0,
    val iosParagraphFallbackMinLines: Int = 0,
    val bodyFirstLineIndentEm: Double = 0.0,
    val paragraphStartVerseNumberInIndent: Boolean = false,
)
