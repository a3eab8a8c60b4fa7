/*
 * Holds four label strings, named open, text, join and dismiss.
 */
package app.core

class PromptLabels(
    val open: String,
    val text: String,
    val join: String,
    val dismiss: String,
)
