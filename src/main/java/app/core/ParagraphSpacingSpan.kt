package app.core

/**
 * Spacing is in em units, with a separate before-spacing for paragraphs at the top of a page.
 */
internal class ParagraphSpacingSpan(public val beforeEm: Double, public val beforeAtPageTopEm: Double, public val afterEm: Double, public val keepWithNext: Boolean)
