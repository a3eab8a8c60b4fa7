package app.core

// 段落排版 style 模型。
data class TypesettingParagraphStyle(
    val styleName: String,
    val script: ScriptBlock,
    val category: StyleType,
    val alignment: TypesettingAlignment,
    val firstLineIndentU: Double,
    val wrapIndentU: Double,
    val endIndentU: Double,
    val fontScale: Double,
    val bold: Boolean,
    val italic: Boolean,
    val spaceBeforeEm: Double,
    val spaceAfterEm: Double,
    val keepWithNext: Boolean,
    val hidden: Boolean,
    val blankLine: Boolean,
    val replacesChapterNumber: Boolean,
    val poetryLevel: Int,
    val wrapIndentFollowsPoetryDepth: Boolean,
    val iosRetainedSpacing: RetainedSpacing,
    val iosAlignment: TypesettingAlignment = alignment,
    val firstLineIndentEm: Double = 0.0,
)
