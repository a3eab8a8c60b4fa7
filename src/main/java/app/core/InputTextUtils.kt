package app.core

/** What the account forms keep of typed text. */
object InputTextUtils {
    /** The text without its surrounding blanks, so a name of spaces counts as empty. */
    fun normalize(text: String): String = text.trim()
}
