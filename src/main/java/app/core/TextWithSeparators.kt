/*
 * Pairs a string with a list of integers named separators.
 */
package app.core

internal class TextWithSeparators(val content: String, val separators: List<Int>) {
}
