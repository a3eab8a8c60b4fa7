/*
 * Declares an encoder that collects Envelope elements and exposes optional Json state.
 */
package app.core

interface ElementContainer : Encoder, CompositeEncoder {
    val nodeState: Json?

    fun addElement(element: Envelope)
}
