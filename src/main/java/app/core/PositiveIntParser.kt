/*
 * Trims raw first; non-numeric, zero or negative input returns type.defaultValue().
 */
package app.core

fun parsePositiveInt(
    type: PositiveIntType,
    raw: String,
): Int {
    val parsed = raw.trim()
        .toIntOrNull()
        ?.takeIf { it > 0 }
    return parsed ?: type.defaultValue()
}
