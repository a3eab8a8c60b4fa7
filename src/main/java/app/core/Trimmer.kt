/*
 * Function object that returns its input with leading and trailing whitespace removed.
 */
package app.core

object Trimmer : (String) -> String {

    override fun invoke(text: String): String {
        return text.trim()
    }
}
