package app.core

import java.util.NoSuchElementException

/**
 * An iterator over a sequence of the lines of a character sequence.
 */
internal class LineSplitIterator(val string: CharSequence) : Iterator<String> {
    // 0: need to find line
    // 1: next line ready
    // 2: no more lines
    var state = 0
    // valid in 0..string.length
    var nextStart = 0

    // -1: no line separator after the current line
    //  0: no line searched yet
    //  1: found '\n' or '\r'
    //  2: found "\r\n"
    var separatorLength = 0

    // valid in 0..string.length
    var lineEnd = 0
    override fun next(): String {
        // Calling next() without hasNext() still works, since it runs the search itself.
        if (!hasNext()) throw NoSuchElementException()
        state = 0
        val result = string.subSequence(nextStart, lineEnd).toString()
        // Skips the separator. For "a\r\nb" the first line is "a" and nextStart becomes 3.
        nextStart = lineEnd + separatorLength
        return result
    }

    override fun hasNext(): Boolean {
        // Repeated hasNext() calls return the cached result without scanning again.
        if (state != 0) return state == 1
        else if (separatorLength < 0) {
            state = 2
            return false
        }

        val i = Companion.findNewLine(string, nextStart)
        val iNextStart = if (i >= 0) {
            separatorLength = when (string[i]) {
                '\r' -> {
                    // A lone '\r' or a "\r\n" is one separator, but "\n\r" is two.
                    if (i + 1 < string.length && string[i + 1] == '\n') 2
                    else 1
                }
                else -> 1
            }
            i
        } else {
            separatorLength = -1
            string.length
        }

        // line end found
        lineEnd = iNextStart
        state = 1
        return true
    }

    companion object {
        /**
         * Returns the index of the first '\n' or '\r' at or after startIndex, or -1.
         */
        internal fun findNewLine(text: CharSequence, startIndex: Int): Int {
            val length = text.length
            var index = startIndex
            while (index < length) {
                when (text[index]) {
                    '\n', '\r' -> {
                        return index
                    }
                    else -> {}
                }
                index++
            }
            return -1
        }
    }
}
