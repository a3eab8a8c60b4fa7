package app.core

/**
 * Inserts a space after every digit.
 */
fun String.addSpaceAfterDigits(): String = Regex("\\d").replace(this, "$0 ")
