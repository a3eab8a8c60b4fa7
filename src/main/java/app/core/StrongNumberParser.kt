package app.core

/** Reads a Strong's number as typed ("G26", "h07225", "26"): its digits without leading zeros; text without digits stays as typed (it finds nothing). */
class StrongNumberParser {
    companion object {
        @JvmStatic
        fun parse(text: String): String? {
            val digits = text.trim().trimStart('G', 'g', 'H', 'h').filter { it.isDigit() }.trimStart('0')
            return digits.ifEmpty { text.trim() }
        }
    }
}
