/*
 * Counts Unicode code points; a replacement over the limit still passes when it is no longer than
 * the text it replaces.
 */
package app.core

object TextLengthChecker {

    fun isAcceptableReplacement(old: String, replacement: String, limit: Int): Boolean {
        return !exceedsLimit(replacement, limit) || codePointCount(replacement) <= codePointCount(old)
    }

    fun codePointCount(text: String): Int = text.codePointCount(0, text.length)

    fun exceedsLimit(text: String, limit: Int): Boolean = codePointCount(text) > limit
}
