package app.core

/** One style of the Bible text (StyleRegistry): its format name, kind, USX style names and legacy format name. */
data class StyleDef(
    val name: String,
    val kind: StyleKind,
    val styleNames: List<String>,
    val legacyFormatName: String,
    val renderTodo: String,
    val description: String,
    val hidden: Boolean,
    val parameterised: Boolean,
)

/** The kinds of StyleRegistry's styles. */
enum class StyleKind { PARAGRAPH, CHARACTER, NOTE }
