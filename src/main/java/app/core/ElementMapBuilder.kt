/*
 * Collects Envelope values by key in insertion order and wraps them in a JsonBody.
 */
package app.core

class ElementMapBuilder {
    val elements: MutableMap<String, Envelope> = linkedMapOf()

    fun put(key: String, element: Envelope): Envelope? = elements.put(key, element)

    fun build(): JsonBody = JsonBody(elements)
}
