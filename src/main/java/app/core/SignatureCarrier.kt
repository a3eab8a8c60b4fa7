/*
 * Declares an element that exposes a signature string and a collection of subtype carriers.
 */
package app.core

interface SignatureCarrier : BaseElement, TypedElement<Any>, GenericElement<Any> {
    val signature: String

    val subtypes: Collection<SignatureCarrier>
}
