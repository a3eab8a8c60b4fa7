package app.core

/**
 * Determines if this character is one of the delimiter characters `"(),/:;<=>?@[\]{}`.
 *
 * @return `true` if the character is one of these delimiters, `false` otherwise.
 */
internal fun Char.isReservedChar(): Boolean = isReservedCharacter()

/**
 * The backslash is escaped twice, once for the string and once for itself, so the set holds a
 * single backslash.
 */
internal fun Char.isReservedCharacter(): Boolean = this in "\"(),/:;<=>?@[\\]{}"
