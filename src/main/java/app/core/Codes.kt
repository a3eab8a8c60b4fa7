/*
 * Wraps an integer alignment code in an inline value class with three named constants.
 */
package app.core

@JvmInline
public value class TextAlign(internal val value: Int) {
    public companion object {
        public val Start: TextAlign = TextAlign(0)
        public val Center: TextAlign = TextAlign(1)
        public val End: TextAlign = TextAlign(2)
    }
}
