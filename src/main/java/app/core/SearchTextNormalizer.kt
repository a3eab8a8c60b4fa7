/*
 * Builds normalized variants of raw search text for matching. sanitize does the core pass: NFC,
 * dropping invisible and symbol code points, folding full-width forms to ASCII and all whitespace
 * kinds to a space. The lowercase key also drops punctuation, and variants gathers the raw text,
 * both keys, a space-free form and one with ideographic spaces before the listed terms.
 */
package app.core

import java.text.Normalizer
import java.util.Locale

/**
 * Distinct variants in insertion order; e.g. raw "  Ａbc  " gives "Ａbc", then "Abc" from full-width
 * folding, then "abc", while the space-free "abc" is a duplicate the set drops.
 */
fun variants(raw: String): List<String> {
    val base = raw.trim().toString()
    if (base.isEmpty()) return emptyList()
    val results = LinkedHashSet<String>()
    val primary = normalizedKey(base)
    val lowercase = lowercasedKey(base)
    results += base
    results += primary
    results += lowercase
    val condensed = lowercase.replace(" ", "")
    if (condensed.isNotEmpty()) results += condensed
    val spacedDiv = spaceDivineTerms(primary)
    if (spacedDiv.isNotEmpty() && spacedDiv != primary) results += spacedDiv
    // Keys can end up empty when every code point was stripped, so blank entries are filtered out
    // here.
    return results.filter { it.isNotBlank() }
}

fun normalizedKey(raw: String): String {
    return collapseSpaces(raw.sanitize())
}

fun lowercasedKey(raw: String): String {
    // Order matters: sanitize first folds full-width punctuation to ASCII so removeFormatChars can
    // drop it, and only then are leftover spaces collapsed.
    val normalized = collapseSpaces(raw.sanitize().removeFormatChars())
    return normalized.lowercase(Locale.ROOT)
}

fun collapseSpaces(text: String): String {
    if (text.isEmpty()) return text
    val builder = StringBuilder(text.length)
    var lastWasSpace = false
    text.forEach { ch ->
        if (ch == ' ') {
            if (!lastWasSpace) builder.append(' ')
            lastWasSpace = true
        } else {
            builder.append(ch)
            lastWasSpace = false
        }
    }
    return builder.toString().trim()
}

val divineTerms = listOf("上帝", "神")

/**
 * Inserts an ideographic space (U+3000) before each listed term unless it starts the text or
 * already follows a whitespace-like character; at each position the first matching term in the
 * list wins.
 */
fun spaceDivineTerms(text: String): String {
    if (text.isEmpty()) return text
    val builder = StringBuilder(text.length + 8)
    var index = 0
    while (index < text.length) {
        val term = divineTerms.firstOrNull { text.startsWith(it, startIndex = index) }
        if (term != null) {
            if (builder.isNotEmpty() && !builder.last().code.isWhitespaceLike()) {
                builder.append('\u3000')
            }
            builder.append(term)
            index += term.length
        } else {
            builder.append(text[index])
            index++
        }
    }
    return builder.toString()
}

val ignoredCodePoints = setOf(
    0x200B, // zero width space
    0xFEFF, // zero width no-break space
    0x00AD, // soft hyphen
    0x200D, // zero width joiner
    0x200C, // zero width non-joiner
    0x2060  // word joiner
)

fun String.removeFormatChars(): String {
    if (isEmpty()) return this
    val builder = StringBuilder(length)
    var index = 0
    while (index < length) {
        val codePoint = codePointAt(index)
        index += Character.charCount(codePoint)
        if (codePoint == 0x20 || !codePoint.isSkippable()) {
            builder.appendCodePoint(codePoint)
        }
    }
    return builder.toString()
}

fun Int.isSkippable(): Boolean {
    val type = Character.getType(this)
    // Categories 20 through 24 are dash, start, end, connector and other punctuation, so together
    // with the quote categories this matches every punctuation type.
    return type == Character.INITIAL_QUOTE_PUNCTUATION.toInt() ||
        type == Character.FINAL_QUOTE_PUNCTUATION.toInt() ||
        type in Character.DASH_PUNCTUATION.toInt()..Character.OTHER_PUNCTUATION.toInt()
}

fun Int.isWhitespaceLike(): Boolean {
    val type = Character.getType(this)
    return this == 0x3000 || Character.isWhitespace(this) ||
        type == Character.SPACE_SEPARATOR.toInt() ||
        type == Character.LINE_SEPARATOR.toInt() ||
        type == Character.PARAGRAPH_SEPARATOR.toInt()
}

fun Int.isStripped(): Boolean {
    if (this == 0x00A7 || this == 0xFE0E || this == 0xFE0F) return true
    val type = Character.getType(this)
    return type == Character.UNASSIGNED.toInt() ||
        type == Character.CONTROL.toInt() ||
        type == Character.FORMAT.toInt() ||
        type == Character.PRIVATE_USE.toInt() ||
        type == Character.SURROGATE.toInt() ||
        type in Character.MATH_SYMBOL.toInt()..Character.OTHER_SYMBOL.toInt()
}

fun String.sanitize(): String {
    val normalized = Normalizer.normalize(this, Normalizer.Form.NFC)
    val builder = StringBuilder(normalized.length)
    var index = 0
    while (index < normalized.length) {
        val codePoint = normalized.codePointAt(index)
        index += Character.charCount(codePoint)
        if (codePoint in ignoredCodePoints) continue
        // Full-width forms are folded before classification, so e.g. U+FF04 maps to "$" and is
        // then stripped as a currency symbol.
        val mapped = codePoint.toHalfWidth()
        when {
            // The whitespace test runs before isStripped, so tabs and newlines, though control
            // characters, become spaces instead of vanishing.
            mapped.isWhitespaceLike() -> builder.append(' ')
            mapped.isStripped() -> continue
            else -> builder.appendCodePoint(mapped)
        }
    }
    return builder.toString()
}

fun Int.toHalfWidth(): Int = when {
    this == 0x3000 -> 0x20
    // Shifts the full-width ASCII block onto printable ASCII, e.g. 0xFF21 minus 0xFEE0 gives 0x41.
    this in 0xFF01..0xFF5E -> this - 0xFEE0
    else -> this
}
