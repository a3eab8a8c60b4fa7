/*
 * Decodes a single primitive Envelope. Init pushes the "primitive" tag, every element index is 0,
 * and getValueForTag returns the wrapped value only for that exact tag instance.
 */
package app.core

internal class PrimitiveJsonDecoder(
    json: Json,
    private val value: Envelope,
    polymorphicDiscriminator: String? = null,
) : ElementDecoder(json, value, polymorphicDiscriminator) {
    init {
        pushTag("primitive")
    }

    override fun elementIndexOf(descriptor: SerialDescriptor): Int = 0

    override fun getCurrentObject(): Envelope = value
    override fun getValueForTag(tag: String): Envelope {
        // identity check against the tag pushed in init
        require(tag === "primitive") { "This input can only handle primitives with 'primitive' tag" }
        return getCurrentObject()
    }
}
