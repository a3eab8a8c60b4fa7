package app.core

object StringUtils {
    fun hasText(text: CharSequence?): Boolean = !text.isNullOrBlank()
}
