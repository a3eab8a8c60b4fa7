/*
 * Applies its text to an EditingBuffer through one of two edits chosen by buffer.l(), then sets a
 * cursor computed from newCursorPosition and clamped to 0..buffer.h(). Equality and hash use only
 * the plain text and newCursorPosition, so commands that differ only in annotations compare equal.
 */
package app.core

class SetComposingTextCommand(val annotatedString: AnnotatedString, val newCursorPosition: Int) :
    EditCommand {

    constructor(text: String, newCursorPosition: Int) : this(AnnotatedString(text), newCursorPosition)

    val text: String get() = annotatedString.text

    override fun applyTo(buffer: EditingBuffer) {
        if (buffer.l()) {
            val compositionStart = buffer.f()
            val compositionEnd = buffer.e()
            buffer.m(compositionStart, compositionEnd, text)
            // The range start..start+length would be empty for empty text, so n is called only
            // when there is text.
            if (text.isNotEmpty()) {
                buffer.n(compositionStart, compositionStart + text.length)
            }
        } else {
            val cursor: Int = buffer.k()
            buffer.m(cursor, buffer.j(), text)
            if (text.isNotEmpty()) {
                buffer.n(cursor, cursor + text.length)
            }
        }

        val cursor: Int = buffer.g()
        // A positive position counts from the end of the text, any other from its start.
        val newCursor =
            if (newCursorPosition > 0) cursor + newCursorPosition - 1 else cursor + newCursorPosition - text.length
        // With g() = 8 and text length 3, newCursorPosition 1 gives 8, 0 gives 5 and -2 gives 3,
        // while results below 0 or above h() are clamped.
        buffer.o(newCursor.coerceIn(0, buffer.h()))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetComposingTextCommand) return false

        if (text != other.text) return false
        if (newCursorPosition != other.newCursorPosition) return false

        return true
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + newCursorPosition
        return result
    }

    override fun toString(): String =
        "SetComposingTextCommand(text='$text', newCursorPosition=$newCursorPosition)"
}
