/*
 * Provides extensions and helpers that combine, resolve and interpolate ParagraphStyle values.
 * merge overlays specified arguments onto the receiver, and it returns the receiver itself when
 * nothing would change. applyDirection fills unspecified attributes with concrete defaults. lerp
 * blends two styles attribute by attribute, mostly with discrete switches, and private helpers
 * handle the nullable platform style.
 */
package app.core

/**
 * An Unspecified value or a null argument means "keep the receiver's value"; for example, passing
 * textAlign = Center with everything else unspecified copies the receiver and changes only the
 * alignment.
 */
fun ParagraphStyle.merge(
    textAlign: TextAlign,
    textDirection: TextDirection,
    lineHeight: TextUnit,
    textIndent: TextIndent?,
    platformStyle: PlatformParagraphStyle?,
    lineHeightStyle: LineHeightStyle?,
    lineBreak: LineBreak,
    hyphens: Hyphens,
    textMotion: TextMotion?
): ParagraphStyle {
    // Reuse this style when no argument would change it
    if ((textAlign == TextAlign.Unspecified || textAlign == this.textAlign) &&
        (lineHeight.isUnspecified || lineHeight == this.lineHeight) &&
        (textIndent == null || textIndent == this.textIndent) &&
        (textDirection == TextDirection.Unspecified || textDirection == this.textDirection) &&
        (platformStyle == null || platformStyle == this.platformStyle) &&
        (lineHeightStyle == null || lineHeightStyle == this.lineHeightStyle) &&
        (lineBreak == LineBreak.Unspecified || lineBreak == this.lineBreak) &&
        (hyphens == Hyphens.Unspecified || hyphens == this.hyphens) &&
        (textMotion == null || textMotion == this.textMotion)
    ) {
        // Returning the same instance avoids an allocation and keeps reference equality for
        // callers.
        return this
    }
    // Unlike the other nullable attributes, platformStyle is merged with the receiver's value
    // through mergePlatformStyle rather than replaced.
    return ParagraphStyle(
        textAlign = if (textAlign == TextAlign.Unspecified) this.textAlign else textAlign,
        textDirection = if (textDirection == TextDirection.Unspecified) this.textDirection else textDirection,
        lineHeight = if (lineHeight.isUnspecified) this.lineHeight else lineHeight,
        textIndent = textIndent ?: this.textIndent,
        platformStyle = mergePlatformStyle(platformStyle),
        lineHeightStyle = lineHeightStyle ?: this.lineHeightStyle,
        lineBreak = if (lineBreak == LineBreak.Unspecified) this.lineBreak else lineBreak,
        hyphens = if (hyphens == Hyphens.Unspecified) this.hyphens else hyphens,
        textMotion = textMotion ?: this.textMotion
    )
}

/**
 * Uses Start alignment, Simple line break, Auto hyphens, no indent and Static motion where these
 * are unspecified. DefaultLineHeight is itself Unspecified, so an unspecified line height stays
 * unspecified.
 */
fun ParagraphStyle.applyDirection(layoutDirection: LayoutDirection): ParagraphStyle {
    return ParagraphStyle(
        textAlign = if (textAlign == TextAlign.Unspecified) TextAlign.Start else textAlign,
        textDirection = resolveDirection(layoutDirection, textDirection),
        lineHeight = if (lineHeight.isUnspecified) DefaultLineHeight else lineHeight,
        textIndent = textIndent ?: TextIndent.None,
        platformStyle = platformStyle,
        lineHeightStyle = lineHeightStyle,
        lineBreak = if (lineBreak == LineBreak.Unspecified) LineBreak.Simple else lineBreak,
        hyphens = if (hyphens == Hyphens.Unspecified) Hyphens.Auto else hyphens,
        textMotion = textMotion ?: TextMotion.Static
    )
}

/**
 * Discrete attributes switch from start to stop at a point chosen by lerpDiscrete, and a null text
 * indent is treated as TextIndent.None before interpolation.
 */
fun lerp(start: ParagraphStyle, stop: ParagraphStyle, fraction: Float): ParagraphStyle {
    return ParagraphStyle(
        textAlign = lerpDiscrete(start.textAlign, stop.textAlign, fraction),
        textDirection = lerpDiscrete(start.textDirection, stop.textDirection, fraction),
        lineHeight = lerpTextUnitInheritable(start.lineHeight, stop.lineHeight, fraction),
        textIndent = lerp(start.textIndent ?: TextIndent.None, stop.textIndent ?: TextIndent.None, fraction),
        platformStyle = lerpShadow(start.platformStyle, stop.platformStyle, fraction),
        lineHeightStyle = lerpDiscrete(start.lineHeightStyle, stop.lineHeightStyle, fraction),
        lineBreak = lerpDiscrete(start.lineBreak, stop.lineBreak, fraction),
        hyphens = lerpDiscrete(start.hyphens, stop.hyphens, fraction),
        textMotion = lerpDiscrete(start.textMotion, stop.textMotion, fraction),
    )
}

/**
 * Returns null only when both sides are null; otherwise a missing side is replaced by the default
 * so the blend has two endpoints.
 */
private fun lerpShadow(
    start: PlatformParagraphStyle?,
    stop: PlatformParagraphStyle?,
    fraction: Float
): PlatformParagraphStyle? {
    if (start == null && stop == null) return null
    return lerp(start ?: PlatformParagraphStyle.Default, stop ?: PlatformParagraphStyle.Default, fraction)
}

/**
 * If either side is null, the other is returned unchanged; when both exist, the receiver's style
 * is the base that other merges onto.
 */
private fun ParagraphStyle.mergePlatformStyle(
    other: PlatformParagraphStyle?
): PlatformParagraphStyle? {
    return when {
        platformStyle == null -> other
        other == null -> platformStyle
        else -> platformStyle.merge(other)
    }
}

private val DefaultLineHeight = TextUnit.Unspecified
