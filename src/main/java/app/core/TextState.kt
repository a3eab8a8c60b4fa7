/*
 * Mutable holder for current text and composing text, both starting empty.
 */
package app.core

class TextState {
    var text: String = ""
    var composingText: String = ""
}
