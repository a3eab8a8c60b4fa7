/*
 * Tokenizes a string through a shared location cursor. skipWhitespace moves the cursor past
 * spaces, tabs, line breaks and comments, and peekToken, consumeToken, hasNextToken and expect
 * each call it first. peekToken moves the cursor to the start of the token without consuming it,
 * and consumeToken then steps past one character. A location of -1, set by a failed expect at end
 * of input, makes later calls report end of input.
 */
package app.core

class StringLexer(source: String) : AbstractLexer(source) {

    override fun consumeToken(): Byte = peekToken().also {
        // The cursor is not advanced for token 10, the end-of-input token, so consuming at the end
        // leaves location in range.
        if (it != 10.toByte()) location += 1
    }

    override fun hasNextToken(): Boolean {
        val current = skipWhitespace()
        // Returns false at end of input or once location is -1; otherwise it asks whether the next
        // non-blank character starts a value.
        if (current >= sourceText().length || current == -1) return false
        return isValueStart(sourceText()[current])
    }

    override fun peekToken(): Byte {
        val source = sourceText()
        val offset = skipWhitespace()
        if (offset >= source.length || offset == -1) {
            // end of input, so return EOF
            return 10
        }
        location = offset
        return tokenClassOf(source[offset])
    }

    override fun skipWhitespace(): Int {
        // Works on a local copy of the cursor and writes it back once skipping stops.
        var location = location
        if (location == -1) {
            return location
        }
        val source = sourceText()
        while (location < source.length) {
            val ch = source[location]
            when {
                ch == ' ' || ch == '\n' || ch == '\r' || ch == '\t' -> location++
                ch == '/' && location + 1 < source.length -> {
                    when (source[location + 1]) {
                        '/' -> {
                            // For example, "// x\n1" from 0: the newline is found at 4, so
                            // location becomes 5. With no newline, indexOf gives -1 and location
                            // becomes 0, which is handled below.
                            location = source.indexOf('\n', location + 2) + 1
                            if (location == 0) {
                                // No new line at the end, next is the end then.
                                location = source.length
                            }
                        }
                        '*' -> {
                            val blockCommentEnd = source.indexOf("*/", location + 2)
                            // An unterminated block comment moves the shared cursor to the end
                            // before fail is called.
                            if (blockCommentEnd == -1) {
                                this.location = source.length
                                fail("Expected end of the block comment: \"*/\", but had EOF instead")
                            }
                            location = blockCommentEnd + 2
                        }
                        else -> {
                            // Ordinary character, return.
                            break
                        }
                    }
                }
                else -> break
            }
        }
        this.location = location
        return location
    }

    override fun expect(expected: Char) {
        val source = sourceText()
        var offset = skipWhitespace()
        // Return failure on EOF
        if (offset >= source.length || offset == -1) {
            // End of input sets location to -1 before the error is reported, so later peeks report
            // end of input.
            location = -1
            unexpectedToken(expected)
        }
        val current = source[offset]
        // The cursor moves past the character before the comparison, so a mismatched character is
        // still consumed.
        location = offset + 1
        if (current == expected) {
            return
        }
        unexpectedToken(expected)
    }
}
