package app.core

// The small value kinds of the typesetting model (TypesettingScriptProfile, TypesettingParagraphStyle, TextStyleSpec).

enum class Alignment { START, CENTER, END, JUSTIFY }

enum class TypesettingAlignment { START, CENTER, END, JUSTIFY }

/** How italic is drawn: a slanted face, or (Chinese) the Kai face without slant. */
enum class FontType { SLANTED, KAI_FONT_WITHOUT_SLANT }

enum class LineBreak { Unspecified, Simple, Strict }

enum class StyleType { PARAGRAPH, TITLE, INTRO, POETRY, LIST, TABLE }

/** Which of a paragraph's spaces iOS keeps. */
enum class RetainedSpacing { NONE, BEFORE, AFTER, BOTH }

enum class Decoration { NONE, SINGLE, DOUBLE, DOTTED, SINGLE_AND_DOTTED, WAVY }

enum class StyleColor { INHERIT, RED_LETTER, SECONDARY, LINK }

/** How a small-capitals range is drawn in a face: as is, by the font's smcp feature, or as scaled capitals. */
enum class SmallCapsRendering { UNCHANGED, FONT_FEATURE, SCALED_CAPITALS }
