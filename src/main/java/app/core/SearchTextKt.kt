/*
 * True when any char is a letter or has a code of 128 or above.
 */
package app.core

fun String.containsLetter(): Boolean = containsLetterOrNonAscii()

fun String.containsLetterOrNonAscii(): Boolean = any { char ->
    char.code >= 128 || char.isLetter()
}
