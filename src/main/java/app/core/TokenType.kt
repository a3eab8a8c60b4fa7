package app.core

/** The kinds of token HtmlTokenizer reads. */
internal enum class TokenType {
    Text,
    Element,
    EndElement,
    Comment,
    None,
}
