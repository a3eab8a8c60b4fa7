package app.core

/** One token of HtmlTokenizer: its kind, the text (a tag's name for tags) and an opening tag's attributes. */
internal class HtmlToken(private val type: TokenType, private val text: String, private val attributes: Map<String, String> = emptyMap()) {
    fun type(): TokenType = type

    fun text(): String = text

    /** True for an opening or closing tag of this name (HTML names ignore case). */
    fun isTag(name: String): Boolean =
        (type == TokenType.Element || type == TokenType.EndElement) && text.equals(name, ignoreCase = true)

    fun attribute(name: String): String? = attributes[name]
}
