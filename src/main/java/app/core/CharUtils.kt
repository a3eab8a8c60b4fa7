package app.core

/** ASCII character classes (Character.isLetter/isDigit also take other scripts' letters and digits). */
object CharUtils {
    fun isAsciiLetter(c: Char): Boolean = c in 'a'..'z' || c in 'A'..'Z'

    fun isAsciiDigit(c: Char): Boolean = c in '0'..'9'
}
