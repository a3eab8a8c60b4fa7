/*
 * Wraps a nullable symbol string and prints it in angle brackets.
 */
package app.core

internal class WrappedSymbol(val symbol: String?) {
    /**
     * A null symbol prints as "<null>".
     */
    override fun toString(): String = "<$symbol>"
}
