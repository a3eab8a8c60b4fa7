package app.core

object StringUtils {
    fun hasText(text: CharSequence?): Boolean = !text.isNullOrBlank()

    /** The text with its ASCII digits as Arabic-Indic digits (same length, so offsets hold). */
    @JvmStatic fun convertText(text: String): String = String(CharArray(text.length) { FileSizeFormatter.convertDigit(text[it]) })
}
