/*
 * Mirrors paired punctuation in a styled word when the word holds only neutral characters, and
 * keeps its spans. mirrorSpanned calls isRtlRelevant on each character and stops at the first
 * strong or numeric one.
 */
package app.core

import android.icu.lang.UCharacter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils

internal object BidiMirror {

    @JvmStatic
    fun mirrorSpanned(word: Spanned): Spanned {
        // Allocated only on the first mirrorable character, so a word with nothing to swap is
        // returned as the same instance.
        var buffer: CharArray? = null
        var i = 0
        while (i < word.length) {
            val c = word[i]
            // Any strong or numeric character returns the original word, even if earlier
            // characters were already swapped in the buffer.
            if (isRtlRelevant(c)) return word
            val m = UCharacter.getMirror(c.code)
            // Only mirrors that fit in one UTF-16 unit are used; for example '(' becomes ')'.
            if (m != c.code && m <= 0xFFFF) {
                if (buffer == null) buffer = word.toString().toCharArray()
                buffer[i] = m.toChar()
            }
            i++
        }
        if (buffer == null) return word
        val span = SpannableString(String(buffer))
        // Copies spans of every type over the same range; each swap replaces one char with one
        // char, so lengths match.
        TextUtils.copySpansFrom(word, 0, word.length, Object::class.java, span, 0)
        return span
    }

    // Characters with a strong or numeric direction leave the word unmirrored.
    fun isRtlRelevant(c: Char): Boolean {
        val d = Character.getDirectionality(c)
        return d == Character.DIRECTIONALITY_LEFT_TO_RIGHT ||
                d == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                d == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC ||
                d == Character.DIRECTIONALITY_EUROPEAN_NUMBER ||
                d == Character.DIRECTIONALITY_ARABIC_NUMBER
    }
}
