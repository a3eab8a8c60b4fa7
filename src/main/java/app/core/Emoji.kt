// Finding emoji in text by code point (pictographs, symbols, flags and their joiners/selectors).
package app.core

object Emoji {
    private fun isEmojiCodePoint(cp: Int) = cp in 0x1F000..0x1FAFF || cp in 0x2600..0x27BF || cp in 0x1F1E6..0x1F1FF ||
        cp in 0x2300..0x23FF || cp in 0x2B00..0x2BFF || cp == 0x00A9 || cp == 0x00AE || cp == 0x3030

    private fun isJoiner(cp: Int) = cp == 0x200D || cp in 0xFE00..0xFE0F || cp in 0x1F3FB..0x1F3FF || cp == 0x20E3

    /** Whether an emoji starts at [index] of [text]. */
    fun isEmoji(text: CharSequence, index: Int) = index < text.length && isEmojiCodePoint(Character.codePointAt(text, index))

    /** The first [count] emoji of [text] (each with its joined parts and modifiers). */
    fun takeEmoji(text: CharSequence, count: Int): CharSequence {
        var i = 0
        var taken = 0
        while (i < text.length && taken < count) {
            if (!isEmoji(text, i)) break
            i += Character.charCount(Character.codePointAt(text, i))
            while (i < text.length && isJoiner(Character.codePointAt(text, i))) {
                val cp = Character.codePointAt(text, i)
                i += Character.charCount(cp)
                if (cp == 0x200D && i < text.length) i += Character.charCount(Character.codePointAt(text, i))
            }
            taken++
        }
        return text.subSequence(0, i)
    }
}
